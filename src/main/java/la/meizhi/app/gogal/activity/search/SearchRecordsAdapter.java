/*
 * Shows a list of keyword strings, one item_search_records row each. The list is held by
 * reference, so the caller keeps its order and notifies the adapter when it changes.
 */
package la.meizhi.app.gogal.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;

/**
 * 搜索历史记录适配器: one keyword a row, newest first.
 */
public class SearchRecordsAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public SearchRecordsAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be set before any history is loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a keyword is added or removed above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated; a recycled row just gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_records, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_record)).setText(list.get(position));
        return convertView;
    }
}
