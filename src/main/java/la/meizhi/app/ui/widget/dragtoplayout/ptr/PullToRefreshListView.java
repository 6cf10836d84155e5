/*
 * Wraps a ListView in the pull to refresh layout and passes common list calls on to the inner
 * list.
 */
package la.meizhi.app.ui.widget.dragtoplayout.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void setRefreshListener(OnPullRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    public void scrollToBottom() {
        // With 10 items the list selects position 9; with no adapter or an empty one nothing
        // happens.
        ListAdapter adapter = getRefreshableView().getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            getRefreshableView().setSelection(adapter.getCount() - 1);
        }
    }
}
