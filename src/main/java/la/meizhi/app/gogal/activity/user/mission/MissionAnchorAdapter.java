/*
 * Binds a list of TaskAnchorInfo entries to RecyclerView items, each showing the entry's user
 * avatar and VIP badge. The type passed to the constructor, TYPE_APPLY or TYPE_FILT, stays fixed
 * for the adapter's life. It decides which layout onCreateViewHolder inflates, which pair of views
 * HolderView looks up, and which pair onBindViewHolder fills. Tapping an avatar passes that
 * entry's UserInfo to the OnPicClickListener, if one is set.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.StringUtils;

public class MissionAnchorAdapter extends RecyclerView.Adapter<MissionAnchorAdapter.HolderView> {
    public static final int TYPE_APPLY = 1;
    public static final int TYPE_FILT = 2;
    /**
     * Read by onCreateViewHolder, HolderView and onBindViewHolder alike. All three must agree
     * because the adapter reports a single view type.
     */
    private int type;

    /**
     * The caller's list is held as given, so getItemCount follows its current size; the caller
     * must notify the adapter after changing it.
     */
    private List<TaskAnchorInfo> infos;
    private Context mContext;

    private OnPicClickListener picClickListener;

    public MissionAnchorAdapter(Context context, int type, List<TaskAnchorInfo> infos) {
        this.mContext = context;
        this.type = type;
        this.infos = infos;
    }

    @Override
    public void onBindViewHolder(HolderView holder, int position) {
        // Only the entry's userInfo is used, and an entry whose userInfo is null gets nothing
        // bound.
        final UserInfo info = infos.get(position).userInfo;
        String url;
        if (info != null) {
            // For TYPE_APPLY only applyPic and applyVip were looked up, so this branch touches
            // only those two views.
            if (type == TYPE_APPLY) {

                if (info != null) {
                    url = info.headPic;
                    // The resize query is added only to a non-empty headPic; a null or empty URL
                    // reaches the loader unchanged.
                    if (!StringUtils.isNull(url)) {
                        url += "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(url, holder.applyPic, DisplayImageUtils.getOptionsForHead());
                }

                // vip 1 shows the badge: vipFrom 0 gives red and 1 gives blue. Any other vipFrom
                // clears the image.
                if (info.vip == 1) {
                    holder.applyVip.setVisibility(View.VISIBLE);
                    if (info.vipFrom == 0) {
                        holder.applyVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (info.vipFrom == 1) {
                        holder.applyVip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.applyVip.setImageDrawable(null);
                    }
                } else {
                    holder.applyVip.setVisibility(View.GONE);
                }

                // A new listener on each bind captures this position's UserInfo, so a recycled
                // holder reports the user it now shows.
                holder.applyPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (picClickListener != null) {
                            picClickListener.onPicClick(info);
                        }
                    }
                });
            } else if (type == TYPE_FILT) {

                if (info != null) {
                    url = info.headPic;
                    if (!StringUtils.isNull(url)) {
                        url += "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(url, holder.anchorPic, DisplayImageUtils.getOptionsForHead());
                }

                // Applies the same VIP badge rule as the TYPE_APPLY branch, this time to
                // anchorVip.
                if (info.vip == 1) {
                    holder.anchorVip.setVisibility(View.VISIBLE);
                    if (info.vipFrom == 0) {
                        holder.anchorVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (info.vipFrom == 1) {
                        holder.anchorVip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.anchorVip.setImageDrawable(null);
                    }
                } else {
                    holder.anchorVip.setVisibility(View.GONE);
                }

                holder.anchorPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (picClickListener != null) {
                            picClickListener.onPicClick(info);
                        }
                    }
                });
            }
        }

    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used; the layout depends only on the adapter's type.
        View view = null;
        if (type == TYPE_APPLY) {
            view = View.inflate(mContext, R.layout.item_mission_apply, null);
        } else if (type == TYPE_FILT) {
            view = View.inflate(mContext, R.layout.item_mission_anchor, null);
        }
        return new HolderView(view);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    class HolderView extends RecyclerView.ViewHolder {
        CircleImageView applyPic;
        ImageView applyVip;
        RelativeLayout anchorBase;
        CircleImageView anchorPic;
        ImageView anchorVip;

        public HolderView(View itemView) {
            super(itemView);
            // Only the field pair matching type is filled and the other pair stays null;
            // anchorBase is not assigned here.
            if (type == TYPE_APPLY) {
                applyPic = (CircleImageView) itemView.findViewById(R.id.item_apply_pic);
                applyVip = (ImageView) itemView.findViewById(R.id.item_apply_vip);
            } else if (type == TYPE_FILT) {
                anchorPic = (CircleImageView) itemView.findViewById(R.id.item_anchor_pic);
                anchorVip = (ImageView) itemView.findViewById(R.id.item_anchor_vip);
            }
        }
    }

    public interface OnPicClickListener {
        void onPicClick(UserInfo info);
    }

    /**
     * Replaces any earlier listener. Avatar clicks read the field when they happen, so a listener
     * set later still applies to items already bound.
     */
    public void setOnPicClickListener(OnPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }
}
