/*
 * Builds vertical slide and fade animations with a given duration. When isCirculation is true,
 * they loop forever and reverse direction on each repeat.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class TranslateUtils {

    /**
     * Moves the view by deltaY pixels from its place, with negative values moving up; for example,
     * -20 over 250 ms rises 20 px, then returns.
     */
    public static Animation genTranslate(float deltaY, long duration, boolean isCirculation) {
        Animation a = new TranslateAnimation(0, 0, 0, deltaY);
        a.setDuration(duration);
        if (isCirculation) {
            a.setRepeatMode(Animation.REVERSE);
            a.setRepeatCount(Animation.INFINITE);
        }
        return a;
    }

    public static Animation genTranslateAlpha(float deltaY, float fromAlpha, float toAlpha, long duration, boolean isCirculation) {
        // Passing false lets each child keep its own interpolator. The set's duration is pushed to
        // both children, while the repeat settings below are put on each child.
        Animation a = new AnimationSet(false);
        Animation tran = new TranslateAnimation(0, 0, 0, deltaY);
        Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        ((AnimationSet) a).addAnimation(tran);
        ((AnimationSet) a).addAnimation(alpha);
        a.setDuration(duration);

        if (isCirculation) {
            tran.setRepeatMode(Animation.REVERSE);
            tran.setRepeatCount(Animation.INFINITE);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setRepeatCount(Animation.INFINITE);
        }
        return a;
    }

    /**
     * Fades between two alpha levels, where 0 is transparent and 1 is opaque; for example, 1 to
     * 0.6 over 100 ms.
     */
    public static Animation genAlpha(float fromAlpha, float toAlpha, long duration, boolean isCirculation) {
        Animation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setDuration(duration);
        if (isCirculation) {
            a.setRepeatMode(Animation.REVERSE);
            a.setRepeatCount(Animation.INFINITE);
        }
        return a;
    }
}
