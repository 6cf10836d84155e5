/*
 * Feeds a list view with price options, each showing a bean count, a price and a checked state.
 * getView reuses rows through a holder kept in each row's tag, and a checked entry shows a mark
 * and a highlighted background. The adapter keeps the caller's list reference, so changes to that
 * list appear once the list view refreshes.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.BeanPrice;

public class GalCoinAdapter extends BaseAdapter {
    private Context mContext;
    private List<BeanPrice> mObjectList;

    public GalCoinAdapter(Context context, List<BeanPrice> list) {
        this.mContext = context;
        this.mObjectList = list;
    }

    @Override
    public int getCount() {
        return mObjectList.size();
    }

    @Override
    public Object getItem(int i) {
        return mObjectList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only clears the flags. The rows show the change after the list view redraws, for example
     * through notifyDataSetChanged.
     */
    public void resetCheckedState() {
        //重置为Checked为False
        for(int i = 0; i<mObjectList.size(); i++) {
            mObjectList.get(i).isChecked  = false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled one is given. Otherwise the holder stored in the
        // tag saves repeating the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gal_coin, null, false);
            viewHolder.mGalItem = (RelativeLayout) convertView.findViewById(R.id.gal_item);
            viewHolder.mGalCoin = (TextView) convertView.findViewById(R.id.gal_coin);
            viewHolder.mGalPrice = (TextView) convertView.findViewById(R.id.gal_price);
            viewHolder.mGalMark = (ImageView) convertView.findViewById(R.id.gal_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BeanPrice beanObject = mObjectList.get(position);
        // The text, mark and background are set on every call, because a recycled row still shows
        // the previous entry's state.
        viewHolder.mGalCoin.setText(beanObject.beanNum + "格豆");
        viewHolder.mGalPrice.setText(mContext.getString(R.string.app_cny) + beanObject.price);
        viewHolder.mGalMark.setVisibility(beanObject.isChecked ? View.VISIBLE : View.GONE);
        viewHolder.mGalItem.setBackgroundResource(beanObject.isChecked ? R.drawable.shape_stroke_ea3267_corners_10 : R.drawable.shape_hollow_gray_circular_s);
        return convertView;
    }

    class ViewHolder {
        View itemView;
        RelativeLayout mGalItem;
        TextView  mGalCoin, mGalPrice;
        ImageView mGalMark;

    }
}
