/*
 * Adapts a list of OpItem entries to an AdapterView, showing each entry as a TextView with its
 * text and an icon above it. Rows are inflated from the layout id given at construction and reused
 * through a view holder kept in the view's tag.
 */
package la.meizhi.app.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

/**
 * 动态操作.分享adapter
 */
public class OpListAdapter extends BaseAdapter {

    private List<OpItem> mOpList;
    private Context mContext;

    private int mItemLayoutRes;

    public OpListAdapter(Context context, List<OpItem> list, int itemLayoutRes) {
        mContext = context;
        // The entries are copied, so later changes to the caller's list do not alter what the
        // adapter shows.
        mOpList = new ArrayList<OpItem>();
        mOpList.addAll(list);
        mItemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getCount() {
        return mOpList.size();
    }

    @Override
    public OpItem getItem(int position) {
        return mOpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, because entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedOpViewHolder viewHolder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, null);
            viewHolder = new FeedOpViewHolder();
            // The item layout must contain a TextView with id btn_op.
            viewHolder.opTextView = (TextView) convertView.findViewById(R.id.btn_op);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (FeedOpViewHolder) convertView.getTag();
        
        OpItem op = getItem(position);
        // Only positive resource ids are applied; with 0 nothing is set, so a reused row keeps
        // what it showed before.
        if (op.getTextRes() > 0) {
            viewHolder.opTextView.setText(op.getTextRes());
        }
        if (op.getIconRes() > 0) {
            // The icon goes in the top slot, so it sits above the text.
            viewHolder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0, op.getIconRes(), 0, 0);
        }
        
        return convertView;
    }
    
    static class FeedOpViewHolder {
        public TextView opTextView;
    }
}
