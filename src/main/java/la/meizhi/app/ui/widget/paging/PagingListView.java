/*
 * Works like the grid version, with the same PagingScrollListener holding the loading and
 * more-items flags, plus a footer whose visibility follows the more-items flag. Because a footer
 * is added, the list wraps any adapter in a HeaderViewListAdapter. That is why the page goes
 * through PagingScrollListener.addMoreItems, which unwraps the adapter first. The footer row also
 * counts in the list's item total, so a request fires once the footer comes into view.
 */
package la.meizhi.app.ui.widget.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import la.meizhi.app.gogal.R;

/**
 * ListView that asks its Pagingable listener for the next page at its end and shows a loading
 * footer while more items remain.
 */
public class PagingListView extends ListView {

    private final PagingScrollListener mPaging = new PagingScrollListener();
    private View mLoadingView;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.widget_paging_footer, this, false);
        mLoadingView.setVisibility(View.GONE);
        // Added in the constructor, before any adapter can be set, and not selectable (false); it
        // stays GONE until setHasMoreItems(true).
        addFooterView(mLoadingView, null, false);
        super.setOnScrollListener(mPaging);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // As in the grid, the caller's listener is kept for forwarding, so paging still gets every
        // scroll event.
        mPaging.mOnScrollListener = l;
    }

    public boolean isLoading() {
        return mPaging.mIsLoading;
    }

    public void setIsLoading(boolean isLoading) {
        // The paging listener sets this to true itself when it asks for a page; no further page is
        // requested until it is false again.
        mPaging.mIsLoading = isLoading;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        mPaging.mPagingableListener = pagingableListener;
    }

    /**
     * 设置是否还有更多元素，没有时隐藏LoadingView
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        mPaging.mHasMoreItems = hasMoreItems;
        mLoadingView.setVisibility(hasMoreItems ? View.VISIBLE : View.GONE);
    }

    public boolean hasMoreItems() {
        return mPaging.mHasMoreItems;
    }

    /**
     * 加载完成: adds the page to the adapter and allows the next load.
     */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        PagingScrollListener.addMoreItems(getAdapter(), newItems);
    }
}
