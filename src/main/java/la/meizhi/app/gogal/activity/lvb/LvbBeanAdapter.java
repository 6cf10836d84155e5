/*
 * Builds the list rows for a ranking of VirtualGiftRecordInfo entries. Each row shows the giver's
 * avatar, a badge when the user is VIP, the name, the bean total, and a rank marker taken from the
 * row's position. Rows are recycled through a holder kept in the view tag. Every view whose look
 * depends on the data is set on every bind, so a reused row never shows values left over from
 * another entry.
 */
package la.meizhi.app.gogal.activity.lvb;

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
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.StringUtils;

public class LvbBeanAdapter extends PagingBaseAdapter<VirtualGiftRecordInfo> {

    public LvbBeanAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       HolderView holderView = null;
        // Inflates and looks up the child views only for a new row. A recycled row reuses the
        // holder stored in its tag, which saves the findViewById calls.
        if(null == convertView) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lvb_bean, null, false);
            holderView.mLeftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
            holderView.mItemCtbtTop = (TextView) convertView.findViewById(R.id.item_ctbt_top);
            holderView.mItemCtbtImage = (CircleImageView) convertView.findViewById(R.id.item_ctbt_image);
            holderView.mItemCtbtVip = (ImageView) convertView.findViewById(R.id.item_ctbt_vip);
            holderView.mItemCtbtName = (TextView) convertView.findViewById(R.id.item_ctbt_name);
            holderView.mItemCtbtNum = (TextView) convertView.findViewById(R.id.item_ctbt_num);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        VirtualGiftRecordInfo info = getItem(position);
        // Assumes each record has a non-null userInfo, since a null would throw on the next line.
        UserInfo mUser = info.userInfo;
        String mHeadPicUri = mUser.headPic;
        // Appends a fixed 200-by-200 query to the avatar URL, but only when the URL isn't empty
        // per StringUtils.isNull. An empty URL is passed through unchanged, so no bare query
        // string is requested.
        if(!StringUtils.isNull(mHeadPicUri)) {
            mHeadPicUri += "?imageView2/1/w/200/h/200";
        }
        ImageLoader.getInstance().displayImage(mHeadPicUri, holderView.mItemCtbtImage, DisplayImageUtils.getOptionsForHead());
        // Visibility is set on both branches because recycled rows may carry the badge state of an
        // earlier user. For example, vip 1 with vipFrom 1 shows the blue badge, and vip 0 hides
        // it.
        if(mUser.vip == 1) {
            holderView.mItemCtbtVip.setVisibility(View.VISIBLE);
            // Only vipFrom 0 and 1 pick a badge; any other value clears the image.
            if(mUser.vipFrom == 0) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_v_small_red);
            } else if(mUser.vipFrom == 1) {
                holderView.mItemCtbtVip.setImageResource(R.drawable.ic_v_small_blue);
            } else {
                holderView.mItemCtbtVip.setImageDrawable(null);
            }
        }else {
            holderView.mItemCtbtVip.setVisibility(View.GONE);
        }
        holderView.mItemCtbtName.setText(mUser.userName);
        // Shows the raw bean total followed by the unit text, for example 120 becomes "120格豆".
        holderView.mItemCtbtNum.setText(info.totalBean+"格豆");
        // Clears the rank text first, because a recycled row may still hold a number from position
        // 3 or later, while the top three show only a background.
        holderView.mItemCtbtTop.setText("");
        // Position is zero-based, so positions 0 to 2 get the three medal backgrounds. Any later
        // position shows position plus one, for example position 5 shows "6" in black on a rounded
        // background.
        if (position == 0) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_1);//第一名
        } else if (position == 1) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_2);//第二名
        } else if (position == 2) {
            holderView.mItemCtbtTop.setTextColor(Color.WHITE);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.ic_top_3);//第三名
        } else {
            holderView.mItemCtbtTop.setText(String.valueOf(position + 1));
            holderView.mItemCtbtTop.setTextColor(Color.BLACK);
            holderView.mItemCtbtTop.setBackgroundResource(R.drawable.shape_solid_f3f2f6_corners_50);//第四名以后
        }
        return convertView;
    }

    class HolderView {
        private LinearLayout mLeftLayout;
        private TextView mItemCtbtTop;

        private CircleImageView mItemCtbtImage;
        private ImageView mItemCtbtVip;
        private TextView mItemCtbtName;
        private TextView mItemCtbtNum;
    }
}
