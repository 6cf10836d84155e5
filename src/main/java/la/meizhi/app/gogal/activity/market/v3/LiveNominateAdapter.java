/*
 * Renders recommended live programs as cards showing a cover, the host's avatar, a VIP badge, the
 * host's name and the recommendation text. Every item view is inflated with this adapter as its
 * click listener. onBindViewHolder stores the bound ProductRecommendProgram as the item view's
 * tag, and onClick reads that tag back and forwards it to the OnItemClickListener registered
 * through setOnItemClickListener. The list given to the constructor is kept by reference, so
 * getItemCount and binding follow whatever that list holds.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.product.ProductRecommendProgram;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.RoundedImageView;

public class LiveNominateAdapter extends RecyclerView.Adapter<LiveNominateAdapter.HolderView> implements View.OnClickListener {

    /**
     * This is the caller's list object, not a copy. The caller must notify the adapter after
     * changing it.
     */
    private List<ProductRecommendProgram> programs;
    private Context context;

    public LiveNominateAdapter(Context context, List<ProductRecommendProgram> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {

        // Because the view is inflated with a null parent, the layout_ attributes on the XML root
        // are not applied to it.
        View view = View.inflate(context, R.layout.item_live_nominate, null);
        // One listener, the adapter itself, serves every card. Which card was tapped is known only
        // through the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(HolderView holderView, int position) {
        ProductRecommendProgram programRecommendation = programs.get(position);
        // Both program and program.user must be non-null, or binding throws.
        UserInfo userInfo = programRecommendation.program.user;
        // the click handler reads the bound program from the item view's tag
        holderView.itemView.setTag(programRecommendation);

        // An empty coverPic skips the load, so the image view is not updated on this bind.
        if (!"".equals(programRecommendation.program.coverPic)) {
            ImageLoader.getInstance().displayImage(programRecommendation.program.coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM, holderView.mNominateCover, DisplayImageUtils.getOptionsForBanner());
        }
        if (!"".equals(userInfo.headPic)) {
            // Appends a parameter requesting a 100 by 100 version of the avatar. An empty headPic
            // skips the load.
            ImageLoader.getInstance().displayImage(userInfo.headPic + "?imageView2/1/w/100/h/100", holderView.mNominateUserPhoto, DisplayImageUtils.getOptionsForBanner());
        }
        // Visibility is set on both branches because holders are recycled. vipFrom 0 shows red and
        // 1 shows blue; any other value clears the badge image.
        if (userInfo.vip == 1) {
            holderView.mNominateUserVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                holderView.mNominateUserVip.setImageResource(R.drawable.ic_v_small_red);
            } else if (userInfo.vipFrom == 1) {
                holderView.mNominateUserVip.setImageResource(R.drawable.ic_v_small_blue);
            } else {
                holderView.mNominateUserVip.setImageDrawable(null);
            }
        } else {
            holderView.mNominateUserVip.setVisibility(View.GONE);
        }

        holderView.mNominateUserName.setText(userInfo.userName);
        holderView.mNominateTitle.setText(programRecommendation.recommend);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the ProductRecommendProgram set during binding. If no listener has been
        // registered, the tap is ignored.
        ProductRecommendProgram programRecommendation = (ProductRecommendProgram) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(programRecommendation);
        }
    }

    /**
     * Caches each card's child views once per holder, so binding avoids repeated findViewById
     * calls.
     */
    class HolderView extends RecyclerView.ViewHolder {
        private RoundedImageView mNominateCover;
        private RelativeLayout mNominateUserLayout;
        private CircleImageView mNominateUserPhoto;
        private ImageView mNominateUserVip;
        private TextView mNominateUserName;
        private TextView mNominateTitle;

        public HolderView(View itemView) {
            super(itemView);
            mNominateCover= (RoundedImageView) itemView.findViewById(R.id.nominate_cover);
            mNominateUserLayout= (RelativeLayout) itemView.findViewById(R.id.nominate_user_layout);
            mNominateUserPhoto= (CircleImageView) itemView.findViewById(R.id.nominate_user_photo);
            mNominateUserVip= (ImageView) itemView.findViewById(R.id.nominate_user_vip);
            mNominateUserName= (TextView) itemView.findViewById(R.id.nominate_user_name);
            mNominateTitle= (TextView) itemView.findViewById(R.id.nominate_title);
        }
    }


    /**
     * Receives the whole recommendation entry, not only its program, for the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(ProductRecommendProgram programRecommendation);
    }

    /**
     * This stays null until setOnItemClickListener is called, and until then taps do nothing.
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
