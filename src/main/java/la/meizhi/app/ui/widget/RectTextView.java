/*
 * Keeps the text view square by measuring it with the width spec for both sides.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView kept square: its height follows its width.
 */
public class RectTextView extends TextView {

    public RectTextView(Context context) {
        super(context);
    }

    public RectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 100 px the height spec is also exact 100 px, so the view ends 100
        // by 100.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
