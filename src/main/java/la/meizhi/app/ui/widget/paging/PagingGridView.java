/*
 * Installs a single PagingScrollListener as the grid's real scroll listener and keeps all paging
 * state in it; the public setters only write its fields. A page is requested only when more items
 * are flagged, nothing is loading and a Pagingable listener is set. So setHasMoreItems(true) must
 * come before the first request, and onFinishLoading must follow each page to allow the next one.
 */
package la.meizhi.app.ui.widget.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.List;

/**
 * GridView that asks its Pagingable listener for the next page at its end.
 */
public class PagingGridView extends GridView {

    private final PagingScrollListener mPaging = new PagingScrollListener();

    public PagingGridView(Context context) {
        super(context);
        super.setOnScrollListener(mPaging);
    }

    public PagingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mPaging);
    }

    public PagingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(mPaging);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener inside the paging listener, which forwards every event to
        // it, instead of replacing the paging listener.
        mPaging.mOnScrollListener = l;
    }

    public boolean isLoading() {
        return mPaging.mIsLoading;
    }

    public void setIsLoading(boolean isLoading) {
        mPaging.mIsLoading = isLoading;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        mPaging.mPagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        mPaging.mHasMoreItems = hasMoreItems;
    }

    public boolean hasMoreItems() {
        return mPaging.mHasMoreItems;
    }

    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        // The items reach the adapter only if it, or the adapter it wraps, is an IPageAdapter; a
        // null list adds nothing.
        PagingScrollListener.addMoreItems(getAdapter(), newItems);
    }
}
