/*
 * Renders each VirtualGiftRecordInfo row of a contribution ranking. Each row shows the giver's
 * avatar, an optional VIP badge, the name, the bean total and a rank badge. Rows reuse a
 * HolderView kept in the view tag, so every bind must reset all the state it sets. Tapping the
 * user area opens that user through ActivityHelper after casting the context to Activity, so the
 * adapter has to be built with an Activity context.
 */
package la.meizhi.app.gogal.activity.user.statistics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.StringUtils;

/**
 * 贡献榜
 */
public class ContributionAdapter extends PagingBaseAdapter<VirtualGiftRecordInfo> {

    public ContributionAdapter(Context context) {
        super(context);
    }

    /**
     * Ids are just row positions, so a record's id changes whenever the rows above it change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Inflates and looks up the child views only when there is no recycled view; recycled
        // views get their holder back from the tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coin_contribution, null, false);
            holderView.mItemUserLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
            holderView.mItemCtbtTop = (TextView) convertView.findViewById(R.id.item_ctbt_top);
            holderView.mItemCtbtImage = (CircleImageView) convertView.findViewById(R.id.item_ctbt_image);
            holderView.mItemCtbtVip = (ImageView) convertView.findViewById(R.id.item_ctbt_vip);
            holderView.mItemCtbtName = (TextView) convertView.findViewById(R.id.item_ctbt_name);
            holderView.mItemCtbtNum = (TextView) convertView.findViewById(R.id.item_ctbt_num);

            // The holder is stored in the tag so later binds of this view skip every findViewById
            // call.
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        VirtualGiftRecordInfo item = getItem(position);
        // Declared final so the click listener below can capture it; the code assumes every record
        // carries a userInfo.
        final UserInfo userInfo = item.userInfo;
        String headPic = userInfo.headPic;
        // The image-processing query is appended only to a non-empty URL, so an empty or null head
        // URL reaches the loader unchanged.
        if (!StringUtils.isNull(headPic)) {
            headPic = headPic + "?imageView2/1/w/200/h/200";
        }

        ImageLoader.getInstance().displayImage(headPic, holderView.mItemCtbtImage, DisplayImageUtils.getOptionsForHead());
        // vip equal to 1 shows the badge, and vipFrom values 0 to 4 each pick one of five
        // drawables.
        if (userInfo.vip == 1) {
            holderView.mItemCtbtVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (userInfo.vipFrom == 1) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (userInfo.vipFrom == 2) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (userInfo.vipFrom == 3) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (userInfo.vipFrom == 4) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            // Hiding is needed because a recycled row may still show the badge of an earlier VIP
            // user.
            holderView.mItemCtbtVip.setVisibility(View.GONE);
        }

        holderView.mItemCtbtName.setText(userInfo.userName);
        holderView.mItemCtbtNum.setText(item.totalBean + "格豆");

        // Text is cleared first because the top three ranks show only a background image;
        // otherwise a recycled row would keep an old rank number such as "7".
        holderView.mItemCtbtTop.setText("");
        // Positions are zero-based: 0, 1 and 2 get the first, second and third place images, and
        // position 5 shows the text "6" on a plain rounded background.
        if (position == 0) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_1);
        } else if (position == 1) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_2);
        } else if (position == 2) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_3);
        } else {
            holderView.mItemCtbtTop.setText(String.valueOf(position + 1));
            holderView.mItemCtbtTop.setTextColor(Color.BLACK);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.shape_solid_f3f2f6_corners_50);
        }

        // A new listener is set on every bind, replacing the old one, so a recycled row opens the
        // user now shown in it rather than the earlier one.
        holderView.mItemUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityHelper.showUser((Activity) mContext, userInfo);
            }
        });

        return convertView;
    }

    /**
     * Caches the six child views of one row layout; it is created once per inflated view.
     */
    class HolderView {
        private LinearLayout mItemUserLayout;
        private TextView mItemCtbtTop;
        private CircleImageView mItemCtbtImage;
        private ImageView mItemCtbtVip;
        private TextView mItemCtbtName;
        private TextView mItemCtbtNum;
    }
}
