/*
 * Reserves the gap around each item in getItemOffsets and paints the divider into that gap in
 * onDraw. Both steps read the same mSize and the same two visibility flags, so a painted line
 * fills the space that was reserved. The thickness is fixed at construction, and subclasses set
 * the protected flags after calling the constructor.
 */
package la.meizhi.app.ui.plug;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the items of a linear RecyclerView: below each item of a VERTICAL list, right
 * of each item of a HORIZONTAL one. Without a drawable it uses the theme's list divider.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;
    private final int mSize;
    /** Also a divider before the first item, and one after the last. */
    protected boolean mFirstLineVisible = false;
    /**
     * Default true, so every item, the last included, gets a gap after it unless a subclass turns
     * this off.
     */
    protected boolean mLastLineVisible = true;

    public ListItemDecoration(Context context, int orientation) {
        this(context, orientation, themeDivider(context), 0);
    }

    /**
     * @param size the divider's thickness in pixels; 0 takes the drawable's own
     */
    public ListItemDecoration(Context context, int orientation, Drawable divider, int size) {
        mOrientation = orientation;
        mDivider = divider;
        int own = divider == null ? 0 : orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Example: a ColorDrawable reports -1 as its intrinsic height, so with size 0 the
        // thickness becomes max(-1, 1) = 1 pixel; a null divider also ends at 1, so mSize is never
        // below 1.
        mSize = size > 0 ? size : Math.max(own, 1);
    }

    private static Drawable themeDivider(Context context) {
        // Reads the theme's android:listDivider, which is null if the theme defines none; the
        // pooled TypedArray is recycled as soon as the drawable is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable divider = a.getDrawable(0);
        a.recycle();
        return divider;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter no item counts as last, so every item keeps its trailing gap.
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with three items and both flags false: positions 0 and 1 get mSize after them,
        // position 2 gets nothing, and no item gets space before it.
        int before = mFirstLineVisible && parent.getChildAdapterPosition(view) == 0 ? mSize : 0;
        int after = mLastLineVisible || !isLast(view, parent) ? mSize : 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable the gaps are still reserved, since mSize is at least 1; they are only
        // left unpainted.
        if (mDivider == null) {
            return;
        }
        // Only attached children are visited, so lines are painted just for items on screen; the
        // tests match those in getItemOffsets, so each line lands in a reserved gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mFirstLineVisible && parent.getChildAdapterPosition(child) == 0) {
                draw(c, child, parent, true);
            }
            if (mLastLineVisible || !isLast(child, parent)) {
                draw(c, child, parent, false);
            }
        }
    }

    private void draw(Canvas c, View child, RecyclerView parent, boolean before) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // A leading line ends at the child's top or left edge, a trailing one starts at its
            // bottom or right edge, and either one spans the parent between its paddings.
            int top = before ? child.getTop() - mSize : child.getBottom();
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize);
        } else {
            int left = before ? child.getLeft() - mSize : child.getRight();
            mDivider.setBounds(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom());
        }
        mDivider.draw(c);
    }
}
