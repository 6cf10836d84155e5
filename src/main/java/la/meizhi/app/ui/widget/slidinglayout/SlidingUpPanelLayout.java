/*
 * Treats its last child as the panel and moves it only through translationY. A downward drag
 * shifts it by the finger's distance from the down point. On release the panel either hides or
 * snaps back when the current state is applied again. The down position recorded in
 * onInterceptTouchEvent is shared with onTouchEvent, which measures every offset from it. Of the
 * four states, only HIDDEN changes how the panel behaves; the others differ only in which listener
 * method is called.
 */
package la.meizhi.app.ui.widget.slidinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a main view and, as its last child, a panel at the bottom. The panel can be dragged down
 * (once its scrollable view is at its top): released past a third of its height it hides,
 * otherwise it goes back. State changes are reported to the PanelSlideListener.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private final int mTouchSlop;
    private PanelSlideListener mListener;
    private PanelState mState = PanelState.COLLAPSED;
    private View mScrollableView;
    private float mDownY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public void setScrollableView(View scrollableView) {
        mScrollableView = scrollableView;
    }

    public PanelState getPanelState() {
        return mState;
    }

    public void setPanelState(PanelState state) {
        mState = state;
        // With no children there is no panel: the state is stored, but nothing moves and no
        // listener is called.
        View panel = getChildAt(getChildCount() - 1);
        if (panel == null) {
            return;
        }
        // Clears any drag offset, so every state change snaps the panel back to its laid-out
        // position.
        panel.setTranslationY(0);
        panel.setVisibility(state == PanelState.HIDDEN ? INVISIBLE : VISIBLE);
        if (mListener == null) {
            return;
        }
        switch (state) {
            case EXPANDED:
                mListener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                mListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                mListener.onPanelHidden(panel);
                break;
            default:
                // COLLAPSED is handled here.
                mListener.onPanelCollapsed(panel);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is only recorded, never intercepted, so children still get taps.
            mDownY = ev.getY();
            return false;
        }
        // Takes over only a downward move beyond the touch slop, and only while the panel is shown
        // and its scrollable view, if set, cannot scroll further up. This leaves scrolling content
        // to its own view.
        return mState != PanelState.HIDDEN
                && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
                && (mScrollableView == null || !mScrollableView.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getChildAt(getChildCount() - 1);
        if (panel == null || mState == PanelState.HIDDEN) {
            return false;
        }
        // Upward movement is clamped to 0, so the panel never rises above its position.
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                panel.setTranslationY(dy);
                if (mListener != null) {
                    // The offset is 1 when the panel is in place and falls as it slides; height
                    // 600 and dy 150 give 0.75. The max(1, ...) avoids dividing by a zero height.
                    mListener.onPanelSlide(panel, 1 - dy / Math.max(1, panel.getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past a third of the height (200 px for 600) the panel hides. Otherwise the
                // current state is set again, which resets the offset and repeats that state's
                // listener call.
                setPanelState(dy > panel.getHeight() / 3f ? PanelState.HIDDEN : mState);
                break;
        }
        return true;
    }
}
