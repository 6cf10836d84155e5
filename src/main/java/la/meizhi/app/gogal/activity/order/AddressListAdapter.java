/*
 * Binds receipt addresses to list rows for the address screen in one of two modes. In selection
 * mode a row gets a check mark when its addressId equals selectedId and no image otherwise; in
 * manage mode every row gets a right arrow. changeStatus and selectById update the mode or the
 * selection and redraw all rows. Row views are reused through a ViewHolder kept in each view's
 * tag.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.StringUtils;

public class AddressListAdapter extends PagingBaseAdapter<ReceiptAddress> {
    private Context context;

    private boolean isManage;
    private long selectedId;

    public AddressListAdapter(Context context, long defaultAddressId) {
        super(context);
        this.context = context;
        this.selectedId = defaultAddressId;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public void changeStatus(boolean isManage) {
        this.isManage = isManage;
        notifyDataSetChanged();
    }

    /**
     * Moves the check mark to another address id and redraws.
     */
    public void selectById(long addressId) {
        this.selectedId = addressId;
        notifyDataSetChanged();
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView =  View.inflate(context,R.layout.listview_item_address, null);
            viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.selected_item_address);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.address_item_address);
            viewHolder.tvDefault = (TextView) convertView.findViewById(R.id.default_item_address);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name_item_address);
            viewHolder.tvTel = (TextView) convertView.findViewById(R.id.tel_item_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReceiptAddress entity = getItem(position);
        String sName = entity.consignee;
        // Fields that StringUtils.isNull flags are shown as empty text, so a recycled row never
        // keeps the previous address's value.
        sName = StringUtils.isNull(sName) ? "" : sName;
        viewHolder.tvName.setText(sName);
        String sTel = entity.contactNumber;
        sTel = StringUtils.isNull(sTel) ? "" : sTel;
        viewHolder.tvTel.setText(sTel);
        // Only isDefault == 1 shows the default label; any other value hides it.
        viewHolder.tvDefault.setVisibility(entity.isDefault == 1 ? View.VISIBLE : View.GONE);
        String sAddress = entity.address;
        sAddress = StringUtils.isNull(sAddress) ? "" : sAddress;
        viewHolder.tvAddress.setText(sAddress);
        if (isManage) {
            viewHolder.ivFlag.setImageResource(R.drawable.btn_arrow_right);
        } else {
            // With selectedId -1 (no id passed from the order screen), no row is marked unless an
            // address has that id.
            if (entity.addressId == selectedId) {
                viewHolder.ivFlag.setImageResource(R.drawable.ic_ti);
            } else {
                // Clearing the image is needed because a recycled row may still carry a check
                // mark.
                viewHolder.ivFlag.setImageBitmap(null);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView ivFlag;
        TextView tvName;
        TextView tvTel;
        TextView tvDefault;
        TextView tvAddress;
    }
}
