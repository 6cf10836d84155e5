/*
 * Shows a list of users in a RecyclerView, each cell with a round head image, a name and an
 * optional VIP badge, and reports taps on a cell to one listener along with that cell's UserInfo.
 * The adapter keeps its own list, which update replaces wholesale before asking for a full redraw.
 * onCreateViewHolder wires the cell root to the adapter's own onClick. onBindViewHolder stores the
 * bound UserInfo as the root's tag and also sets a listener on the inner layout, so both paths
 * deliver the same item.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.StringUtils;

public class HotUserAdapter extends RecyclerView.Adapter<HotUserAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called; every click path checks it, so taps before then
     * are ignored.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private Context mContext;
    /**
     * Owned by the adapter: update copies the caller's elements in, so later changes to the
     * caller's list are not seen until update is called again.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * The type View holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mBaseLayout;
        CircleImageView mImage;
        TextView mName;
        ImageView mMore;
        ImageView mVip;

        public ViewHolder(View itemView) {
            super(itemView);
            mBaseLayout = (LinearLayout) itemView.findViewById(R.id.base_hot_user);
            mImage = (CircleImageView) itemView.findViewById(R.id.hot_user_image);
            mName = (TextView) itemView.findViewById(R.id.hot_user_name);
            mMore = (ImageView) itemView.findViewById(R.id.more_notify);
            mVip = (ImageView) itemView.findViewById(R.id.hot_user_vip);
        }
    }

    /**
     * The interface On recycler view item click listener.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, UserInfo data);

        void onMoreClick();
    }

    /**
     * Instantiates a new Hot user adapter.
     *
     * @param context 上下文，用于加载资源
     */
    public HotUserAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_hot_user, viewGroup, false);
        // The adapter itself handles the root click and reads the UserInfo back from the tag that
        // onBindViewHolder sets, so the tag must be set on every bind.
        view.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final UserInfo info = userList.get(position);
        // Set on every bind so the root's click handler gets the item for the current position,
        // even when the holder is reused for another row.
        viewHolder.itemView.setTag(info);
        String userImage = info.headPic;
        // The suffix is added only for a non-empty URL, so an empty or null head picture is handed
        // to the image loader unchanged.
        if (!StringUtils.isNull(userImage)) {
            userImage = userImage + "?imageView2/1/w/200/h/200";
        }
        ImageLoader.getInstance().displayImage(
                userImage, viewHolder.mImage,
                DisplayImageUtils.getOptionsForHead());
        // A null name becomes an empty string, so a recycled cell does not keep the previous
        // user's name.
        viewHolder.mName.setText(info.userName != null ? info.userName : "");

        // findViewById returns null when the id is absent from the inflated layout, so the badge
        // is handled only when the layout has it.
        if (viewHolder.mVip != null) {
            // vip 1 shows the badge, and vipFrom 0 to 4 picks one of five icons; for example, vip
            // 1 with vipFrom 2 shows the merchant icon.
            if (info.vip == 1) {
                viewHolder.mVip.setVisibility(View.VISIBLE);
                if (info.vipFrom == 0) {
                    viewHolder.mVip.setImageResource(R.drawable.ic_vip_personal);
                } else if (info.vipFrom == 1) {
                    viewHolder.mVip.setImageResource(R.drawable.ic_vip_reder);
                } else if (info.vipFrom == 2) {
                    viewHolder.mVip.setImageResource(R.drawable.ic_vip_merchant);
                } else if (info.vipFrom == 3) {
                    viewHolder.mVip.setImageResource(R.drawable.ic_vip_enterprise);
                } else if (info.vipFrom == 4) {
                    viewHolder.mVip.setImageResource(R.drawable.ic_vip_official);
                }
            } else {
                viewHolder.mVip.setVisibility(View.GONE);
            }
        }

        // A new listener is made on each bind so that it closes over this position's UserInfo.
        viewHolder.mBaseLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            {
                                mOnItemClickListener.onItemClick(v, info);
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * 更新数据
     *
     * @param infos
     */
    public void update(List<UserInfo> infos) {
        // Clearing first means a call with an empty list empties the view; the list passed in must
        // not be null, since addAll reads it.
        userList.clear();
        userList.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (UserInfo) view.getTag());
        }
    }

    /**
     * Sets on item click listener.
     *
     * @param mOnItemClickListener the m on item click listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
