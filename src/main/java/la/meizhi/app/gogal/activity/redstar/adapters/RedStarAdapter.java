/*
 * Binds a RecyclerView of featured users. Each row is inflated in onCreateViewHolder, and
 * onBindViewHolder fills in its avatar, name and certification label; tapping the avatar opens
 * that user's profile.
 */
package la.meizhi.app.gogal.activity.redstar.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import la.meizhi.app.utils.RedStarRcertificationUtil;

/**
 * Description : 热榜七宝
 */
public class RedStarAdapter extends RecyclerView.Adapter<RedStarAdapter.ViewHolder> {
    private List<RedRecommendInfo> list;
    /**
     * Used for inflation and image loading, and cast to Activity when opening profiles, so it must
     * be an Activity.
     */
    private Context mContent;

    public RedStarAdapter(Context context,List<RedRecommendInfo> list){
        this.mContent = context;
        this.list = list;
    }

    @Override
    public RedStarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContent).inflate(R.layout.red_star_main_item,parent,false);
        return new RedStarAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RedStarAdapter.ViewHolder holder, final int position) {
        // Reads the row's user once for display. The default avatar shows while the image loads
        // and also when loading fails. The click listener looks the item up again by position at
        // the moment of the tap.
        UserInfo userInfo = list.get(position).user;
        //用户头像
        Glide.with(mContent).load(userInfo.headPic)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_user)
                        .error(R.drawable.ic_default_user)).into(holder.img_red_userHeader);
        holder.img_red_userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showUser((Activity)mContent,list.get(position).user);
            }
        });
        //用户名称
        holder.tv_red_username.setText(userInfo.userName);
        //认证标签
        RedStarRcertificationUtil.setImageLabel(holder.img_red_attest,userInfo.vip,userInfo.vipFrom);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return list == null?0: list.size();
    }

    /**
     * Holds the three views looked up once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_red_userHeader; // 头像
        private TextView tv_red_username;   // 用户名
        private ImageView img_red_attest;   //认证图标
        public ViewHolder(View itemView) {
            super(itemView);
            img_red_userHeader = (CircleImageView) itemView.findViewById(R.id.img_red_userHeader);
            tv_red_username = (TextView) itemView.findViewById(R.id.tv_red_username);
            img_red_attest = (ImageView) itemView.findViewById(R.id.img_red_attest);
        }
    }
}
