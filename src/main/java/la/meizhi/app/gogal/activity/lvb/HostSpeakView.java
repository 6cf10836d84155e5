/*
 * Shows a host prompt line that animates in and out. init inflates view_host_speak into this
 * frame, finds its TextView and loads the enter and exit animations once; updateInfo sets the
 * text, and setAnimation(true) or setAnimation(false) plays the enter or exit animation.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ValidateHelper;

public class HostSpeakView extends FrameLayout {
	
    private Context mContext;
    private TextView prompt;
    private Animation startAnim, hideAnim;

    public HostSpeakView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public HostSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HostSpeakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_host_speak, this);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);

        prompt = (TextView)findViewById(R.id.tv_content_host_speak);

        startAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_prompt_enter_anim_lvb);
        hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.view_prompt_exit_anim_lvb);

        hideAnim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
            	// The text is hidden only after the exit animation finishes, so the exit stays
            	// visible; setAnimation(false) itself leaves it VISIBLE.
            	prompt.setVisibility(GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

    }

    public void updateInfo(String promptInfo) {
        // When ValidateHelper.isNotEmptyString rejects the text, the previous prompt stays
        // unchanged.
        if (ValidateHelper.isNotEmptyString(promptInfo)) {
        	prompt.setText(promptInfo);
        }
    }

    public void setAnimation(boolean flag) {
        if (flag) {
        	// Any running animation is cleared first so the enter animation starts from its
        	// beginning; the text is made visible at once because a GONE view shows no animation.
        	prompt.clearAnimation();
        	prompt.startAnimation(startAnim);
            prompt.setVisibility(VISIBLE);
        } else {
            prompt.clearAnimation();
            prompt.startAnimation(hideAnim);
        }
    }
}
