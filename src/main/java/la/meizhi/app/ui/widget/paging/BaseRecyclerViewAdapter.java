/*
 * Abstract RecyclerView adapter that reserves one header slot and one footer slot around a shared
 * item list. Subclasses supply the view types and binding. When attached to a grid, header and
 * footer rows span the full width.
 */
package la.meizhi.app.ui.widget.paging;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import la.meizhi.app.utils.ValidateHelper;

/**
 * RecyclerView的适配器，带头部和底部视图。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are negative, so subclass item view types must use other values.
     */
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;

    protected Context mContext;
    /**
     * The list is kept by reference, so addItems and removeAllItems change the caller's list.
     */
    protected List<T> mItems;
    protected boolean hasHeadView = false;
    protected View mHeaderView = null;
    public View mFooterView = null;
    public boolean isLoadingMore = false;

    protected RecyclerView.LayoutManager mLayoutManger;

    public BaseRecyclerViewAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mLayoutManger = recyclerView.getLayoutManager();

        if (mLayoutManger instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) mLayoutManger;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header and footer each take 3 spans and every
                    // item takes 1.
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // 头部和底部各占一个位置
        return mItems.size() + 2;
    }

    public void addItems(List<T> items) {
        // A null or empty list is ignored and no refresh is sent.
        if (ValidateHelper.isNotEmptyCollection(items)) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeAllItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View head) {
        mHeaderView = head;
        hasHeadView = true;

        notifyDataSetChanged();
    }
}
