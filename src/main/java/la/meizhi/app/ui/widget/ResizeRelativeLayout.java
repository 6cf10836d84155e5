/*
 * Passes every size change of the layout to one listener, after the normal size handling has run.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes (such as the soft keyboard opening or closing).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    /**
     * A single listener; each setter call replaces the previous one, and null stops the reports.
     */
    private OnResizeRelativeListener mListener;

    public interface OnResizeRelativeListener {
        void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }

    /**
     * Another name for setOnResizeRelativeListener; both set the same field.
     */
    public void setOnResizeListener(OnResizeRelativeListener listener) {
        setOnResizeRelativeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Receives the new and old sizes; on the first layout the old ones are 0.
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }
}
