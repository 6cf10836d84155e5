/*
 * A ScrollView that holds a line-breaking layout and a loading view, builds its children from a
 * BaseAdapter, and asks a Pagingable for more items when scrolled near the bottom. Adapter changes
 * arrive through a DataSetObserver that rebuilds every child, reusing the previous children from a
 * small cache. After each load the caller must call onFinishLoading; otherwise the loading flag
 * stays set and no later load fires.
 */
package la.meizhi.app.ui.widget.paging;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.LineBreakLayout;

/**
 * 带自动分页加载LineBreakLayout，支持BaseAdapter 以实现通用适配器
 * 监听ScrollView的滚动状态
 */
public class PagingLineBreakListView extends ScrollView {

    private LineBreakLayout mLineBreakLayout;
    private boolean mIsLoading; //防止多次执行加载
    private View mLoadingView;
    /**
     * Defaults to false, so no load triggers until setHasMoreItems(true) is called.
     */
    private boolean mHasMoreItems;
    private Pagingable mPagingableListener;
    private BaseAdapter mAdapter;
    private ViewRecyleBin mViewRecyleBin; //视图回收器
    private DataSetObserver mDataSetObserver;
    private View.OnClickListener mOnItemClickListener;

    public PagingLineBreakListView(Context context) {
        super(context);
        init();
    }

    public PagingLineBreakListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingLineBreakListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View scrollChild = getChildAt(0);
        int scrollHeight = scrollChild.getMeasuredHeight();
        // Child 0 is the layout inflated in init, so its measured height is the full content
        // height. For example, view height 800, scrollY 1000 and loading view 100 give 1900, and
        // 1900 + 50 reaches a content height of 1950, so a load starts.
        int curScrollBottom = getHeight() + getScrollY() + mLoadingView.getMeasuredHeight();

        if (curScrollBottom + 50 >= scrollHeight && !mIsLoading && mHasMoreItems) { //当自动分页触发条件的时候，同时满足没有正在加载并且还有更多未加载条目的时候，触发加载和显示LoadingView
            mLoadingView.setVisibility(View.VISIBLE);
            if (mPagingableListener != null) {
                // The loading flag is set only when a listener exists, so without one the loading
                // view is just shown again on each scroll.
                mIsLoading = true;
                mPagingableListener.onLoadMoreItems();
            }
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // The observer is removed from the old adapter before the swap, so that adapter stops
        // rebuilding this view.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            if (mDataSetObserver == null) {
                mDataSetObserver = new DataObserver();
            }
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        // setAdapter does not rebuild children; existing children stay until the adapter reports a
        // change.
        if (adapter == null || adapter.getCount() == 0) {
            mViewRecyleBin.release();
        }
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 返回是否在加载更多
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * 设置是否正在加载
     */
    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        mPagingableListener = pagingableListener;
    }

    /**
     * 设置是否还有更多元素，没有时隐藏LoadingView
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        mHasMoreItems = hasMoreItems;
        if (!mHasMoreItems) {
            mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否还有更多元素
     */
    public boolean hasMoreItems() {
        return mHasMoreItems;
    }

    /**
     * 加载完成调用的方法
     *
     * @param hasMoreItems 是否还有更多数据
     */
    public void onFinishLoading(boolean hasMoreItems) {
        setIsLoading(false);
        // Clearing the flag comes first. If more items remain, the loading view is left visible;
        // otherwise setHasMoreItems hides it.
        setHasMoreItems(hasMoreItems);
    }

    private void init() {
        mViewRecyleBin = new ViewRecyleBin();

        // Inflating with this as root makes the layout the ScrollView's single child, which
        // onScrollChanged reads as child 0.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_linebreak_listview, this);
        mLineBreakLayout = (LineBreakLayout) this.findViewById(R.id.linebreak_listview);
        mIsLoading = false;
        mLoadingView = this.findViewById(R.id.loading_view);
        mLoadingView.setVisibility(INVISIBLE);
    }

    /**
     * 绑定Adapter和View的关系
     */
    private void bindData() {
        //回收View供新增时复用
        int childCount = mLineBreakLayout.getChildCount();
        // Every current child goes into the cache before removal, so getView can receive it as
        // convertView.
        for (int i = 0; i < childCount; i++) {
            View view = mLineBreakLayout.getChildAt(i);
            mViewRecyleBin.put(view);
        }
        mLineBreakLayout.removeAllViews();

        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View recyledView = null;
                if (!mViewRecyleBin.isEmpty()) {
                    recyledView = mViewRecyleBin.get();
                }
                // Cached views come out in their old child order. Views left unused stay in the
                // bin for the next rebuild.
                View v = mAdapter.getView(i, recyledView, this);
                if (mOnItemClickListener != null) {
                    // Every item gets the same listener, so it must tell items apart by the
                    // clicked view.
                    v.setOnClickListener(mOnItemClickListener);
                }
                mLineBreakLayout.addView(v);
            }
        }

    }

    private class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            bindData();
            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            // After invalidation, paging stays off until setHasMoreItems(true) is called again.
            mLineBreakLayout.removeAllViews();
            setHasMoreItems(false);
            mViewRecyleBin.release();
            super.onInvalidated();
        }
    }

    /**
     * 简易的View集合回收器
     */
    static class ViewRecyleBin {
        private List<View> mCacheList = new ArrayList<View>();

        public ViewRecyleBin() {
        }

        public void put(View v) {
            mCacheList.add(v);
        }

        public View get() {
            // First in, first out; returns null when empty.
            return mCacheList.isEmpty() ? null : mCacheList.remove(0);
        }

        public boolean isEmpty() {
            return mCacheList.isEmpty();
        }

        public void release() {
            mCacheList.clear();
        }
    }
}
