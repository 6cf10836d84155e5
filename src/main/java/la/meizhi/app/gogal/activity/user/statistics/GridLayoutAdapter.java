/*
 * Binds ActionBean entries into grid cells, each showing a title, an icon drawable and a rounded
 * background. Entries with isDispark set get a white background and dark text; the rest get a grey
 * background and white text. getView reads the list given to the constructor directly, and the
 * view holder is kept in the view tag.
 */
package la.meizhi.app.gogal.activity.user.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActionBean;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class GridLayoutAdapter extends PagingBaseAdapter<ActionBean> {

    /**
     * These hold the same context and list that are passed to the superclass; getView reads from
     * this list by position.
     */
    private Context mContext;
    private List<ActionBean> mBeanList;

    public GridLayoutAdapter(Context context, List<ActionBean> items) {
        super(context, items);
        mContext = context;
        mBeanList = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            // Only inflates when there is no recycled view to reuse; otherwise the holder is taken
            // from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_layout, null, false);
            holderView.mItemBaseLayout = (RelativeLayout) convertView.findViewById(R.id.item_base_layout);
            holderView.mItemImage = (ImageView) convertView.findViewById(R.id.item_image);
            holderView.mItemTitle = (TextView) convertView.findViewById(R.id.item_title);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Rows are indexed into the constructor's list, so position 0 is the first bean passed in.
        ActionBean item = mBeanList.get(position);
        holderView.mItemTitle.setText(item.name);
        holderView.mItemImage.setImageDrawable(item.icon);

        // Both branches set the background and the text color, so a recycled cell never keeps the
        // look of the entry it showed before.
        if (item.isDispark) {
            holderView.mItemBaseLayout.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_15);
            holderView.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.c333333));

        } else {
            holderView.mItemBaseLayout.setBackgroundResource(R.drawable.shape_solid_d6d6d6_corners_15);
            holderView.mItemTitle.setTextColor(mContext.getResources().getColor(R.color.white));

        }

        return convertView;
    }

    /**
     * Caches the three child views of one grid cell so rebinding skips findViewById.
     */
    class HolderView {
        private RelativeLayout mItemBaseLayout;
        private ImageView mItemImage;
        private TextView mItemTitle;
    }
}
