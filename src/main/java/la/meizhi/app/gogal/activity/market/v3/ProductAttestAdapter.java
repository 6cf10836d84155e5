/*
 * Turns each AttestInfo into a list row with an icon, a label and a content text. getView follows
 * the holder pattern. A new row is inflated once and its child views are cached in a HolderView
 * stored as the row's tag, while a recycled row gets its holder back from that tag. In both cases
 * the row is then rebound from the entry at its position. Item ids are simply positions.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.AttestInfo;

public class ProductAttestAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference. It must be non-null, because getCount calls size on
     * it.
     */
    private List<AttestInfo> mAttestInfos;



    public ProductAttestAdapter(Context context, List<AttestInfo> attestInfos) {
        this.context = context;
        this.mAttestInfos = attestInfos;
    }

    @Override
    public int getCount() {
        return mAttestInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAttestInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        // A null convertView means the list has no recycled row to offer, so a new one is built.
        if (convertView == null) {
            holderView =new HolderView();
            // Because the row is inflated without a parent, the layout_ attributes on its XML root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_attest, null,false);

            holderView.mItemAttestIcon = (ImageView) convertView.findViewById(R.id.item_attest_icon);
            holderView.mItemAttestLable = (TextView) convertView.findViewById(R.id.item_attest_lable);
            holderView.mItemAttestContent = (TextView) convertView.findViewById(R.id.item_attest_content);

            convertView.setTag(holderView);
        } else{
            holderView = (HolderView) convertView.getTag();
        }
        AttestInfo attestInfo = mAttestInfos.get(position);
        // attestDrawable must be a valid drawable resource id. An unknown id makes getDrawable
        // throw Resources.NotFoundException.
        holderView.mItemAttestIcon.setImageDrawable(context.getResources().getDrawable(attestInfo.attestDrawable));
        holderView.mItemAttestLable.setText(attestInfo.attestName);
        holderView.mItemAttestContent.setText(attestInfo.attestContent);
        return convertView;
    }

    /**
     * Holds the row's three child views so recycled rows skip findViewById.
     */
    class HolderView {
        private ImageView mItemAttestIcon;
        private TextView mItemAttestLable;
        private TextView mItemAttestContent;

    }
}
