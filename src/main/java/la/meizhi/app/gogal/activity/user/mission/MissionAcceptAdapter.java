/*
 * Turns each TaskOrderInfo of a paged list into one mission row: title, tag icon, remark,
 * per-person price and bonus, a status label and the seller's avatar, name and VIP badge. getView
 * inflates a row only when no recycled view is given. It sets the visibility that is the same for
 * every row once, when it inflates the row, and keeps the looked-up views in a ViewHolder stored
 * as the view's tag. Every later call only rebinds data. Because rows are reused, each field that
 * differs per item is set again on every bind, including the empty cases.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;

public class MissionAcceptAdapter extends PagingBaseAdapter<TaskOrderInfo> {

    /**
     * Kept for inflating rows and reading string resources in getView.
     */
    private Context context;

    public MissionAcceptAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public MissionAcceptAdapter(Context context, List<TaskOrderInfo> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fresh row: look up every child once and fix the visibility this screen needs. Apply,
        // acceptance and check stay hidden, while seller info, price and bonus show. Recycled rows
        // skip all of this.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_issue, null);
            viewHolder.mBaseLayout = (LinearLayout) convertView.findViewById(R.id.item_base_mission_issue);
            viewHolder.mIssueTitle = (TextView) convertView.findViewById(R.id.item_issue_title);
            viewHolder.mIssueTag = (ImageView) convertView.findViewById(R.id.item_issue_tag);
            viewHolder.mIssueContent = (TextView) convertView.findViewById(R.id.item_issue_content);
            viewHolder.mIssueCheck = (TextView) convertView.findViewById(R.id.item_issue_check);
            viewHolder.mIssuePriceLayout = (RelativeLayout) convertView.findViewById(R.id.item_issue_price_layout);
            viewHolder.mIssuePrice = (TextView) convertView.findViewById(R.id.item_issue_price);
            viewHolder.mIssueBonus = (TextView) convertView.findViewById(R.id.item_issue_bonus);
            viewHolder.mIssueApply = (TextView) convertView.findViewById(R.id.item_issue_apply);
            viewHolder.mIssueApply.setVisibility(View.GONE);
            viewHolder.mIssueAcceptance = (TextView) convertView.findViewById(R.id.item_issue_acceptance);
            viewHolder.mIssueAcceptance.setVisibility(View.GONE);
            viewHolder.mIssueState = (TextView) convertView.findViewById(R.id.item_issue_state);
            viewHolder.mAcceptSellInfo = (LinearLayout) convertView.findViewById(R.id.item_accept_sell_info);
            viewHolder.mAcceptSellInfo.setVisibility(View.VISIBLE);
            viewHolder.mAcceptSellPic = (CircleImageView) convertView.findViewById(R.id.item_accept_sell_pic);
            viewHolder.mAcceptSellName = (TextView) convertView.findViewById(R.id.item_accept_sell_name);
            viewHolder.mAcceptSellVip = (ImageView) convertView.findViewById(R.id.item_accept_sell_vip);
            viewHolder.mIssuePriceLayout.setVisibility(View.VISIBLE);
            viewHolder.mIssuePrice.setVisibility(View.VISIBLE);
            viewHolder.mIssueBonus.setVisibility(View.VISIBLE);
            viewHolder.mIssueCheck.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the views cached at inflation instead of searching the tree
            // again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TaskOrderInfo taskOrderInfo = getItem(position);
        if (taskOrderInfo != null) {
            viewHolder.mIssueTitle.setText(taskOrderInfo.title);
            // A server icon wins over iconType; only when the icon is empty does iconType choose
            // between hiding the tag and showing the built-in recommend badge.
            if (!StringUtils.isNull(taskOrderInfo.icon)) {
                viewHolder.mIssueTag.setVisibility(View.VISIBLE);
                String url = taskOrderInfo.icon + "?imageView2/1/w/200/h/200";
                ImageLoader.getInstance().displayImage(url, viewHolder.mIssueTag, DisplayImageUtils.getOptionsForHead());
            } else {
                if (taskOrderInfo.iconType == TaskOrderInfo.ICON_TYPE_NONE) {
                    viewHolder.mIssueTag.setVisibility(View.GONE);
                } else if (taskOrderInfo.iconType == TaskOrderInfo.ICON_TYPE_RECOMMEND) {
                    viewHolder.mIssueTag.setVisibility(View.VISIBLE);
                    viewHolder.mIssueTag.setImageResource(R.drawable.ic_recommend_red);
                }
            }
            viewHolder.mIssueContent.setText(taskOrderInfo.remark);
            // Price is split per anchor when anchorNum is nonzero, e.g. price 300 with anchorNum 3
            // shows 100; with anchorNum 0 the whole price is shown, which also avoids dividing by
            // zero.
            viewHolder.mIssuePrice.setText(context.getString(R.string.app_cny) + MathUtils.double2String(
                    taskOrderInfo.anchorNum != 0 ? taskOrderInfo.price / taskOrderInfo.anchorNum : taskOrderInfo.price));

            // The bonus needs all three conditions and is also split per anchor, e.g. bonus 90
            // with anchorNum 3 shows 30. The else branch hides it again on a recycled row that
            // showed one before.
            if (taskOrderInfo.isBonus == 1 && taskOrderInfo.bonus != 0 && taskOrderInfo.anchorNum != 0) {
                viewHolder.mIssueBonus.setVisibility(View.VISIBLE);
                viewHolder.mIssueBonus.setText("奖金：" + context.getString(R.string.app_cny) + MathUtils.double2String(taskOrderInfo.bonus / taskOrderInfo.anchorNum));
            } else {
                viewHolder.mIssueBonus.setVisibility(View.GONE);
            }

            // Only the first anchor entry decides the row's status, so taskAnchorInfoList must be
            // non-null and non-empty here, or get(0) throws.
            TaskAnchorInfo curTaskAnchorInfo = taskOrderInfo.taskAnchorInfoList.get(0);
            if (curTaskAnchorInfo.state == TaskAnchorInfo.STATE_APPLY) {
                viewHolder.mBaseLayout.setBackgroundResource(R.color.white);
                viewHolder.mIssueState.setText("已报名");
            } else if (curTaskAnchorInfo.state == TaskAnchorInfo.STATE_FILTRATE) {
                viewHolder.mBaseLayout.setBackgroundResource(R.color.white);
                viewHolder.mIssueState.setText("已接单");
            } else if (curTaskAnchorInfo.state == TaskAnchorInfo.STATE_SUBLIT) {
                viewHolder.mBaseLayout.setBackgroundResource(R.color.white);
                viewHolder.mIssueState.setText("已提交");
            } else if (curTaskAnchorInfo.state == TaskAnchorInfo.STATE_FAIL) {
                viewHolder.mBaseLayout.setBackgroundResource(R.color.white);
                viewHolder.mIssueState.setText("未通过");
            } else if (curTaskAnchorInfo.state == TaskAnchorInfo.STATE_PASS) {
                // Passed missions are the one state drawn on a grey background; every other listed
                // state uses white.
                viewHolder.mBaseLayout.setBackgroundResource(R.color.cd9d9d9);
                viewHolder.mIssueState.setText("完成");
            }

            // Set again on every bind, not only at inflation.
            viewHolder.mIssuePriceLayout.setVisibility(View.VISIBLE);

            if (taskOrderInfo.userInfo != null) {
                String url = taskOrderInfo.userInfo.headPic;
                // The suffix is added only to a real URL, so an empty headPic never turns into a
                // bare query string; the loader still gets the empty value and can show its
                // placeholder.
                if (!StringUtils.isNull(url)) {
                    url = url + "?imageView2/1/w/200/h/200";
                }
                ImageLoader.getInstance().displayImage(url, viewHolder.mAcceptSellPic, DisplayImageUtils.getOptionsForHead());
                viewHolder.mAcceptSellName.setText(taskOrderInfo.userInfo.userName);
                if (taskOrderInfo.userInfo.vip == 1) {
                    viewHolder.mAcceptSellVip.setVisibility(View.VISIBLE);
                    // vipFrom 0 picks the red badge and 1 the blue one. Other values clear the
                    // badge.
                    if (taskOrderInfo.userInfo.vipFrom == 0) {
                        viewHolder.mAcceptSellVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (taskOrderInfo.userInfo.vipFrom == 1) {
                        viewHolder.mAcceptSellVip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        viewHolder.mAcceptSellVip.setImageDrawable(null);
                    }
                } else {
                    viewHolder.mAcceptSellVip.setVisibility(View.GONE);
                }
            } else {
                // With no seller, the picture, name and badge are all cleared so a recycled row
                // does not keep the previous seller.
                ImageLoader.getInstance().displayImage(null, viewHolder.mAcceptSellPic, DisplayImageUtils.getOptionsForHead());
                viewHolder.mAcceptSellName.setText("");
                viewHolder.mAcceptSellVip.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one row, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        LinearLayout mBaseLayout;
        TextView mIssueTitle;
        ImageView mIssueTag;
        TextView mIssueContent;
        TextView mIssueCheck;
        TextView mIssuePrice;
        RelativeLayout mIssuePriceLayout;
        TextView mIssueBonus;
        TextView mIssueApply;
        TextView mIssueAcceptance;
        TextView mIssueState;
        LinearLayout mAcceptSellInfo;
        CircleImageView mAcceptSellPic;
        TextView mAcceptSellName;
        ImageView mAcceptSellVip;
    }
}
