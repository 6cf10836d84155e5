/*
 * Keeps one status value and derives every child's visibility from it: the three page views built
 * in the constructor sit over the inflated content, and setStatus shows the page that matches the
 * status, or the content for SUCCESS. Pages are attached lazily, in onFinishInflate or on the
 * first setStatus call. Each attach ends by reapplying the stored status, so a status set before
 * the pages exist is kept. The error page also serves as the no-network page, with its text
 * swapped.
 */
package la.meizhi.app.ui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * Wraps a page's content (its children in the layout) and switches between the content and a
 * loading, empty or error page. Tapping the error page calls the reload listener.
 */
public class LoadingLayout extends FrameLayout {

    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int NO_NETWORK = 3;
    public static final int LOADING = 4;

    private View mLoadingPage;
    private TextView mEmptyPage;
    private TextView mErrorPage;
    /**
     * Starts at SUCCESS, so until a status is set the content is visible and the pages are hidden
     * once attached.
     */
    private int mStatus = SUCCESS;
    private OnReloadListener mOnReloadListener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadingPage = new ProgressBar(context);
        mEmptyPage = newPage(R.string.widgets_empty);
        mErrorPage = newPage(R.string.widgets_error);
        // Only the error page reacts to taps; with no listener set, a tap does nothing.
        mErrorPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) {
                    mOnReloadListener.onReload(v);
                }
            }
        });
    }

    private TextView newPage(int text) {
        TextView page = new TextView(getContext());
        page.setGravity(Gravity.CENTER);
        page.setText(text);
        return page;
    }

    /**
     * Pages are added over the content once the layout's own children are in place.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Pages added here come after the XML children, so they draw over the content.
        addPages();
    }

    private void addPages() {
        for (View page : new View[]{mLoadingPage, mEmptyPage, mErrorPage}) {
            // The parent check lets this run repeatedly: setLoadingPage and setStatus both call
            // it, and only pages not yet attached are added.
            if (page.getParent() == null) {
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        }
        // Reapplies the stored status so the newly added pages get the right visibility.
        setStatus(mStatus);
    }

    public void setLoadingPage(int layoutId) {
        removeView(mLoadingPage);
        // Inflated without attaching (false), so addPages can add it with the same full-size
        // centred params as the other pages; the old page was detached just before.
        mLoadingPage = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addPages();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * @param status SUCCESS 0 shows the content, EMPTY 1, ERROR 2, NO_NETWORK 3, LOADING 4
     */
    public void setStatus(int status) {
        mStatus = status;
        // An empty page with no parent means the pages were never attached; addPages attaches them
        // and calls back here, where this check then passes, so the recursion stops after one
        // round.
        if (mEmptyPage.getParent() == null) {
            addPages();
            return;
        }
        // The error page serves both ERROR and NO_NETWORK; only its text differs.
        mErrorPage.setText(status == NO_NETWORK ? R.string.widgets_no_network : R.string.widgets_error);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show;
            if (child == mLoadingPage) {
                show = status == LOADING;
            } else if (child == mEmptyPage) {
                show = status == EMPTY;
            } else if (child == mErrorPage) {
                show = status == ERROR || status == NO_NETWORK;
            } else {
                // Every child that is not a page counts as content and is shown only for SUCCESS;
                // a status outside 0 to 4 hides everything.
                show = status == SUCCESS;
            }
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
