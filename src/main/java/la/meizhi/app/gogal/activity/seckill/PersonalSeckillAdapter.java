/*
 * Binds a list of UserProductActivityInfo rows to image cells in a RecyclerView and forwards taps
 * to one OnItemClickListener. Each row shows its banner, or a bundled drawable when the banner is
 * null. When upaId is -1, the row shows a text cell instead of an image. The adapter itself is the
 * click listener of every cell, and it finds the row through the position that onBindViewHolder
 * stores as the view tag.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;

public class PersonalSeckillAdapter extends RecyclerView.Adapter<PersonalSeckillAdapter.HolderView> implements View
        .OnClickListener {
    public Context mContext;
    /**
     * getItemCount and every bind read this list directly, so the caller's changes appear after a
     * notify call.
     */
    public List<UserProductActivityInfo> seckillInfos;
    public PersonalSeckillAdapter.OnItemClickListener mOnItemClickListener;

    public PersonalSeckillAdapter(Context context, List<UserProductActivityInfo> seckillInfos) {
        this.mContext = context;
        this.seckillInfos = seckillInfos;
    }

    @Override
    public PersonalSeckillAdapter.HolderView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(mContext, R.layout.item_just_image, null);
        // One listener is shared by all cells, and the row is resolved from the tag at click time.
        view.setOnClickListener(this);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(PersonalSeckillAdapter.HolderView holderView, int position) {
        // The tag is refreshed on every bind, so a recycled cell reports its current position.
        holderView.itemView.setTag(position);
        UserProductActivityInfo info = seckillInfos.get(position);
        // upaId -1 marks the extra text cell. Both visibilities are set in each branch because
        // cells are recycled and may still show the other state.
        if (info.upaId == -1) {
            holderView.mBannerImage.setVisibility(View.GONE);
            holderView.mItemMore.setVisibility(View.VISIBLE);
        } else {
            holderView.mBannerImage.setVisibility(View.VISIBLE);
            holderView.mItemMore.setVisibility(View.GONE);
            if (info.banner != null) {
                // The crop parameter from QiNiuConfig is appended to the banner URL before
                // loading.
                ImageLoader.getInstance().displayImage(info.banner + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT,
                        holderView.mBannerImage, DisplayImageUtils.getOptionsForBanner());
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837893", holderView.mBannerImage,
                        DisplayImageUtils.getOptionsForBanner());
            }
        }
    }

    @Override
    public int getItemCount() {
        return seckillInfos.size();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Taps are dropped until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, position);
        }
    }

    public void setOnItemClickListener(PersonalSeckillAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class HolderView extends RecyclerView.ViewHolder {
        ImageView mBannerImage;
        TextView mItemMore;

        public HolderView(View itemView) {
            super(itemView);
            mBannerImage = (ImageView) itemView.findViewById(R.id.item_image);
            mItemMore = (TextView) itemView.findViewById(R.id.item_more);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
