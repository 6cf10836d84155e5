/*
 * Binds each TaskAnchorInfo row to a list item showing the avatar, name, VIP badge, intro and a
 * pick button. The activity creates the adapter with its source value, which controls whether the
 * pick button is visible. It also registers an OnPickListener that receives taps on the pick
 * button and on the avatar. Rows are recycled through a ViewHolder, so getView resets each view's
 * state on every call.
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
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.StringUtils;

public class AnchorListAdapter extends PagingBaseAdapter<TaskAnchorInfo> {
    /**
     * anchorType holds one of AnchorListActivity's INTENT_FROM_* values.
     */
    private OnPickListener onPickListener;
    private int anchorType;
    private Context context;

    public AnchorListAdapter(Context context, int anchorType) {
        super(context);
        this.context = context;
        this.anchorType = anchorType;
    }

    /**
     * This constructor leaves anchorType at 0, which equals INTENT_FROM_APPLY, so the pick button
     * shows; getView uses the base class mContext, not the context field.
     */
    public AnchorListAdapter(Context context, List<TaskAnchorInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and stores its views in a ViewHolder tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_list, null);
            holder.userPic = (CircleImageView) convertView.findViewById(R.id.item_anchor_pic);
            holder.userVip = (ImageView) convertView.findViewById(R.id.item_anchor_vip);
            holder.userName = (TextView) convertView.findViewById(R.id.item_anchor_name);
            holder.userIntor = (TextView) convertView.findViewById(R.id.item_anchor_intro);
            holder.userPick = (TextView) convertView.findViewById(R.id.item_anchor_pick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TaskAnchorInfo info = getItem(position);

        //根据来源页面类型决定是否显示选择按钮
        if (anchorType == AnchorListActivity.INTENT_FROM_APPLY) {
            holder.userPick.setVisibility(View.VISIBLE);
        } else if (anchorType == AnchorListActivity.INTENT_FROM_FILT) {
            holder.userPick.setVisibility(View.GONE);
        } else if (anchorType == AnchorListActivity.INTENT_FROM_ACCEPT) {
            holder.userPick.setVisibility(View.GONE);
        }
        final UserInfo userInfo = info.userInfo;
        if (userInfo != null) {
            if (userInfo != null) {
                String url = userInfo.headPic;
                // A non-empty head URL gets sizing parameters (w 200, h 200) appended; a null or
                // empty URL is passed on unchanged.
                if (!StringUtils.isNull(url)) {
                    url += "?imageView2/1/w/200/h/200";
                }
                ImageLoader.getInstance().displayImage(url, holder.userPic, DisplayImageUtils.getOptionsForHead());
                holder.userName.setText(info.userInfo.userName);
                if (userInfo.vip == 1) {//V头像
                    holder.userVip.setVisibility(View.VISIBLE);
                    // vipFrom 0 shows the red badge and 1 the blue one. Other values clear the
                    // image.
                    if (userInfo.vipFrom == 0) {
                        holder.userVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (userInfo.vipFrom == 1) {
                        holder.userVip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.userVip.setImageDrawable(null);
                    }
                } else {
                    holder.userVip.setVisibility(View.GONE);
                }
                holder.userIntor.setText(userInfo.intro);
            }
        } else {
            // Without user info every field is reset, so a recycled row does not keep the previous
            // user's avatar, name, badge or intro.
            ImageLoader.getInstance().displayImage(null, holder.userPic, DisplayImageUtils.getOptionsForHead());
            holder.userName.setText("");
            holder.userVip.setVisibility(View.GONE);
            holder.userIntor.setText("");
        }

        if (info.state == TaskAnchorInfo.STATE_APPLY || info.state == TaskAnchorInfo.STATE_CANCEL) {
            //状态为0或5时选择框可以点击
            holder.userPick.setClickable(true);
            holder.userPick.setText("选择TA");
            holder.userPick.setTextColor(mContext.getResources().getColor(R.color.cff3c6f));
            holder.userPick.setBackgroundResource(R.drawable.shape_hollow_red_bg);
            // The listener captures this row's position and info; onPick receives the whole item
            // list so the activity can read the tapped row by position, and isPick is false only
            // when the state equals STATE_FILTRATE.
            holder.userPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPickListener != null) {
                        onPickListener.onPick(getItems(), position, info.state == TaskAnchorInfo.STATE_FILTRATE ? false : true);
                    }
                }
            });
        } else {
            //其他状态选择框不可点击
            holder.userPick.setClickable(false);
            // The setClickable(false) above also keeps a listener left from a recycled row from
            // firing.
            holder.userPick.setText("已选择");
            holder.userPick.setTextColor(mContext.getResources().getColor(R.color.c898989));
            holder.userPick.setBackgroundResource(R.drawable.shape_btn_gray_bg);
        }
        // userInfo may be null here; the listener is still set and passes the null on to onPic.
        holder.userPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onPickListener != null) {
                    onPickListener.onPic(userInfo);
                }
            }
        });

        return convertView;
    }

    /**
     * Both click handlers check this for null, so taps do nothing until a listener is set.
     */
    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    class ViewHolder {
        CircleImageView userPic;
        ImageView userVip;
        TextView userName;
        TextView userIntor;
        TextView userPick;
    }

    /**
     * onPick is raised by the pick button and onPic by the avatar.
     */
    public interface OnPickListener {
        void onPick(List<TaskAnchorInfo> infos, int position, boolean isPick);

        void onPic(UserInfo userInfo);
    }

}
