/*
 * Rebuilds its children from scratch on every change: rebuild removes all views and asks the
 * adapter for five new ones centred on mCurrentItem. setCurrentItem is the one place that moves
 * the wheel, and it alone fires the change listeners. Drags, taps and adapter data changes all go
 * through it. A drag becomes whole-item steps using the height of the first row, and a release
 * within the touch slop counts as a tap on the row under the finger.
 */
package la.meizhi.app.ui.widget.pickerview.kankan;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.ui.widget.pickerview.kankan.adapter.WheelViewAdapter;

/**
 * Wheel of items from a WheelViewAdapter, the current one in the middle of five. A drag turns it
 * one item per item height, a tap on an item picks it; changes, drags and taps are reported to
 * the listeners. A cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic;
    private final int mTouchSlop;
    private float mLastY;
    private float mDownY;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When the adapter's data changes, the current index is clamped again against the new
            // count, which may notify change listeners. The rows are then rebuilt, since
            // setCurrentItem rebuilds only when the index moves.
            setCurrentItem(mCurrentItem);
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Switching adapters resets to the first item without notifying change listeners.
        mCurrentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Out of range indexes go round on a cyclic wheel and stop at the ends of another.
     */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // With 12 items, -1 becomes 11 on a cyclic wheel and 0 on a non-cyclic one, and 15 becomes
        // 3 or 11. A missing or empty adapter leaves the index unchanged.
        index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        // The same index means no rebuild and no listener call.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuild();
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    /** Index of the item shown at row (0 to 4), or -1 for an empty row. */
    private int indexAt(int row) {
        int count = mAdapter.getItemsCount();
        // Row 2 is the current item. With current item 0, rows 0 and 1 map to -2 and -1. A cyclic
        // wheel of 12 turns these into 10 and 11, and a non-cyclic wheel shows them as empty rows.
        int i = mCurrentItem + row - VISIBLE_ITEMS / 2;
        if (mCyclic && count > 0) {
            return (i % count + count) % count;
        }
        return i >= 0 && i < count ? i : -1;
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = indexAt(row);
            // Views are never reused: convertView is always null.
            View item = index >= 0 ? mAdapter.getItem(index, null, this) : mAdapter.getEmptyItem(null, this);
            if (item != null) {
                // Only the middle row is fully opaque; the other rows are drawn at 40%.
                item.setAlpha(row == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    private float itemHeight() {
        // Before layout the first row has no height yet, so a fifth of the wheel's height is used
        // instead; both are 0 until the wheel itself is measured.
        return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            // Without an adapter, touches are not consumed and pass on.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mDownY = event.getY();
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float step = itemHeight();
                // Moving the finger up gives a positive count and moves to later items. Truncation
                // keeps only whole items: with step 40, lastY 300 and y 215, the move is 2 items.
                // lastY then becomes 220, so the 5 px remainder carries into the next move.
                int moved = step > 0 ? (int) ((mLastY - event.getY()) / step) : 0;
                if (moved != 0) {
                    mLastY -= moved * step;
                    setCurrentItem(mCurrentItem + moved);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the total distance from the down point decides a tap, so a drag that
                // returns near its start also counts. CANCEL is handled like UP.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop && getHeight() > 0) {
                    // Maps the touch to one of the five rows; for example, height 250 and y 60
                    // give row 1, the item just before the current one.
                    int index = indexAt((int) (event.getY() * VISIBLE_ITEMS / getHeight()));
                    if (index >= 0) {
                        // Click listeners get the tapped index before the wheel moves to it.
                        for (OnWheelClickedListener l : mClickingListeners) {
                            l.onItemClicked(this, index);
                        }
                        setCurrentItem(index);
                    }
                }
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingFinished(this);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
