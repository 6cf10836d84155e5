/*
 * Binds each HeraldInfo item to an item_prevue_home row that shows a date and time shaft, a cover,
 * a countdown to the live start, a tag, the host's avatar, VIP badge and name, a tagged title, a
 * subscriber count and a subscribe button. getView inflates the layout only when there is no
 * recycled row, caches its subviews in a HolderView kept as the row's tag, and hands the row to
 * createConvertView to fill from the item's ProgramInfo and its UserInfo. During binding, the
 * avatar, subscribe and share views get the adapter itself as click listener and carry the current
 * item objects as tags. onClick reads those tags back and forwards them to the OnPrevueListener
 * passed to the constructor.
 */
package la.meizhi.app.gogal.activity.home.prevue;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class PrevueHomeAdapter extends PagingBaseAdapter<HeraldInfo> implements View.OnClickListener {

    /**
     * Callbacks the host supplies for row actions. Each one receives the clicked view plus the
     * object that was tagged onto it when the row was last bound.
     */
    public interface OnPrevueListener {

        public void onShare(View parent, HeraldInfo info);

        /**
         * position is the adapter position tagged on the subscribe button during binding, so the
         * host can tell which row's item to update.
         */
        public void onSubscribe(View parent, HeraldInfo info,int position);

        public void onShowUser(View parent, UserInfo info);
    }

    /**
     * Caches the subviews of one inflated row so findViewById runs once per inflation, not on
     * every bind. The instance travels with the row through setTag and getTag.
     */
    class HolderView {
        TextView mShaftTime; // 时间轴
        TextView mShaftData; // 时间轴
        View mShaftState;    // 时间轴状态

        ImageView mPrevueCover;
        TextView mPrevueTag;
        TextView mPrevueStart;

        CircleImageView mPrevueUserHead;
        ImageView mPrevueUserVip;
        TextView mPrevueUserName;

        TextView mPrevueTitle;
        TextView mPrevueSubscribe;
        TextView mPrevueOrder;
        TextView mPrevueShare;
    }
    /**
     * Used for resources, colours and the countdown text, while inflation and the shaft date use
     * the base class's mContext.
     */
    private Context context;
    private OnPrevueListener mOnPrevueListener;

    /**
     * The listener may be null; onClick checks it before every callback, so clicks are then
     * ignored.
     */
    public PrevueHomeAdapter(Context context, OnPrevueListener onPrevueListener) {
        super(context);
        this.context = context;
        this.mOnPrevueListener = onPrevueListener;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the nested program's id, not from the position, so the same program
        // keeps its id while the list changes.
        return getItem(position).info.programId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // A row is inflated only when the list has none to recycle. A recycled row already carries
        // its HolderView as its tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prevue_home, null, false);
            holderView.mShaftTime = (TextView) convertView.findViewById(R.id.shaft_time);
            holderView.mShaftData = (TextView) convertView.findViewById(R.id.shaft_data);
            holderView.mShaftState = convertView.findViewById(R.id.shaft_state);

            holderView.mPrevueCover = (ImageView) convertView.findViewById(R.id.prevue_cover);
            holderView.mPrevueTag = (TextView) convertView.findViewById(R.id.prevue_tag);
            holderView.mPrevueStart = (TextView) convertView.findViewById(R.id.prevue_start);

            holderView.mPrevueUserHead = (CircleImageView) convertView.findViewById(R.id.prevue_user_head);
            holderView.mPrevueUserVip = (ImageView) convertView.findViewById(R.id.prevue_user_vip);
            holderView.mPrevueUserName = (TextView) convertView.findViewById(R.id.prevue_user_name);

            holderView.mPrevueTitle = (TextView) convertView.findViewById(R.id.prevue_title);
            holderView.mPrevueSubscribe = (TextView) convertView.findViewById(R.id.prevue_subscribe);
            holderView.mPrevueOrder = (TextView) convertView.findViewById(R.id.prevue_order);
            holderView.mPrevueShare = (TextView) convertView.findViewById(R.id.prevue_share);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        HeraldInfo heraldInfo = getItem(position);
        return createConvertView(holderView, convertView, heraldInfo, position);
    }

    /**
     * Rebinds an existing row instead of creating one, and returns it. It expects heraldInfo.info,
     * its user and its tags array to be non-null.
     */
    private View createConvertView(HolderView holderView, View convertView, HeraldInfo heraldInfo, int position) {
        ProgramInfo programInfo = heraldInfo.info;
        UserInfo userInfo = programInfo.user;

        // prevueTime is in seconds. It is a long, so the multiply by 1000 does not overflow
        // (1,500,000,000 × 1000 exceeds int range). dates[0] fills the date view and dates[1] the
        // time view.
        String[] dates = DateUtils.getDateByShaft(mContext, programInfo.prevueTime * 1000);
        holderView.mShaftData.setText(dates[0]);
        holderView.mShaftTime.setText(dates[1]);

        String converPic = programInfo.coverPic;
        // With a cover URL, the image loads with the screen-width suffix appended. Without one,
        // any pending load for this recycled view is cancelled, so an older request cannot finish
        // later and draw another item's cover, and the old image is cleared.
        if (converPic != null && !TextUtils.isEmpty(converPic)) {
            ImageLoader.getInstance().displayImage(converPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH,
                    holderView.mPrevueCover, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holderView.mPrevueCover);
            holderView.mPrevueCover.setImageDrawable(null);
        }

        // This call receives prevueTime unscaled, in seconds, unlike the shaft date above, which
        // gets it multiplied to milliseconds.
        holderView.mPrevueStart.setText("距离直播开始 " + DateUtils.getDataByNotifyV10(context, programInfo.prevueTime));

        // The tag is hidden when it is null, empty or "0". The text "推荐" is drawn in one colour
        // and any other tag in the other, and the colour is reset on each bind so a recycled row
        // does not keep the previous one.
        if (programInfo.heraldTag == null || "0".equals(programInfo.heraldTag) || "".equals(programInfo.heraldTag)) {
            holderView.mPrevueTag.setVisibility(View.GONE);
        } else {
            holderView.mPrevueTag.setVisibility(View.VISIBLE);
            holderView.mPrevueTag.setText(programInfo.heraldTag);
            if ("推荐".equals(programInfo.heraldTag)) {
                holderView.mPrevueTag.setTextColor(context.getResources().getColor(R.color.c5fd399));
            } else {
                holderView.mPrevueTag.setTextColor(context.getResources().getColor(R.color.cff3e71));
            }
        }

        String headPic = userInfo.headPic;

        // Same load-or-cancel pattern as the cover. The avatar URL gets a fixed query suffix
        // appended, and a missing URL clears the view.
        if (headPic != null && !TextUtils.isEmpty(headPic)) {
            ImageLoader.getInstance().displayImage(headPic + "?imageView2/1/w/100/h/100",
                    holderView.mPrevueUserHead, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holderView.mPrevueUserHead);
            holderView.mPrevueUserHead.setImageDrawable(null);
        }

        // The badge shows only when vip is exactly 1, with its icon picked by vipFrom values 0 to
        // 4. Any other vip value hides it.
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

        // The title becomes "#tag#title" from the first tag only, and the coloured span starts at
        // 0 and ends at the tag length + 2. For example, the tag "美妆" (length 2) gives "#美妆#Title"
        // and the values 0 and 4, the length of "#美妆#". With no tags the text is "##Title" and the
        // values are 0 and 2.
        String content = "#" + (programInfo.tags.length == 0 ? "" : programInfo.tags[0]) + "#" + programInfo.title;
        la.meizhi.app.utils.TextUtils.setColourfulText(context, content,
                0, programInfo.tags.length == 0 ? 2 : programInfo.tags[0].length() + 2, holderView.mPrevueTitle);

        holderView.mPrevueSubscribe.setText(heraldInfo.takeNum + " 人已预约");
        // status 0 shows the green "立即预约" button. Every other status shows the dark "已预约" button.
        if (heraldInfo.status == 0) {
            holderView.mPrevueOrder.setText("立即预约");
            holderView.mPrevueOrder.setBackgroundResource(R.drawable.shape_solid_green_circular);
        } else {
            holderView.mPrevueOrder.setText("已预约");
            holderView.mPrevueOrder.setBackgroundResource(R.drawable.shape_solid_dark_circular);
        }

        // Listeners and tags are set on every bind, not only at inflation, because a recycled row
        // must report the item it now shows and not the one it was first built for.
        holderView.mPrevueUserHead.setOnClickListener(this);
        holderView.mPrevueUserHead.setTag(userInfo);

        holderView.mPrevueOrder.setOnClickListener(this);
        holderView.mPrevueOrder.setTag(heraldInfo);
        // The position goes under a keyed tag because the default tag already holds the
        // HeraldInfo. onClick reads both back for the subscribe callback.
        holderView.mPrevueOrder.setTag(R.id.live_home_item_position,position);

        holderView.mPrevueShare.setOnClickListener(this);
        holderView.mPrevueShare.setTag(heraldInfo);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prevue_user_head:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onShowUser(v, (UserInfo) v.getTag());
                }
                break;
            case R.id.prevue_order:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onSubscribe(v, (HeraldInfo) v.getTag(),(Integer) v.getTag(R.id.live_home_item_position));
                }
                break;
            case R.id.prevue_share:
                if (mOnPrevueListener != null) {
                    mOnPrevueListener.onShare(v, (HeraldInfo) v.getTag());
                }
                break;
        }
    }
}
