/*
 * Shows a large gift overlay: a 200 by 156dp layout, bottom-aligned in a FrameLayout, with the
 * sender name, gift text, count and a frame-animated gift picture. The type given at construction
 * picks the frames when the enter animation starts: 3 uses the heart frames, and any other value
 * uses the coffee frames. After the view enters, the count pops in. step milliseconds later the
 * exit animation runs, and its end hands the view to the dismiss listener.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
public class GiftAnim2View extends FrameLayout implements BaseGiftView{

	private TextView mName;

	private TextView mContent;

	private TextView mCount;

	private Animation startAnim;// 进入动画

	private Animation countAnim;

	private ImageView mGift;

	private Animation hideAnim;// 消失动画

	private OnGiftDismissListener listener;

	/**
	 * Read when the delayed exit is posted at the end of the enter animation, so a later setStep
	 * does not change a gift already waiting.
	 */
	private long step = 3000;// 停留时间

	public GiftAnim2View(Context context,int type) {
		super(context);
		init(context,type);
	}

	/**
	 * type is final so the enter listener can read it; it stays fixed for the life of the view.
	 */
	private void init(Context context, final int type) {
		inflate(context, R.layout.view_lvb_anim_2, this);
		mGift = (ImageView) findViewById(R.id.anim2_gift);
		mName = (TextView) findViewById(R.id.anim2_name);
		mContent = (TextView) findViewById(R.id.anim2_content);
		mCount = (TextView) findViewById(R.id.anim2_count);
		LayoutParams llp = new LayoutParams(DeviceUtils.dip2px(context, 200), DeviceUtils.dip2px(
				context, 156));
		llp.gravity = Gravity.BOTTOM;
		setLayoutParams(llp);
		// 设置进入效果
		startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_gift2_right_enter_lvb);
		startAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The drawable is set here rather than in update, so the frames begin with the
				// enter animation; the cast requires both drawables to be AnimationDrawable
				// resources.
				if(type == 3){
					mGift.setImageResource(R.drawable.gif_gift_anim2_heart);
				}else{
					mGift.setImageResource(R.drawable.gif_gift_anim2_coffee);
				}
				AnimationDrawable anim = (AnimationDrawable) mGift.getDrawable();
				anim.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startCountAnim();
				// getHandler() is null for a detached view; Gift2Manager adds the view to its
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
				// Without a listener, nothing in this class removes the view after its exit.
				if (listener != null) {
					listener.onEndDone(GiftAnim2View.this);
				}
			}
		});
		// 数量放大
		countAnim = AnimationUtils.loadAnimation(context, R.anim.common_count_anim);
	}

	/**
	 * 开始数字动画入场效果
	 */
	private void startCountAnim() {
		mCount.clearAnimation();
		mCount.startAnimation(countAnim);
		mCount.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新数据:初始化数据显示
	 */
	@Override
	public void update(TextMsg info) {
		// Unlike GiftAnim1View, no images load here; the gift picture depends only on the type. An
		// empty name or gift name gives empty text, and a missing count shows "x0".
		if (info != null) {
			GiftInfo giftInfo = CmdParser.fromJsonObject(info.getData(), GiftInfo.class);
			mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());
			mContent.setText(ValidateHelper.isEmptyString(giftInfo.giftName) ? "" : String.format(getContext()
					.getResources().getString(R.string.gift_content_lab_def), giftInfo.giftName));
			Object giftCount = giftInfo.giftCount;
			mCount.setText("x" + (giftCount == null ? "0" : giftCount));
		}
	}

	/**
	 * 开始动画：
	 * 进入动画
	 */
	@Override
	public void startAnimation() {
		// Clears any running animation so the enter animation, and with it the frame setup,
		// restarts.
		clearAnimation();
		startAnimation(startAnim);
	}

	/**
	 * 结束动画
	 */
	@Override
	public void endAnimation() {
		// Replaces the running animation with the exit one, whose end triggers the dismissal
		// callback.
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
