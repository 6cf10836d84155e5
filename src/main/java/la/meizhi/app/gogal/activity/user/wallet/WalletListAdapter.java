/*
 * Binds a paged list of wallet cash-flow records to list rows and reuses recycled row views
 * through a holder stored in each view's tag. Each row shows the record's name, a date in two
 * parts built from its creation time, and the amount, coloured by whether the record is income or
 * expense.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class WalletListAdapter extends PagingBaseAdapter<UserCashFlow> {

    public WalletListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns 0 for every position, so row ids do not tell records apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a row is inflated, its three
        // text views are looked up once and the holder is stored as the tag; otherwise the stored
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.itme_wallet_list, null);
            holder.mBalance = (TextView) convertView.findViewById(R.id.number_wallet_list_item);
            holder.mName = (TextView) convertView.findViewById(R.id.title_wallet_list_item);
            holder.mTime = (TextView) convertView.findViewById(R.id.time_wallet_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserCashFlow ucf = getItem(position);
        holder.mName.setText(ucf.getUCFName());
        // createTime is a numeric string: Long.parseLong throws NumberFormatException on anything
        // else. The helper's result must have at least two entries, which are joined with a space.
        String[] timeArray = DateUtils.getDateByWallet(mContext, Long.parseLong(ucf.createTime));
        holder.mTime.setText(timeArray[0] + " " + timeArray[1]);
        holder.mBalance.setText(ucf.getOptMoney());
        // An expendOrIncome of 1 picks the cff3f6c colour; any other value, including 0, picks
        // c555555.
        if (ucf.expendOrIncome == 1) {
            holder.mBalance.setTextColor(mContext.getResources().getColor(R.color.cff3f6c));
        } else {
            holder.mBalance.setTextColor(mContext.getResources().getColor(R.color.c555555));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mBalance;
    }
}
