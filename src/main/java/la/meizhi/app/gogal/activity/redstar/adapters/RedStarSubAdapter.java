/*
 * Builds grid cells showing an avatar and a name for a paging grid, reusing the holder of each
 * recycled cell, and opens the user's profile when the avatar is tapped.
 */
package la.meizhi.app.gogal.activity.redstar.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

/**
 * Description : 电商、直播
 */
public class RedStarSubAdapter extends PagingBaseAdapter<RedRecommendInfo> {
    public RedStarSubAdapter(Context context, List<RedRecommendInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell is inflated and its views are stored in a holder tagged on it; a recycled
        // cell returns that holder from its tag. Because cells are recycled, every view found here
        // must be set again on each call.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.red_seller_sub_item, parent, false);
            holder.userName = (TextView) v.findViewById(R.id.tv_red_username);
            holder.userHeader = (ImageView) v.findViewById(R.id.img_red_userHeader);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The default avatar shows while the image loads and also when loading fails.
        final UserInfo userInfo = mItems.get(position).user;
        //用户名称
        holder.userName.setText(userInfo.userName);
        //用户头像
        Glide.with(mContext).load(userInfo.headPic)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_user)
                        .error(R.drawable.ic_default_user)).into(holder.userHeader);
        // A new listener replaces the old one on each bind. It reads the item at position when
        // tapped, and needs mContext to be an Activity for the cast.
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityHelper.showUser((Activity)mContext,mItems.get(position).user);
            }
        });
        return v;
    }

    private class ViewHolder {
        public ImageView userHeader;
        public TextView userName;
    }
}
