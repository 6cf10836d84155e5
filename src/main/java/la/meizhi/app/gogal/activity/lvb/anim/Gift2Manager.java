/*
 * Queues gift messages and shows them one at a time as GiftAnim2View overlays in a FrameLayout.
 * Each addGift and each dismissal posts to a handler on the constructing thread. The handler first
 * removes a finished view and then starts the next queued gift, so executeAnim never leaves more
 * than one gift view in the container.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 大礼物飘屏效果管理<br>
 * 每次显示一条，依次显示；
 * 
 */
public class Gift2Manager implements GiftControl, OnGiftDismissListener {

	private Context context;

	private FrameLayout root;

	private List<TextMsg> giftInfos;

	public Gift2Manager(FrameLayout container) {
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
		// childCount < 1 keeps a single gift on screen; start messages posted while one is showing
		// do nothing, and the gift stays queued until onEndDone posts another start.
		if (ValidateHelper.isNotEmptyCollection(giftInfos) && childCount < 1) {
			TextMsg entity = giftInfos.get(0);
			int type;
			GiftInfo giftInfo = CmdParser.fromJsonObject(entity.getData(), GiftInfo.class);
			// A gift type of 4 gives view type 4, which shows the coffee frames; every other type,
			// for example 2 or 5, gives 3, which shows the heart frames.
			if (4 == giftInfo.getGiftType().intValue()) {
				type = 4;
			} else {
				type = 3;
			}
			GiftAnim2View gift = new GiftAnim2View(context,type);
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
		// Posted before the start message, so the handler empties the container before executeAnim
		// checks it.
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
