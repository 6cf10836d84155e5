package la.meizhi.app.ui.widget.paging;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Paging state shared by PagingListView and PagingGridView: when the last item comes into view,
 * while not loading and more items remain, asks the Pagingable listener for the next page. Scroll
 * events go on to the list's own listener.
 */
class PagingScrollListener implements AbsListView.OnScrollListener {

    boolean mIsLoading;
    boolean mHasMoreItems;
    Pagingable mPagingableListener;
    AbsListView.OnScrollListener mOnScrollListener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (!mIsLoading && mHasMoreItems && mPagingableListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mIsLoading = true;
            mPagingableListener.onLoadMoreItems();
        }
    }

    /**
     * Hands a loaded page to the list's paging adapter (unwrapped from a header/footer wrapper).
     */
    @SuppressWarnings("unchecked")
    static void addMoreItems(ListAdapter adapter, List<?> newItems) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (newItems != null && adapter instanceof IPageAdapter) {
            ((IPageAdapter) adapter).addMoreItems(newItems);
        }
    }
}
