/*
 * Keeps the items in a list that is used as given, not copied, so getItems and the caller's list
 * are the same data the adapter shows. Every change goes through a method that calls
 * notifyDataSetChanged, so the attached list redraws.
 */
package la.meizhi.app.ui.widget.paging;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paging list: holds the items and takes each further page through addMoreItems.
 * Subclasses give getView and getItemId.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter implements IPageAdapter<T> {

    protected Context mContext;
    protected List<T> mItems;

    public PagingBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public PagingBaseAdapter(Context context, List<T> items) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount and addMoreItems need no null
        // checks.
        mItems = items != null ? items : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void addMoreItems(List<T> moreItems) {
        // A null page adds nothing, but the adapter still notifies.
        if (moreItems != null) {
            mItems.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeAllItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        removeAllItems();
    }

    @Override
    public List<T> getItems() {
        return mItems;
    }
}
