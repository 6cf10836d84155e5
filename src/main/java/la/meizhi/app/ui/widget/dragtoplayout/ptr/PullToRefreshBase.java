/*
 * Wraps a refreshable view made by the subclass between a header and a footer label, all in a
 * vertical LinearLayout. onInterceptTouchEvent watches each gesture and claims it once the finger
 * moves past the touch slop in a direction the Mode allows while the view is at that end.
 * onTouchEvent then grows the header or footer by half the finger's travel and, on release, either
 * starts a refresh through setRefreshing or hides the labels. mRefreshing blocks new pulls until
 * the owner calls onRefreshComplete.
 */
package la.meizhi.app.ui.widget.dragtoplayout.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * Pull to refresh around a refreshable view: pulled down at its top (or up at its end, as the
 * Mode allows) past a threshold and released, it shows "refreshing" and calls its refresh
 * listener; onRefreshComplete hides the label again. Children given in a layout go into the
 * refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED makes onInterceptTouchEvent pass every touch to the children.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told when a pull starts, with its direction (PULL_FROM_START or PULL_FROM_END).
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, Mode direction);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * Pixels a finger must move before a pull is decided.
     */
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, 180 px at density 3; a pull at least this long starts a refresh on release.
     */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    /**
     * The y of ACTION_DOWN, used both to decide the direction and to measure the pull.
     */
    private float mDownY;
    /** 1 while pulling down from the start, -1 while pulling up from the end, else 0. */
    private int mPull;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = newLabel();
        mFooter = newLabel();
        // Called from the base constructor, so it runs before the subclass's own field
        // initialisers.
        T view = createRefreshableView(context, attrs);
        // Added before mRefreshableView is set, so addView keeps them here.
        addView(mHeader);
        // Height 0 with weight 1 gives the refreshable view all the height the labels do not take.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter);
        mRefreshableView = view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView newLabel() {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        // Height starts at 0; showLabel sets the real height when the label is shown.
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        label.setVisibility(GONE);
        return label;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Once the refreshable view exists and is a ViewGroup, children added later, such as those
        // from a layout file, go into it and the index is dropped.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * The two listener kinds are kept apart, and setRefreshing calls each one that is set.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /**
     * The pull labels' picture; null shows none.
     */
    public PullToRefreshBase<T> getLoadingLayoutProxy() {
        // Returns this layout, so setLoadingDrawable called on the proxy acts on both labels.
        return this;
    }

    public void setLoadingDrawable(Drawable drawable) {
        // The picture sits left of the text on both labels; null removes it.
        mHeader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mFooter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    protected boolean isReadyForPullStart() {
        // At the start when the view cannot scroll further up.
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches go to the children, so no second pull can start before
        // onRefreshComplete.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            // Each gesture starts with no direction chosen.
            mPull = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPull == 0) {
            float dy = ev.getY() - mDownY;
            // With a slop of 16 px, a move of 20 px down at the top chooses a pull from the start.
            if (dy > mTouchSlop && mMode.canPullFromStart() && isReadyForPullStart()) {
                mPull = 1;
            } else if (dy < -mTouchSlop && mMode.canPullFromEnd() && isReadyForPullEnd()) {
                mPull = -1;
            }
            if (mPull != 0 && mOnPullEventListener != null) {
                mOnPullEventListener.onPullEvent(this, mPull > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
            }
        }
        // True takes the rest of the gesture from the children, so onTouchEvent receives it.
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull chosen, so the event is not used.
        if (mPull == 0) {
            return false;
        }
        // Half the finger's way, for a feel of resistance.
        int distance = (int) Math.max(0, (ev.getY() - mDownY) * mPull / 2);
        // A pull down of 400 px gives a distance of 200; for a pull up both dy and mPull are
        // negative, so 400 px up also gives 200, and moving back past the start gives 0.
        TextView label = mPull > 0 ? mHeader : mFooter;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The label text flips at the threshold: with 180 px, 200 shows the release text.
            label.setText(distance >= mThreshold ? R.string.widgets_release_to_refresh : R.string.widgets_pull_to_refresh);
            showLabel(label, distance);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean fromStart = mPull > 0;
            // mPull is cleared before refreshing, so events after the release are not used;
            // fromStart keeps the direction.
            mPull = 0;
            if (distance >= mThreshold) {
                setRefreshing(fromStart);
            } else {
                // A short pull just hides the labels.
                onRefreshComplete();
            }
        }
        return true;
    }

    private void showLabel(TextView label, int height) {
        // The label's own layout params are changed; requestLayout makes the new height take
        // effect.
        label.getLayoutParams().height = height;
        label.setVisibility(VISIBLE);
        label.requestLayout();
    }

    /**
     * Shows "refreshing" at the start (or end) and calls the refresh listeners.
     */
    public void setRefreshing(boolean fromStart) {
        // Callable from code without a pull, which shows the label at the threshold height.
        mRefreshing = true;
        TextView label = fromStart ? mHeader : mFooter;
        label.setText(R.string.widgets_refreshing);
        showLabel(label, mThreshold);
        // Listeners run at once, the single-method one first.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The owner must call this when the refresh ends; until then mRefreshing blocks every pull. A
     * GONE label takes no space, whatever height it kept.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }
}
