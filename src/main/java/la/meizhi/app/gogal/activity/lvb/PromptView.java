/*
 * Shows a single line of room activity, such as arrivals, shares, likes and purchases, with an
 * enter and exit animation. The update methods only set the text and background. The caller then
 * runs setAnimation(true) to slide it in and setAnimation(false) to slide it out. The exit
 * animation's listener hides the text when it finishes, so visibility stays in step with the
 * animations.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class PromptView extends FrameLayout {

    private TextView prompt;
    /**
     * Loaded once in init and reused for every prompt.
     */
    private Animation startAnim, hideAnim;
    private Context mContext;

    public PromptView(Context context) {
        super(context);
        mContext = context;
        this.init(context);
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_prompt_anim, this);
        prompt = (TextView) this.findViewById(R.id.prompt_info);
        startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_prompt_enter_anim_lvb);
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_prompt_exit_anim_lvb);
        // Hiding happens only when the exit animation ends, so the text stays visible while it
        // animates out.
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				prompt.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
    }

    /**
     * 用户进入动画页面显示
     * @param promptInfo
     * @param flag 是否是第一次进入页面
     * @param mIsCreator 是创作者还是游客
     */
    public void updateInfo(String promptInfo, boolean mIsCreator, boolean flag) {
        // A null promptInfo leaves the current text and background as they were. flag takes
        // priority, so a first-time entry shows the arrival suffix even for creators.
        if (promptInfo != null) {
            String name = promptInfo;
            if (flag) {
                name += getResources().getString(R.string.prompt_come_on_new);
            } else if(mIsCreator) {
                name += getResources().getString(R.string.prompt_focus_creator);
            }else{
                name += getResources().getString(R.string.prompt_focus_guest);
            }
            prompt.setText(name);
            prompt.setBackgroundResource(R.drawable.shape_normal_purple_circular_70);
        }
    }
    /**
     * 用户进入动画页面显示
     * @param promptInfo
     * @param flag 是否是第一次进入页面
     * @param mIsCreator 是创作者还是游客
     */
    public void updateInfo(String promptInfo, boolean mIsCreator, boolean flag,int type) {
        // Builds the same text as the three-argument version; type does not affect the result.
        if (promptInfo != null) {
            String name = promptInfo;
            if (flag) {
                name += getResources().getString(R.string.prompt_come_on_new);
            } else if(mIsCreator) {
                name += getResources().getString(R.string.prompt_focus_creator);
            }else{
                name += getResources().getString(R.string.prompt_focus_guest);
            }
            prompt.setText(name);
            prompt.setBackgroundResource(R.drawable.shape_normal_purple_circular_70);
        }
    }
    /**
     * 用户进入动画页面显示
     * @param promptInfo
     */
    public void buyNow(String promptInfo,int type) {
        if (promptInfo != null) {
            String name = promptInfo;
            // Always uses the arrival suffix and the purple background.
            name += getResources().getString(R.string.prompt_come_on_new);
            prompt.setText(name);
            prompt.setBackgroundResource(R.drawable.shape_normal_purple_circular_70);
        }
    }
    /**
     * 去抢购操作显示
     * @param name 用户名
     * @param flag 为false时加游客前缀
     */
    public void updateBuying(String name,boolean flag) {
            // There is no null check. A null name is concatenated as text, and flag false adds the
            // guest prefix.
            String message = "";
            if(flag){
               message = name + "正在去购买";
            }else{
               message = "游客"+name + "正在去购买";
            }
            prompt.setText(message);
            prompt.setBackgroundResource(R.drawable.shape_normal_purple_circular_70);
    }

    /**
     * 用户分享操作显示
     * @param promptInfo
     */
    public void updateShareInfo(String promptInfo) {
        doIt(promptInfo, 0);
    }

    /**
     * 用户点赞操作显示
     * @param promptInfo
     */
    public void updatePraiseInfo(String promptInfo) {
        doIt(promptInfo, 1);
    }


    /**
     * type 0 is share and gets a different background, 1 is like. Any other type leaves the view
     * unchanged.
     */
    private void doIt(String promptInfo, int type) {
        if (promptInfo != null) {
            String name = promptInfo;
            if (type == 0) {
                name += getResources().getString(R.string.prompt_focus_shared);
                prompt.setBackgroundResource(R.drawable.shape_normal_cf45100_circular_70);
                prompt.setText(name);
            } else if (type == 1) {
                name += getResources().getString(R.string.prompt_focus_praise);
                prompt.setBackgroundResource(R.drawable.shape_normal_purple_circular_70);
                prompt.setText(name);
            }
        }
    }

    public void setAnimation(boolean flag) {
        if (flag) {
            // Clearing first lets a new prompt restart the enter animation even if the previous
            // one is still running.
            prompt.clearAnimation();
            prompt.startAnimation(startAnim);
            // Made visible here because the exit listener left it GONE.
            prompt.setVisibility(View.VISIBLE);
        } else {
            prompt.clearAnimation();
            prompt.startAnimation(hideAnim);
        }
    }

}
