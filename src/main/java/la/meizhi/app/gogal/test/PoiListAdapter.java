/*
 * Adapter that shows each POI string in its own row and reuses row views through a small holder
 * stored in the view's tag.
 */
package la.meizhi.app.gogal.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class PoiListAdapter extends PagingBaseAdapter<String> {
    public PoiListAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public String getItem(int position) {
        // Reads straight from mItems, the list kept by PagingBaseAdapter.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        POIViewHolder holder;
        if (convertView == null) {
            // Because the parent is null, the layout_ attributes on the item layout's root are not
            // applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_poi, null);
            holder = POIViewHolder.create(view);
            view.setTag(holder);
        } else {
            view = convertView;
            // A recycled view already carries the holder that was set when it was first inflated.
            holder = (POIViewHolder) view.getTag();
        }
        holder.poiView.setText(getItem(position));
        return view;
    }

    private static class POIViewHolder {
        public TextView poiView;

        /**
         * Looks up tv_poi once, so getView can skip findViewById on reused rows.
         */
        public static POIViewHolder create(View view) {
            POIViewHolder holder = new POIViewHolder();
            holder.poiView = (TextView) view.findViewById(R.id.tv_poi);
            return holder;
        }
    }
}
