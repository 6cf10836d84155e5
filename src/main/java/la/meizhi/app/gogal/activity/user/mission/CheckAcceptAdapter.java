/*
 * Builds the rows of a paged list of task applicants for review, one row per TaskAnchorInfo. Each
 * row shows the applicant's avatar, name, VIP badge and intro from its UserInfo, then a state
 * label whose icon and bottom-bar buttons depend on the task state. Rows reuse views through a
 * Holder stored as the view's tag, so each call to getView must reset every field it may have
 * changed. Clicks on view, accept and refuse go, with the row's item, to the one
 * OnCheckAcceptListener set through setOnCheckAcceptListener; with no listener set, clicks do
 * nothing.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 *审核接单adapter
 */
public class CheckAcceptAdapter extends PagingBaseAdapter<TaskAnchorInfo> {
    /**
     * The four status icons are loaded once per adapter and shared by every row's state label.
     */
    Drawable fail,pass,sublit,apply;
    /**
     * Read at click time rather than at bind time, so a listener set after rows are shown still
     * receives their clicks.
     */
    private OnCheckAcceptListener checkAcceptListener;

    public CheckAcceptAdapter(Context context) {
        super(context);
        loadIcons();
    }

    public CheckAcceptAdapter(Context context,List<TaskAnchorInfo> items) {
        super(context, items);
        loadIcons();
    }

