/*
 * Queues incoming gift messages and shows each as a GiftAnim1View row in a LinearLayout, with at
 * most two rows at a time. addGift and each view's dismissal post messages to a handler on the
 * constructing thread. That handler removes the finished view and then starts the next queued
 * gift, so every list and layout change runs on one thread in the order it was posted.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 礼物飘屏效果管理<br>
 * 普通飘屏，最多同时显示2条，从上到下依次显示；
 * 
 */
// 通用飘屏
public class Gift1Manager implements GiftControl, OnGiftDismissListener {

	private Context context;

	private LinearLayout root;

	private List<TextMsg> giftInfos;

	public Gift1Manager(LinearLayout container) {
		this.root = container;
		context = root.getContext();
		giftInfos = new ArrayList<TextMsg>();
	}

	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs it; code 103
	 * runs the exit animation of the GiftAnim1View passed in obj.
	 */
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
			case 103:
				((GiftAnim1View) msg.obj).endAnimation();
				break;
			}
		}
	};

	/**
	 * Starts at most one gift per message. If three gifts arrive while the container is empty,
	 * three messages are posted; the first two fill both slots, and the third finds two children
	 * and does nothing, so that gift waits in the list until a dismissal.
	 */
	private void executeAnim() {
		int childCount = root.getChildCount();
		if (ValidateHelper.isNotEmptyCollection(giftInfos) && childCount < 2) {
			TextMsg entity = giftInfos.get(0);
			GiftAnim1View gift = new GiftAnim1View(context);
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
		// Removal is posted before the next-start message, so the handler frees the slot before
		// executeAnim counts children.
		mHandler.obtainMessage(101, v).sendToTarget();
		preAnim();// 弹出下一条礼物效果
	}

	@Override
	public void addGift(TextMsg gift) {
		giftInfos.add(gift);
		if (root.getChildCount() < 2) {
			preAnim();
		}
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
