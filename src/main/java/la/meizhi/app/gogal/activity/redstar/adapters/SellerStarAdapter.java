/*
 * Feeds a RecyclerView of recommended users, taken from RedRecommendInfo.user, and picks one of
 * three row layouts from the type given to the constructor. For type 0 the first item is shown
 * large: getItemViewType marks position 0 as TYPE_BIG, the span lookup installed on attach makes
 * that item take the full grid width, and onBindViewHolder gives it a dp_168 square while later
 * items get a dp_84 square. Each bind loads the avatar and name and makes an avatar tap open the
 * user through ActivityHelper, which casts the context to Activity.
 */
package la.meizhi.app.gogal.activity.redstar.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;

/**
 * 首页商家之星adapter
 */

public class SellerStarAdapter extends RecyclerView.Adapter<SellerStarAdapter.ViewHolder> {

    private Context mContent;
    private List<RedRecommendInfo> list;
    /**
     * The constructor fixes this value and it is read in onCreateViewHolder, onBindViewHolder and
     * getItemViewType; any value other than 0 or 1 uses the third layout.
     */
    private int layout_type;//0： 商家之星，1： 直播之星 其他：新秀之星
    private static final int TYPE_BIG = 0;
    private static final int TYPE_NORMAL = 1;

    public SellerStarAdapter(Context context, List<RedRecommendInfo> userInfoList, int type) {
        mContent = context;
        list = userInfoList;
        layout_type = type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read when the adapter is attached, so it must be set on the
        // RecyclerView before setAdapter; with none, or one that is not a GridLayoutManager, no
        // span lookup is installed.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with a span count of 3 in type 0: position 0 returns 3 and fills its
                    // row, and every later position returns 1, so three normal tiles share each
                    // row after it.
                    return (getItemViewType(position) == TYPE_BIG) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not used; only layout_type picks the layout, so in type 0 the
        // big and normal tiles share one layout and differ only in the layout params set at bind
        // time.
        if (layout_type == 0) {
            View view = LayoutInflater.from(mContent).inflate(R.layout.red_seller_main_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else if (layout_type == 1) {
            View view = LayoutInflater.from(mContent).inflate(R.layout.red_live_main_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(mContent).inflate(R.layout.red_new_main_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each RedRecommendInfo in the list must carry a non-null user, since its avatar and name
        // are read straight away.
        UserInfo in = list.get(position).user;
        Glide.with(mContent).load(in.headPic)
                .apply(new RequestOptions()
                .placeholder(R.drawable.ic_default_user)
                .error(R.drawable.ic_default_user))
                .into(holder.img_red_userHeader);

        holder.tv_red_username.setText(in.userName);
        holder.img_red_userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up by the bound position at tap time.
                ActivityHelper.showUser((Activity) mContent, list.get(position).user);
            }
        });
        // Only type 0 replaces the item's layout params; the other types keep the size given by
        // their own layout files.
        if (layout_type == 0) {
            if (getItemViewType(position) == TYPE_BIG) {
                // The big tile is a square of R.dimen.dp_168 pixels, with right and bottom margins
                // of R.dimen.dp_5 that space it from its neighbours.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mContent.getResources().getDimensionPixelSize(R.dimen.dp_168),
                        mContent.getResources().getDimensionPixelSize(R.dimen.dp_168)
                );
                params.rightMargin = mContent.getResources().getDimensionPixelSize(R.dimen.dp_5);
                params.bottomMargin = mContent.getResources().getDimensionPixelSize(R.dimen.dp_5);
                holder.itemView.setLayoutParams(params);
            } else {
                // Normal tiles are a square of R.dimen.dp_84 pixels with the same margins as the
                // big tile.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mContent.getResources().getDimensionPixelSize(R.dimen.dp_84),
                        mContent.getResources().getDimensionPixelSize(R.dimen.dp_84)
                );
                params.rightMargin = mContent.getResources().getDimensionPixelSize(R.dimen.dp_5);
                params.bottomMargin = mContent.getResources().getDimensionPixelSize(R.dimen.dp_5);
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For type 0, position 0 maps to TYPE_BIG and every other position to TYPE_NORMAL; for
        // other types the view type comes from the base class.
        return layout_type != 0 ? super.getItemViewType(position) : position == 0 ? TYPE_BIG : TYPE_NORMAL;
    }

    /**
     * Holds the avatar and name views found once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_red_userHeader;
        private TextView tv_red_username;

        public ViewHolder(View itemView) {
            super(itemView);
            img_red_userHeader = (ImageView) itemView.findViewById(R.id.img_red_userHeader);
            tv_red_username = (TextView) itemView.findViewById(R.id.tv_red_username);
        }
    }
}
