/*
 * Adapts the distrib GGEditText's RightDrawableListener to a local interface: setting a listener
 * wraps it in an adapter that forwards each right-drawable click together with the clicked view.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import la.meizhi.app.gogal.activity.user.distrib.RightDrawableListener;

/**
 * The distrib GGEditText, with its right drawable click reported as onDrawableRightClick.
 */
public class GGEditText extends la.meizhi.app.gogal.activity.user.distrib.GGEditText {

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    public GGEditText(Context context) {
        super(context);
    }

    public GGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(final DrawableRightListener listener) {
        setRightDrawableListener(new RightDrawableListener() {
            // The parent class is named in full here because it shares this class's simple name.
            @Override
            public void onDrawableClick(la.meizhi.app.gogal.activity.user.distrib.GGEditText view) {
                listener.onDrawableRightClick(view);
            }
        });
    }
}
