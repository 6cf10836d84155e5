/*
 * Measures every child first, then runs one flow pass twice: in measure-only mode from onMeasure
 * to get the total height, and from onLayout to place the children. Because both runs use the same
 * rules, the measured height matches the placement. The layout-params overrides give every child
 * MarginLayoutParams, which measureChildWithMargins requires.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 */
public class LineBreakLayout extends ViewGroup {

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is always the spec's size; resolveSize keeps an exact height as given and caps
        // the flowed height at an AT_MOST limit.
        setMeasuredDimension(width, resolveSize(flow(this, width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(this, r - l, true);
    }

    /**
     * Places (or, with layout false, only measures) the children of parent in lines; returns the
     * height they take.
     */
    static int flow(ViewGroup parent, int width, boolean layout) {
        int left = parent.getPaddingLeft();
        int right = width - parent.getPaddingRight();
        int x = left;
        int y = parent.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // GONE children take no room and never cause a line break.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = child.getLayoutParams() instanceof MarginLayoutParams
                    ? (MarginLayoutParams) child.getLayoutParams() : new MarginLayoutParams(0, 0);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Breaks the line when the child would pass the right edge, except at the start of a
            // line, so a child wider than the line sits alone. Example: width 300, no padding,
            // children 120 wide: the first two end at x 240, and the third would reach 360, so it
            // starts a new line.
            if (x + w > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                        y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line's height is added here because it is never folded into y; with no visible
        // children the result is just the vertical padding.
        return y + lineHeight + parent.getPaddingBottom();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
