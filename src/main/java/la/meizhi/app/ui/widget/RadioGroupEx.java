/*
 * Measures every child, then sizes itself to the full offered width and to the height
 * LineBreakLayout.flow returns in its measuring pass, bounded by the height spec; layout repeats
 * the flow with placing turned on.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup whose buttons wrap onto new lines like LineBreakLayout.
 */
public class RadioGroupEx extends RadioGroup {

    public RadioGroupEx(Context context) {
        super(context);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(LineBreakLayout.flow(this, width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Width comes from the given bounds, so the flow in layout matches the one in measure.
        LineBreakLayout.flow(this, r - l, true);
    }
}
