/*
 * Binds a pageable list of UserInfo search results into rows that show the avatar, a certification
 * badge, the name, the room number and an intro, and reuses rows through a ViewHolder kept in each
 * row's tag. The row's close icon removes that user from the shared mItems list and redraws the
 * list. A tap on the avatar opens that user through ActivityHelper with mContext cast to Activity,
 * so the adapter must be built with an Activity context.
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
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.RedStarRcertificationUtil;

/**
 * 我的搜索红人adapter
 */
public class SearchRedStarAdapter extends PagingBaseAdapter<UserInfo> {

    public SearchRedStarAdapter(Context context) {
        super(context);
    }

    public SearchRedStarAdapter(Context context, List<UserInfo> items) {
        super(context, items);
    }

    /**
     * Every row reports the same id, 0, whatever its position or user.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and the six view lookups run only when there is no recycled row; a recycled
        // row gets its holder back from the tag set below, which saves a findViewById pass on each
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.red_star_search_item, parent, false);
            holder.img_userHeader = (CircleImageView) convertView.findViewById(R.id.img_userHeader);
            holder.img_attest = (ImageView) convertView.findViewById(R.id.img_attest);
            holder.img_close = (ImageView) convertView.findViewById(R.id.img_close);
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_roomId = (TextView) convertView.findViewById(R.id.tv_roomId);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo user = mItems.get(position);
        // Glide shows the default user drawable both while the avatar loads and when the load
        // fails, so a recycled row never keeps the previous user's face.
        Glide.with(mContext).load(user.headPic)
                .apply(new RequestOptions()
                .error(R.drawable.ic_default_user)
                .placeholder(R.drawable.ic_default_user))
        .into(holder.img_userHeader);
        // The badge shown in img_attest is chosen by RedStarRcertificationUtil from the user's vip
        // and vipFrom values.
        RedStarRcertificationUtil.setImageLabel(holder.img_attest,user.vip,user.vipFrom);

        holder.tv_userName.setText(user.userName);
        holder.tv_roomId.setText("够格号："+user.roomNo);
        // A null or empty intro falls back to fixed placeholder text, so every bind writes this
        // field and a recycled row cannot keep an older intro.
        holder.tv_intro.setText((user.intro!=null && !user.intro.isEmpty())?user.intro:"主播很懒，未留下签名！");

        // Listeners are set again on each bind so a recycled row's handlers use the position it
        // now shows; after removal, notifyDataSetChanged rebinds the visible rows with their new
        // positions.
        holder.img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItems.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.img_userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from mItems again at tap time instead of using the user
                // captured at bind time.
                ActivityHelper.showUser((Activity) mContext, mItems.get(position));
            }
        });

        return convertView;
    }

    /**
     * Caches the six child views of one row so they are found only once per inflated row.
     */
    private class ViewHolder {
        public CircleImageView img_userHeader;
        public ImageView img_attest;
        public ImageView img_close;
        public TextView tv_userName;
        public TextView tv_roomId;
        public TextView tv_intro;
    }
}
