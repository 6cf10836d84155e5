/*
 * Builds grid cells showing an avatar, a name and a certification label for a paging grid, reusing
 * the holder of each recycled cell, and opens the user's profile when the avatar is tapped.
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
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.RedStarRcertificationUtil;

public class RedStarSubNewAdapter extends PagingBaseAdapter<RedRecommendInfo> {
    public RedStarSubNewAdapter(Context context, List<RedRecommendInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell is inflated and its three views are stored in a holder tagged on it; a
        // recycled cell hands back that holder, so all three views are set again on every call.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.red_star_sub_item, parent, false);
            holder.userName = (TextView) v.findViewById(R.id.tv_red_username);
            holder.userHeader = (CircleImageView) v.findViewById(R.id.img_red_userHeader);
            holder.vipView = (ImageView) v.findViewById(R.id.img_red_attest);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The user is read once for binding; the avatar shows the default image while loading and
        // also when loading fails.
        final UserInfo userInfo = mItems.get(position).user;
        //用户名称
        holder.userName.setText(userInfo.userName);
        //用户头像
        Glide.with(mContext).load(userInfo.headPic)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_user)
                        .error(R.drawable.ic_default_user)).into(holder.userHeader);
        //认证标签
        RedStarRcertificationUtil.setImageLabel(holder.vipView, userInfo.vip, userInfo.vipFrom);

        // Each bind replaces the listener. It reads the item at position when tapped, and mContext
        // must be an Activity for the cast.
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showUser((Activity)mContext,mItems.get(position).user);
            }
        });
        return v;
    }


    /**
     * Caches the views so that getView does not search the cell's layout on each bind.
     */
    private class ViewHolder {
        public CircleImageView userHeader;
        public TextView userName;
        public ImageView vipView;
    }
}
