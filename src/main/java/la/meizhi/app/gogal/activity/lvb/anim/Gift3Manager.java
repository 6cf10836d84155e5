/*
 * Queues gift messages and shows them one at a time as GiftAnim3View overlays in a FrameLayout.
 * addGift and each dismissal post to a handler on the constructing thread. That handler removes a
 * finished view first and then starts the next queued gift, so list and layout changes stay on one
 * thread.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 礼物飘屏效果管理<br>
 * 每次飘屏一个，依次显示；
 * 
 */
public class Gift3Manager implements GiftControl, OnGiftDismissListener {

	private Context context;

	private FrameLayout root;

	private List<TextMsg> giftInfos;

	public Gift3Manager(FrameLayout container) {
		this.root = container;
		context = root.getContext();
		giftInfos = new ArrayList<TextMsg>();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				executeAnim();// 执行动画
				break;
			case 101:
				removeGift((View) msg.obj);// 删除动画
				break;
			}
		}
	};

	private void executeAnim() {
		int childCount = root.getChildCount();
		// Starts only when the container is empty. If two gifts are added back to back, two
		// messages are posted; the first shows gift one, and the second finds a child and leaves
		// gift two queued until onEndDone.
		if (ValidateHelper.isNotEmptyCollection(giftInfos) && childCount < 1) {
			TextMsg entity = giftInfos.get(0);
			GiftAnim3View gift = new GiftAnim3View(context);
			gift.setOnGiftDismissListener(this);
			root.addView(gift);
			gift.update(entity);
			giftInfos.remove(0);
			gift.startAnimation();
		}
	}

	private void preAnim() {
		mHandler.obtainMessage(100).sendToTarget();
	}

	@Override
	public void onEndDone(View v) {
		// Removal is queued ahead of the next start so the slot is free when executeAnim checks
		// it.
		mHandler.obtainMessage(101, v).sendToTarget();
		preAnim();// 弹出下一条礼物效果
	}

	@Override
	public void addGift(TextMsg gift) {
		giftInfos.add(gift);
		preAnim();
	}

	@Override
	public void removeGift() {
		root.removeAllViews();
	}

	public void removeGift(View v) {
		root.removeView(v);
	}

	@Override
	public void onDestroy() {

	}
}
