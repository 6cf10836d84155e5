/*
 * Shows one gift notice row with the sender avatar, name, gift text, gift image and count; the row
 * is 50dp tall and bottom-aligned in a LinearLayout. startAnimation runs the enter animation. When
 * that ends, the count pops in, and step milliseconds later the exit animation runs; its end
 * reports the view to the dismiss listener. The view must be attached when the enter animation
 * ends, because the delayed exit is posted through getHandler().
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 展示礼物视图<br>
 * 
 */
// 通用飘屏
public class GiftAnim1View extends LinearLayout implements BaseGiftView{

	private TextView mName;

	private TextView mContent;

	private TextView mCount;

	private Animation startAnim;// 进入动画

	private Animation countAnim;


	private ImageView mHead;

	private ImageView mGift;

	private Animation hideAnim;// 消失动画

	private OnGiftDismissListener listener;

	/**
	 * Milliseconds between the end of the enter animation and the start of the exit. It is read
	 * when that delay is posted, so setStep only affects a view whose enter animation has not yet
	 * ended.
	 */
	private long step = 3000;// 停留时间

	public GiftAnim1View(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.view_lvb_anim_1, this);
		mHead = (ImageView) findViewById(R.id.anim1_head);
		mGift = (ImageView) findViewById(R.id.anim1_gift);
		mName = (TextView) findViewById(R.id.anim1_name);
		mContent = (TextView) findViewById(R.id.anim1_content);
		mCount = (TextView) findViewById(R.id.anim1_count);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(
				context, 50));
		llp.gravity = Gravity.BOTTOM;
		setLayoutParams(llp);
		// 设置进入效果
		startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_prompt_enter_anim_lvb);
		startAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startCountAnim();
				// getHandler() comes from the attached view; the managers add the view to their
				// container before calling startAnimation.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						endAnimation();
					}
				}, step);
			}
		});
		// 设置结束动画效果
		hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_gift1_exit);
		hideAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is optional; without one, nothing in this class removes the view
				// from its parent after the exit.
				if (listener != null) {
					listener.onEndDone(GiftAnim1View.this);
				}
			}
		});
		// 数量放大
		countAnim = AnimationUtils.loadAnimation(context, R.anim.common_count_anim);
	}

	/**
	 * 更新数据:初始化数据显示
	 */
	@Override
	public void update(TextMsg info) {
		// A null message leaves the earlier text and images as they were. An empty name or gift
		// name gives empty text; a missing count shows "x0", and a count of 5 shows "x5".
		if (info != null) {
			GiftInfo giftInfo = CmdParser.fromJsonObject(info.getData(), GiftInfo.class);
			ImageLoader.getInstance().displayImage(info.getUrl(), mHead, DisplayImageUtils.getOptionsForHead());
			mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());
			mContent.setText(ValidateHelper.isEmptyString(giftInfo.giftName) ? "" : String.format(getContext()
					.getResources().getString(R.string.gift_content_lab_def), giftInfo.giftName));
			ImageLoader.getInstance().displayImage(giftInfo.giftPic, mGift, DisplayImageUtils.getOptionsForHead());
			Object giftCount = giftInfo.giftCount;
			mCount.setText("x" + (giftCount == null ? "0" : giftCount));
		}
	}

	/**
	 * 开始数字动画入场效果
	 */
	private void startCountAnim() {
		// Clearing first makes the pop restart from its beginning if it is already running.
		mCount.clearAnimation();
		mCount.startAnimation(countAnim);
		mCount.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始动画：
	 * 进入动画
	 */
	@Override
	public void startAnimation() {
		// Calls View.startAnimation(Animation); clearing first drops any running animation so the
		// enter animation starts fresh.
		clearAnimation();
		startAnimation(startAnim);
	}

	/**
	 * 结束动画
	 */
	@Override
	public void endAnimation() {
		// Replaces whatever animation is running, including the enter one, so an early call (such
		// as Gift1Manager's message 103) goes straight to the exit and its dismissal callback.
		clearAnimation();
		startAnimation(hideAnim);
	}

	/**
	 * 结束监听
	 * 
	 */
	@Override
	public void setOnGiftDismissListener(OnGiftDismissListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 停留时间
	 */
	public void setStep(long step){
		this.step = step;
	}
}
