/*
 * Extends EditText so a finger lifted over the left or right compound drawable is sent to a
 * listener instead of the text field. Only ACTION_UP is checked. The right drawable is tested
 * first, so if both zones overlap on a narrow view, the right listener wins. Every other touch
 * goes to normal EditText handling.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class GGEditText extends EditText {

    /**
     * These are positions in the array from getCompoundDrawables, which lists the drawables as
     * left, top, right, bottom.
     */
    final int drawableLeftIndex = 0;
    final int drawableTopIndex = 1;
    final int drawableRightIndex = 2;
    final int drawableBottomIndex = 3;


    private LeftDrawableListener leftDrawableListener;
    private RightDrawableListener rightDrawableListener;
    public GGEditText(Context context) {
        super(context);
    }

    public GGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightDrawableListener(RightDrawableListener rightDrawableListener) {
        this.rightDrawableListener = rightDrawableListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A release over a compound drawable is reported to its listener and consumed.
                if (rightDrawableListener != null) {
                    Drawable rightDrawable = getCompoundDrawables()[drawableRightIndex];
                    // The hit zone is a strip at the right edge as wide as the drawable's bounds.
                    // For example, with a view width of 300 and a 48-pixel drawable, any x from
                    // 252 upward counts.
                    if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width())) {
                        rightDrawableListener.onDrawableClick(this);
                        return true;
                    }
                }
                if (leftDrawableListener != null) {
                    Drawable leftDrawable = getCompoundDrawables()[drawableLeftIndex];
                    // This is the mirror test from the left edge: any x from 0 up to the
                    // drawable's width counts.
                    if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
                        leftDrawableListener.onDrawableClick(this);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Other actions, and releases outside both zones, keep normal behaviour such as focus and
        // cursor placement.
        return super.onTouchEvent(event);
    }
}
