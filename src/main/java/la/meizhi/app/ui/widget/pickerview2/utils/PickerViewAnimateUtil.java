package la.meizhi.app.ui.widget.pickerview2.utils;

import android.view.Gravity;

import la.meizhi.app.gogal.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * get the resource of pickerview's init animation
     * @param gravity
     * @param isInAnimation
     * @return
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only bottom gravity has animations; any other gravity returns INVALID (-1), which is not
        // a resource id.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }

        return INVALID;
    }
}
