/*
 * Wraps a content view in a Dialog. show opens the window and then starts the enter animation on
 * the view. dismiss plays the exit animation first and closes the window only from that
 * animation's end callback. The owner activity is recorded at construction, so the callback can
 * check it.
 */
package la.meizhi.app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

/**
 * The Dialog behind DialogFloatWindow: shows the given content view, playing its enter animation
 * on show and its exit animation before it closes.
 */
public class FloatWindowDialog extends Dialog {

    private final View mContentView;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;

    public FloatWindowDialog(Activity activity, View contentView, int theme) {
        super(activity, theme);
        mContentView = contentView;
        setContentView(contentView);
        setOwnerActivity(activity);
    }

    public void setContentViewEnterAnimation(Animation animation) {
        mEnterAnimation = animation;
    }

    public void setContentViewExitAnimation(Animation animation) {
        mExitAnimation = animation;
    }

    @Override
    public void show() {
        super.show();
        if (mEnterAnimation != null) {
            // Started after super.show, so the content view is already attached to a visible
            // window.
            mContentView.startAnimation(mEnterAnimation);
        }
    }

    @Override
    public void dismiss() {
        // With no exit animation, or with the dialog already hidden, the window closes at once
        // without animating.
        if (mExitAnimation == null || !isShowing()) {
            super.dismiss();
            return;
        }
        final Animation exit = mExitAnimation;
        // Clearing the field while the exit animation plays makes a second dismiss close the
        // window at once instead of starting the animation again; onAnimationEnd puts it back, so
        // the next dismiss animates.
        mExitAnimation = null;
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mExitAnimation = exit;
                // A window whose activity was already destroyed meanwhile is not dismissed again.
                Activity activity = getOwnerActivity();
                if (activity == null || !activity.isDestroyed()) {
                    FloatWindowDialog.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(exit);
    }
}