    /**
     * Runs from both constructors after super(...), since it reads mContext. Bounds are set to
     * each icon's minimum size because setCompoundDrawables draws a drawable at its own bounds,
     * which start empty, so without this the icons would draw at zero size.
     */
    private void loadIcons() {
        apply = mContext.getResources().getDrawable(R.drawable.ic_mission_apply);
        fail = mContext.getResources().getDrawable(R.drawable.ic_mission_fail);
        pass = mContext.getResources().getDrawable(R.drawable.ic_mission_pass);
        sublit = mContext.getResources().getDrawable(R.drawable.ic_mission_sublit);
        apply.setBounds(0, 0, apply.getMinimumWidth(), apply.getMinimumHeight());
        fail.setBounds(0, 0, fail.getMinimumWidth(), fail.getMinimumHeight());
        pass.setBounds(0, 0, pass.getMinimumWidth(), pass.getMinimumHeight());
        sublit.setBounds(0, 0, sublit.getMinimumWidth(), sublit.getMinimumHeight());
    }
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the list order rather than the item at
        // that place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates item_check_accept and caches its child views in a Holder. A recycled
        // row takes the Holder back from its tag, so findViewById runs once per row view.
        if(convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_accept,null);
            holder.mUserPic = (CircleImageView)convertView.findViewById(R.id.item_check_pic);
            holder.mUserVip = (ImageView)convertView.findViewById(R.id.item_check_vip);
            holder.mCheckState = (TextView)convertView.findViewById(R.id.item_check_state);
            holder.mCheckAcceppt = (TextView)convertView.findViewById(R.id.item_check_accept);
            holder.mCheckRefuce = (TextView)convertView.findViewById(R.id.item_check_refuce);
            holder.mUserName = (TextView)convertView.findViewById(R.id.item_check_name);
            holder.mUserIntro = (TextView)convertView.findViewById(R.id.item_check_intro);
            holder.mCheckScan = (TextView)convertView.findViewById(R.id.item_check_scan);
            holder.mCheckBottom = (RelativeLayout)convertView.findViewById(R.id.item_check_accept_bottom);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        final TaskAnchorInfo info = getItem(position);
        UserInfo userInfo = info.userInfo;
        if(userInfo != null) {
            if (userInfo != null) {
                String photo = userInfo.headPic;
                // A non-empty head picture URL gets a query asking for a 200 by 200 image. A null
                // or empty one is passed to ImageLoader unchanged.
                if(!StringUtils.isNull(photo)){
                    photo += "?imageView2/1/w/200/h/200";
                }
                ImageLoader.getInstance().displayImage(photo, holder.mUserPic, DisplayImageUtils.getOptionsForHead());
            }
            holder.mUserName.setText(info.userInfo.userName);
            if (userInfo != null) {
                if (userInfo.vip == 1) {//vip
                    holder.mUserVip.setVisibility(View.VISIBLE);
                    // Only vipFrom 0 (red) and 1 (blue) set an icon. Any other value clears it.
                    if (userInfo.vipFrom == 0) {
                        holder.mUserVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (userInfo.vipFrom == 1) {
                        holder.mUserVip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.mUserVip.setImageDrawable(null);
                    }
                } else {
                    holder.mUserVip.setVisibility(View.GONE);
                }
                holder.mUserIntro.setText(userInfo.intro);
            }
        } else {
            // Without a user, every user field is cleared, so a recycled row does not keep the
            // previous applicant's picture, name, intro or badge.
            ImageLoader.getInstance().displayImage(null, holder.mUserPic, DisplayImageUtils.getOptionsForHead());
            holder.mUserName.setText("");
            holder.mUserIntro.setText("");
            holder.mUserVip.setVisibility(View.GONE);
        }
        holder.mCheckBottom.setVisibility(View.VISIBLE);
        // Rows are recycled, so the bottom bar and both buttons are made visible for every row
        // before the state branches change them. Unknown states keep this full layout, along with
        // the previous row's state text and icon.
        holder.mCheckAcceppt.setVisibility(View.VISIBLE);
        holder.mCheckRefuce.setVisibility(View.VISIBLE);
        // State 1 hides the whole bottom bar. States 2, 3 and 5 keep the bar but hide accept and
        // refuse. State 4 is the only state that can be reviewed.
        if(info.state == TaskAnchorInfo.STATE_FILTRATE){//进行中
            holder.mCheckState.setCompoundDrawables(apply,null,null,null);
            holder.mCheckState.setText("进行中");
            holder.mCheckBottom.setVisibility(View.GONE);
        }else if(info.state != TaskAnchorInfo.STATE_FILTRATE){
            if(info.state == TaskAnchorInfo.STATE_FAIL){//未通过
                holder.mCheckBottom.setVisibility(View.VISIBLE);
                holder.mCheckAcceppt.setVisibility(View.GONE);
                holder.mCheckRefuce.setVisibility(View.GONE);
                holder.mCheckState.setCompoundDrawables(fail,null,null,null);
                holder.mCheckState.setText("未通过");
            }else if(info.state == TaskAnchorInfo.STATE_PASS){//完成
                holder.mCheckBottom.setVisibility(View.VISIBLE);
                holder.mCheckAcceppt.setVisibility(View.GONE);
                holder.mCheckRefuce.setVisibility(View.GONE);
                holder.mCheckState.setCompoundDrawables(pass,null,null,null);
                holder.mCheckState.setText("已完成");
            }else if(info.state == TaskAnchorInfo.STATE_SUBLIT){//已提交
                holder.mCheckBottom.setVisibility(View.VISIBLE);
                holder.mCheckAcceppt.setVisibility(View.VISIBLE);
                holder.mCheckRefuce.setVisibility(View.VISIBLE);
                holder.mCheckState.setCompoundDrawables(sublit,null,null,null);
                holder.mCheckState.setText("已提交");
            }else if(info.state == TaskAnchorInfo.STATE_CANCEL){//已取消
                holder.mCheckAcceppt.setVisibility(View.GONE);
                holder.mCheckRefuce.setVisibility(View.GONE);
                holder.mCheckState.setCompoundDrawables(null,null,null,null);
                holder.mCheckState.setText("已取消");
            }
        }
        // The click listeners are replaced on every bind and capture this row's final info. A
        // recycled view therefore reports the item it now shows, not the one it showed before.
        holder.mCheckScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAcceptListener != null){
                    checkAcceptListener.onScan(info);
                }
            }
        });
        holder.mCheckAcceppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAcceptListener != null){
                    // Accept reports isPass true, and refuse below reports false through the same
                    // callback.
                    checkAcceptListener.OnChcek(info, true);
                }
            }
        });
        holder.mCheckRefuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAcceptListener != null){
                    checkAcceptListener.OnChcek(info, false);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and kept in the row view's tag.
     */
    class Holder{
        CircleImageView mUserPic;
        ImageView mUserVip;
        TextView mUserName;
        TextView mUserIntro;
        TextView mCheckState;
        TextView mCheckAcceppt;
        TextView mCheckRefuce;
        TextView mCheckScan;
        RelativeLayout mCheckBottom;
    }
    /**
     * Callbacks for a row's actions: onScan for the view link, and OnChcek for accept or refuse,
     * with isPass telling which.
     */
    public interface OnCheckAcceptListener {
        void onScan(TaskAnchorInfo info);
        void OnChcek(TaskAnchorInfo info,boolean isPass);
    }

    /**
     * Replaces any earlier listener. Passing null makes row clicks do nothing.
     */
    public void setOnCheckAcceptListener(OnCheckAcceptListener checkAcceptListener) {
        this.checkAcceptListener = checkAcceptListener;
    }
}
