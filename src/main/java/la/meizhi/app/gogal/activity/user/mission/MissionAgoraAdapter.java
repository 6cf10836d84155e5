/*
 * Binds a paged list of task orders to list rows, with one row per TaskOrderInfo held by the
 * PagingBaseAdapter. getView reuses a recycled row through its ViewHolder tag. It then fills in
 * the poster's avatar, name and VIP badge, a corner tag, the title, the deadline, the description,
 * the per-anchor price, an optional bonus and the publish date. Clicking a row hands the bound
 * TaskOrderInfo to the listener set with setOnTaskItemClickListener; with no listener set, clicks
 * do nothing.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;

public class MissionAgoraAdapter extends PagingBaseAdapter<TaskOrderInfo> {

    private Context context;

    /**
     * Null until setOnTaskItemClickListener is called. It is read when a click happens, so a
     * listener set after rows are bound still receives their clicks.
     */
    private OnTaskItemClickListener taskItemClickListener;

    /**
     * Holds the ten child views found once per inflated row and stored as the row's tag, so a
     * recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        CircleImageView mAgoraHeadPic;
        TextView mAgoraName;
        ImageView mAgoraHeadVip;
        ImageView mAgoraTag;
        TextView mAgoraTitle;
        TextView mAgoraTime;
        TextView mAgoraContent;
        TextView mAgoraPrice;
        TextView mAgoraBonus;
        TextView mAgoraDate;
    }

    public MissionAgoraAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public MissionAgoraAdapter(Context context, List<TaskOrderInfo> mDatas) {
        super(context, mDatas);
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id, so an id follows its position rather than the
        // item shown there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters in the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_agora_list, null);
            viewHolder.mAgoraHeadPic = (CircleImageView) convertView.findViewById(R.id.item_agora_head_pic);
            viewHolder.mAgoraName = (TextView) convertView.findViewById(R.id.item_agora_name);
            viewHolder.mAgoraHeadVip = (ImageView) convertView.findViewById(R.id.item_agora_head_vip);
            viewHolder.mAgoraTag = (ImageView) convertView.findViewById(R.id.item_agora_tag);
            viewHolder.mAgoraTitle = (TextView) convertView.findViewById(R.id.item_agora_title);
            viewHolder.mAgoraTime = (TextView) convertView.findViewById(R.id.item_agora_time);
            viewHolder.mAgoraContent = (TextView) convertView.findViewById(R.id.item_agora_content);
            viewHolder.mAgoraPrice = (TextView) convertView.findViewById(R.id.item_agora_price);
            viewHolder.mAgoraBonus = (TextView) convertView.findViewById(R.id.item_agora_bonus);
            viewHolder.mAgoraDate = (TextView) convertView.findViewById(R.id.item_agora_date);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the ViewHolder that was set when it was first inflated, so
            // this cast holds.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TaskOrderInfo info = getItem(position);

        UserInfo userInfo = info.userInfo;
        // With no userInfo, the avatar, name and VIP badge are cleared.
        if (userInfo != null) {
            String url = userInfo.headPic;
            // The resize query is added only to a non-empty URL; a null or empty URL is passed to
            // the loader unchanged.
            if (!StringUtils.isNull(url)) {
                url += "?imageView2/1/w/200/h/200";
            }
            ImageLoader.getInstance().displayImage(url, viewHolder.mAgoraHeadPic, DisplayImageUtils.getOptionsForHead());

            viewHolder.mAgoraName.setText(info.userInfo.userName);

            // vip 1 shows the badge: vipFrom 0 gives red and 1 gives blue. Any other vipFrom
            // clears the image.
            if (userInfo.vip == 1) {
                viewHolder.mAgoraHeadVip.setVisibility(View.VISIBLE);
                if (userInfo.vipFrom == 0) {
                    viewHolder.mAgoraHeadVip.setImageResource(R.drawable.ic_v_small_red);
                } else if (userInfo.vipFrom == 1) {
                    viewHolder.mAgoraHeadVip.setImageResource(R.drawable.ic_v_small_blue);
                } else {
                    viewHolder.mAgoraHeadVip.setImageDrawable(null);
                }
            } else {
                viewHolder.mAgoraHeadVip.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.mAgoraHeadPic, DisplayImageUtils.getOptionsForHead());
            viewHolder.mAgoraName.setText("");
            viewHolder.mAgoraHeadVip.setVisibility(View.GONE);
        }
        // A custom icon URL takes precedence over iconType, which is checked only when icon is
        // null or empty according to StringUtils.isNull.
        if (!StringUtils.isNull(info.icon)) {
            // 自定义角标
            viewHolder.mAgoraTag.setVisibility(View.VISIBLE);
            String iconUrl = info.icon + "?imageView2/1/w/200/h/200";
            ImageLoader.getInstance().displayImage(iconUrl, viewHolder.mAgoraTag, DisplayImageUtils.getOptionsForHead());
        } else {
            if (info.iconType == TaskOrderInfo.ICON_TYPE_NONE) {// 无角标
                viewHolder.mAgoraTag.setVisibility(View.GONE);
            } else if (info.iconType == TaskOrderInfo.ICON_TYPE_RECOMMEND) {// 推荐角标
                viewHolder.mAgoraTag.setVisibility(View.VISIBLE);
                viewHolder.mAgoraTag.setImageResource(R.drawable.ic_recommend_red);
            }
        }

        viewHolder.mAgoraTitle.setText(info.title);

        if (info.applyEndTimeDisplay != null) {
            if (!"已截至".equals(info.taskEndTime)) {
                // The prefix "截止：" is three characters long, so the coloured span runs from index
                // 3 to 3 plus the display length; a 10-character display text colours indexes 3 to
                // 13.
                String sourceTime = "截止：" + info.applyEndTimeDisplay;
                TextUtils.setColourfulText(mContext, sourceTime, 3, 3 + info.applyEndTimeDisplay.length(), viewHolder.mAgoraTime);
            } else {
                // When taskEndTime equals "已截至", the display text is shown plain, with no prefix
                // and no colour.
                viewHolder.mAgoraTime.setText(info.applyEndTimeDisplay);
            }
        }
        viewHolder.mAgoraContent.setText(info.remark);

        // The price is shown per anchor, after the app_cny string. It is divided by anchorNum when
        // anchorNum is non-zero and shown whole otherwise: price 300 with anchorNum 3 shows 100,
        // and with anchorNum 0 it shows 300.
        viewHolder.mAgoraPrice.setText(String
                .valueOf(context.getString(R.string.app_cny) + MathUtils.double2String(
                        info.anchorNum != 0 ? info.price / info.anchorNum : info.price)));

        // The anchorNum check keeps the division below from running with a zero divisor; bonus 90
        // over 3 anchors shows 30. If any of the three conditions fails, the bonus view is hidden.
        if (info.isBonus == 1 && info.bonus != 0 && info.anchorNum != 0) {
            viewHolder.mAgoraBonus.setVisibility(View.VISIBLE);
            viewHolder.mAgoraBonus.setText("奖金：" + context.getString(R.string.app_cny)
                    + MathUtils.double2String(info.bonus / info.anchorNum));
        } else {
            viewHolder.mAgoraBonus.setVisibility(View.GONE);
        }

        if (info.createTime != null) {
            viewHolder.mAgoraDate.setText(info.publishTimeDisplay);
        }

        // A new listener is attached on every bind and captures the final info, so a recycled row
        // reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (taskItemClickListener != null) {
                    taskItemClickListener.onTaskItem(info);
                }
            }
        });

        return convertView;
    }

    public void iiii() {

    }

    public interface OnTaskItemClickListener {
        void onTaskItem(TaskOrderInfo item);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setOnTaskItemClickListener(OnTaskItemClickListener taskItemClickListener) {
        this.taskItemClickListener = taskItemClickListener;
    }
}
