/*
 * Fills each row of a paged list of upcoming live broadcasts from a HeraldInfo item. Each row
 * shows a cover image, the host's avatar and VIP badge, a title, a date and time, a booking count,
 * and a booking button whose look follows the booked flag. Row views are cached in a Holder stored
 * as the view's tag, so a recycled row is rebound instead of searched again. Clicks on the booking
 * button, the cover and the share label all go to one OrderClickListener set through
 * setOnOrderClickListener, and each click gets the row's item and position; with no listener set,
 * they do nothing.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;

/**
 * 直播预告列表Adapter
 *
 */
public class OrderLiveAdapter extends PagingBaseAdapter<HeraldInfo> {

    private Context context;
    /**
     * Receives all three kinds of row click. It is read when a click happens, so setting it after
     * rows are shown still takes effect.
     */
    private OnOrderClickListener orderClickListener;

    public OrderLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to items and change when the list
        // shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // A null convertView means a new row, so it is inflated and its child views are cached in
        // a Holder kept as the tag; otherwise the cached Holder is reused.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_order_live_list, null);
            mHolder.mOrderItemImage = (ImageView) convertView.findViewById(R.id.order_item_image);
            mHolder.mOrderItemPhoto = (CircleImageView) convertView.findViewById(R.id.order_item_photo);
            mHolder.mOrderItemTitle = (TextView) convertView.findViewById(R.id.order_item_title);
            mHolder.mOrderItemDate = (TextView) convertView.findViewById(R.id.order_item_date);
            mHolder.mOrderItemTime = (TextView) convertView.findViewById(R.id.order_item_time);
            mHolder.mOrderItemNum = (TextView) convertView.findViewById(R.id.order_item_num);
            mHolder.mOrderItemOrder = (TextView) convertView.findViewById(R.id.order_item_order);
            mHolder.mOrderItemShare = (TextView) convertView.findViewById(R.id.order_item_share);
            mHolder.mOrderItemVip = (ImageView) convertView.findViewById(R.id.order_item_vip);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        final HeraldInfo info = getItem(position);
        /** 背景图片 */
        String coverPic = info.info.coverPic;
        // Only a non-empty cover URL gets the crop suffix. An empty one falls back to a bundled
        // drawable, so a recycled row never keeps the previous row's cover.
        if (!StringUtils.isNull(coverPic)) {
            coverPic = coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
            ImageLoader.getInstance().displayImage(coverPic, mHolder.mOrderItemImage,
                    DisplayImageUtils.getOptionForProgram());
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837895", mHolder.mOrderItemImage,
                    DisplayImageUtils.getOptionForProgram());
        }
        /** 用户头像 */
        String headPic = info.info.user.headPic;
        // The avatar size suffix is appended only to a non-empty URL; an empty or null one is
        // passed to the loader unchanged.
        if (!StringUtils.isNull(headPic)) {
            headPic = headPic + "?imageView2/1/w/200/h/200";
        }
        ImageLoader.getInstance().displayImage(headPic, mHolder.mOrderItemPhoto, DisplayImageUtils.getOptionsForHead());
        /** 是否VIP */
        if (info.info.user.vip == 1) {
            // A vip value of 1 shows the badge, and vipFrom values 0 to 4 each pick its drawable.
            // Any other vip value hides the badge with GONE, so it takes no space in the row.
            mHolder.mOrderItemVip.setVisibility(View.VISIBLE);
            if (info.info.user.vipFrom == 0) {
                /** 个人 */
                mHolder.mOrderItemVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (info.info.user.vipFrom == 1) {
                /** 达人 */
                mHolder.mOrderItemVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (info.info.user.vipFrom == 2) {
                /** 机构 */
                mHolder.mOrderItemVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (info.info.user.vipFrom == 3) {
                /** 企业 */
                mHolder.mOrderItemVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (info.info.user.vipFrom == 4) {
                /** 官方 */
                mHolder.mOrderItemVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            mHolder.mOrderItemVip.setVisibility(View.GONE);
        }
        /** 直播间标题 */
        mHolder.mOrderItemTitle.setText(info.info.title);
        /** 直播间预告日期和时间 */
        String[] dateTime = DateUtils.getDateByNotify(mContext, info.info.prevueTime * 1000L);
        // prevueTime is multiplied by 1000L so the product is computed as a long millisecond
        // value; for example, 3,000,000 becomes 3,000,000,000, past the int limit. The helper
        // returns the date text at index 0 and the time text at index 1.
        mHolder.mOrderItemDate.setText(dateTime[0]);
        mHolder.mOrderItemTime.setText(dateTime[1]);
        /** 直播间预订人数 */
        mHolder.mOrderItemNum.setText(info.takeNum + "");
        /** 直播间预订状况 */
        if (info.info.isTaked == 1) {
            // An isTaked value of 1 shows the booked text in grey on the booked background; any
            // other value shows the book text in white on the bookable background. Both branches
            // set all three properties, so a recycled row never carries over the other state.
            mHolder.mOrderItemOrder.setText(mContext.getString(R.string.prevue_text_geted));
            mHolder.mOrderItemOrder.setTextColor(mContext.getResources().getColor(R.color.c999999));
            mHolder.mOrderItemOrder.setBackgroundResource(R.drawable.shape_notify_ordered);
        } else {
            mHolder.mOrderItemOrder.setText(mContext.getString(R.string.prevue_text_get));
            mHolder.mOrderItemOrder.setTextColor(mContext.getResources().getColor(R.color.white));
            mHolder.mOrderItemOrder.setBackgroundResource(R.drawable.shape_notify_order);
        }
        /** 直播间点击预订 */
        mHolder.mOrderItemOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on every bind, so the captured info and position always
                // belong to the row as currently shown. The booking button reports through
                // onSubscribe.
                if (orderClickListener != null) {
                    orderClickListener.onSubscribe(info, position);
                }
            }
        });
        /** 点击直播间 */
        mHolder.mOrderItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cover image reports through OnOrderClick with the same captured
                // item and position.
                if (orderClickListener != null) {
                    orderClickListener.OnOrderClick(info, position);
                }
            }
        });
        /** 点击直播间分享 */
        mHolder.mOrderItemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the share label reports through onShareClick.
                if (orderClickListener != null) {
                    orderClickListener.onShareClick(info, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds skip findViewById.
     */
    class Holder {
        private ImageView mOrderItemImage;
        private CircleImageView mOrderItemPhoto;
        private TextView mOrderItemTitle;
        private TextView mOrderItemDate;
        private TextView mOrderItemTime;
        private TextView mOrderItemNum;
        private TextView mOrderItemOrder;
        private TextView mOrderItemShare;
        private ImageView mOrderItemVip;
    }

    /**
     * 设置预告点击Listener
     *
     * @param orderClickListener
     */
    public void setOnOrderClickListener(OnOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

}
