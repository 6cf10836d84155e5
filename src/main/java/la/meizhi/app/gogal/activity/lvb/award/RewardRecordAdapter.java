/*
 * Draws the rows of the balance record list. Items are held as plain Objects whose real class
 * depends on type: 0 casts each item to a recharge entry and shows its beanNum, and 1 casts it to
 * a gift record and shows totalBean. The activity calls update whenever it switches list type, and
 * rows are recycled through a HolderView stored as the view's tag.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class RewardRecordAdapter extends PagingBaseAdapter<Object> {


    /**
     * Must match the class of the items held, or the cast in getView fails.
     */
    private int type = 0;

    public RewardRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so the activity looks items up by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A new row stores its four TextViews in a HolderView tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.item_reward_record, null, false);
            holderView.mItemLable = (TextView) convertView.findViewById(R.id.item_lable);
            holderView.mItemDate = (TextView) convertView.findViewById(R.id.item_date);
            holderView.mItemCoin = (TextView) convertView.findViewById(R.id.item_coin);
            holderView.mItemState = (TextView) convertView.findViewById(R.id.item_state);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        if (type == 0) {
            GogalBeanRecharge info = (GogalBeanRecharge) getItem(position);
            holderView.mItemLable.setText("格豆充值");
            // State 0 and state 1 map to the two result labels, with the same mapping for both
            // types.
            if (info.state == 0) {
                holderView.mItemState.setText("交易失败");
            } else if (info.state == 1) {
                holderView.mItemState.setText("交易成功");
            }
            // The first two entries of the array returned by getDateByWallet are joined with a
            // space to form the date text.
            String[] timeArray = DateUtils.getDateByWallet(mContext, info.createTime);
            holderView.mItemDate.setText(timeArray[0] + " " + timeArray[1]);
            holderView.mItemCoin.setText(info.beanNum + "格豆");
        } else if (type == 1) {
            VirtualGiftRecordInfo info = (VirtualGiftRecordInfo) getItem(position);
            holderView.mItemLable.setText("格豆消耗");
            if (info.state == 0) {
                holderView.mItemState.setText("交易失败");
            } else if (info.state == 1) {
                holderView.mItemState.setText("交易成功");
            }
            String[] timeArray = DateUtils.getDateByWallet(mContext, info.createTime);
            holderView.mItemDate.setText(timeArray[0] + " " + timeArray[1]);
            holderView.mItemCoin.setText(info.totalBean + "格豆");
        }
        return convertView;
    }

    /**
     * Called before items of a new type arrive; notifyDataSetChanged redraws the current rows
     * under the new type.
     */
    public void update(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    class HolderView {

        private TextView mItemLable;

        private TextView mItemDate;

        private TextView mItemCoin;

        private TextView mItemState;
    }


}
