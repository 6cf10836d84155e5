/*
 * Queues gift messages and plays them one after another as GiftAnim5View overlays in a
 * FrameLayout. Adding a gift and dismissing a view both post to a handler on the constructing
 * thread. The handler removes the old view before it tries to start the next one, so at most one
 * gift view is shown.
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
public class Gift5Manager implements GiftControl, OnGiftDismissListener {

	private Context context;

	private FrameLayout root;

	private List<TextMsg> giftInfos;

	public Gift5Manager(FrameLayout container) {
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
		// For example, with one gift showing and two queued, each added gift posts a start that
		// finds one child and does nothing; the queued gifts play only after dismissals.
		if (ValidateHelper.isNotEmptyCollection(giftInfos) && childCount < 1) {
			TextMsg entity = giftInfos.get(0);
			GiftAnim5View gift = new GiftAnim5View(context);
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
		// The remove message goes first so that executeAnim, handled next, sees the container
		// empty.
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
