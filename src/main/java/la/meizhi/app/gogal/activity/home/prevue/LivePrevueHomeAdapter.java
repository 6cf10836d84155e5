/*
 * Binds a list of HeraldInfo entries to RecyclerView rows inflated from item_prevue_home. Each row
 * shows the preview's date shaft, cover, countdown, tag, host avatar and VIP badge, title and
 * subscription state. onBindViewHolder fills a cached ViewHolder and registers the adapter itself
 * as click listener on the avatar, order button and share button, attaching the objects each needs
 * as view tags. onClick reads those tags back and forwards them to the listener given to the
 * constructor, so the tags set during binding and the casts made on click must stay in step.
 */
package la.meizhi.app.gogal.activity.home.prevue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.DateUtils;

/**
 * One listener instance serves every row; onClick tells the buttons apart only by view id, so each
 * row's data reaches it solely through the tags set on bind.
 */
public class LivePrevueHomeAdapter extends RecyclerView.Adapter<LivePrevueHomeAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Kept by reference as passed in; a null list gives zero items, and changes the owner makes to
     * it only appear after the usual RecyclerView notify call on this adapter.
     */
    private List<HeraldInfo> list;

    private Context mContext;
    /**
     * May be null, in which case onClick ignores every tap.
     */
    private PrevueHomeAdapter.OnPrevueListener mOnPrevueListener;

    public LivePrevueHomeAdapter(Context context, List<HeraldInfo> data, PrevueHomeAdapter.OnPrevueListener onPrevueListener) {
        mContext = context;
        list = data;
        mOnPrevueListener = onPrevueListener;
    }

    /**
     * Child views are looked up once per inflated row, so rebinding a recycled row skips the
     * findViewById search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mShaftTime;
        public TextView mShaftData;
        public View mShaftState;
        public ImageView mPrevueCover;
        public TextView mPrevueTag;
        public TextView mPrevueStart;
        public CircleImageView mPrevueUserHead;
        public ImageView mPrevueUserVip;
        public TextView mPrevueUserName;
        public TextView mPrevueTitle;
        public TextView mPrevueSubscribe;
        public TextView mPrevueOrder;
        public TextView mPrevueShare;

        public ViewHolder(View itemView) {
            super(itemView);
            mShaftTime = (TextView) itemView.findViewById(R.id.shaft_time);
            mShaftData = (TextView) itemView.findViewById(R.id.shaft_data);
            mShaftState = itemView.findViewById(R.id.shaft_state);
            mPrevueCover = (ImageView) itemView.findViewById(R.id.prevue_cover);
            mPrevueTag = (TextView) itemView.findViewById(R.id.prevue_tag);
            mPrevueStart = (TextView) itemView.findViewById(R.id.prevue_start);
            mPrevueUserHead = (CircleImageView) itemView.findViewById(R.id.prevue_user_head);
            mPrevueUserVip = (ImageView) itemView.findViewById(R.id.prevue_user_vip);
            mPrevueUserName = (TextView) itemView.findViewById(R.id.prevue_user_name);
            mPrevueTitle = (TextView) itemView.findViewById(R.id.prevue_title);
            mPrevueSubscribe = (TextView) itemView.findViewById(R.id.prevue_subscribe);
            mPrevueOrder = (TextView) itemView.findViewById(R.id.prevue_order);
            mPrevueShare = (TextView) itemView.findViewById(R.id.prevue_share);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the XML layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_prevue_home, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holderView, int position) {
        // Each entry is expected to carry info and info.user, since both are dereferenced without
        // checks.
        HeraldInfo heraldInfo = list.get(position);
        ProgramInfo programInfo = heraldInfo.info;
        UserInfo userInfo = programInfo.user;

        // Element 0 goes to the date view and element 1 to the time view. This helper gets
        // prevueTime multiplied by 1000 as a long, while the countdown helper below gets the raw
        // value, so the two expect different units.
        String[] dateArray = DateUtils.getDateByShaft(mContext, programInfo.prevueTime * 1000L);
        holderView.mShaftData.setText(dateArray[0]);
        holderView.mShaftTime.setText(dateArray[1]);

        String converPic = programInfo.coverPic;
        // Without a cover URL any pending load is cancelled and the drawable cleared, so a
        // recycled row neither shows the previous item's cover nor has it arrive late.
        if (converPic != null && !TextUtils.isEmpty(converPic)) {
            ImageLoader.getInstance().displayImage(converPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, holderView.mPrevueCover, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holderView.mPrevueCover);
            holderView.mPrevueCover.setImageDrawable(null);
        }
        holderView.mPrevueStart.setText("距离直播开始\n" + DateUtils.getDataByNotifyV10(mContext, programInfo.prevueTime));
        // A tag of null, empty or the string "0" hides the label; any other text is shown,
        // coloured with the first colour for one specific literal value and the second colour for
        // all others.
        if (programInfo.heraldTag == null || "0".equals(programInfo.heraldTag) || "".equals(programInfo.heraldTag)) {
            holderView.mPrevueTag.setVisibility(View.GONE);
        } else {
            holderView.mPrevueTag.setVisibility(View.VISIBLE);
            holderView.mPrevueTag.setText(programInfo.heraldTag);
            if ("推荐".equals(programInfo.heraldTag)) {
                holderView.mPrevueTag.setTextColor(mContext.getResources().getColor(R.color.c5fd399));
            } else {
                holderView.mPrevueTag.setTextColor(mContext.getResources().getColor(R.color.cff3e71));
            }
        }

        String headPic = userInfo.headPic;
        if (headPic != null && !TextUtils.isEmpty(headPic)) {
            // A fixed image-parameter suffix is appended to the avatar URL before loading.
            ImageLoader.getInstance().displayImage(headPic + "?imageView2/1/w/100/h/100", holderView.mPrevueUserHead, DisplayImageUtils.getOptionsForBanner());
        }
        // Only vip == 1 shows the badge, and vipFrom values 0 through 4 each select a distinct
        // icon.
        if (userInfo.vip == 1) {
            holderView.mPrevueUserVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                holderView.mPrevueUserVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (userInfo.vipFrom == 1) {
                holderView.mPrevueUserVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (userInfo.vipFrom == 2) {
                holderView.mPrevueUserVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (userInfo.vipFrom == 3) {
                holderView.mPrevueUserVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (userInfo.vipFrom == 4) {
                holderView.mPrevueUserVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            holderView.mPrevueUserVip.setVisibility(View.GONE);
        }
        holderView.mPrevueUserName.setText(userInfo.userName);
        // Builds "#tag#title" from the first tag, or "##title" when tags is empty. For tags
        // {"Beauty"} and title "Spring", this yields "#Beauty#Spring", and the next call is passed
        // 0 and 8 (6 + 2), covering the "#Beauty#" prefix. With no tags it is passed 0 and 2,
        // covering "##".
        String title = "#" + (programInfo.tags.length == 0 ? "" : programInfo.tags[0]) + "#" + programInfo.title;
        la.meizhi.app.utils.TextUtils.setColourfulText(mContext, title, 0, (programInfo.tags.length == 0 ? 2 : programInfo.tags[0].length() + 2), holderView.mPrevueTitle);
        holderView.mPrevueSubscribe.setText(heraldInfo.takeNum + " 人已预约");
        // Status 0 gets the green button style; any other status shows the dark variant with
        // different text.
        if (heraldInfo.status == 0) {
            holderView.mPrevueOrder.setText("立即预约");
            holderView.mPrevueOrder.setBackgroundResource(R.drawable.shape_solid_green_circular);
        } else {
            holderView.mPrevueOrder.setText("已预约");
            holderView.mPrevueOrder.setBackgroundResource(R.drawable.shape_solid_dark_circular);
        }
        // Listeners and tags are reassigned on every bind because recycled views still carry the
        // previous item's tags. onClick reads the UserInfo, the HeraldInfo and the position set
        // here.
        holderView.mPrevueUserHead.setOnClickListener(this);
        holderView.mPrevueUserHead.setTag(userInfo);
        holderView.mPrevueOrder.setOnClickListener(this);
        holderView.mPrevueOrder.setTag(heraldInfo);
        // The position is captured at bind time under a separate key, so it reflects where the row
        // was when last bound.
        holderView.mPrevueOrder.setTag(R.id.live_home_item_position, position);
        holderView.mPrevueShare.setOnClickListener(this);
        holderView.mPrevueShare.setTag(heraldInfo);
    }

    @Override
    public void onClick(View v) {
        // The ids match those looked up in ViewHolder; clicks from any other view fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.prevue_user_head:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onShowUser(v, (UserInfo) v.getTag());
                }
                break;
            case R.id.prevue_order:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onSubscribe(v, (HeraldInfo) v.getTag(), (Integer) v.getTag(R.id.live_home_item_position));
                }
                break;
            case R.id.prevue_share:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onShare(v, (HeraldInfo) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }
}
