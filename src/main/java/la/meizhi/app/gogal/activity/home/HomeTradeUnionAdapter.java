/*
 * Binds ProgramInfo items into a RecyclerView as full-width "big" cards or two-column "small"
 * cards, with an optional header row and a footer loading row at the end. getItemViewType picks
 * header (-1), footer (-2), TYPE_BIG or TYPE_SMALL, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder subtracts the header row before indexing mItems. A tap on a cover
 * goes to OnEntryProgramClickListener, and a tap on the avatar in a big card opens the user
 * through ActivityHelper. Big cards appear only when the layout manager is a GridLayoutManager
 * with span count 1.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.BaseRecyclerViewAdapter;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.utils.RedStarRcertificationUtil;
import la.meizhi.app.utils.ScreenSizeUtils;

public class HomeTradeUnionAdapter extends BaseRecyclerViewAdapter<ProgramInfo> {

    private static final int TYPE_BIG = 1;
    private static final int TYPE_SMALL = 2;

    /**
     * May be null; both click handlers check it before calling.
     */
    public OnEntryProgramClickListener onEntryProgramClickListener;

    public void setOnEntryProgramClickListener(OnEntryProgramClickListener onEntryProgramClickListener) {
        this.onEntryProgramClickListener = onEntryProgramClickListener;
    }

    public HomeTradeUnionAdapter(Context mContext, List<ProgramInfo> mItems) {
        super(mContext, mItems);
    }

    /**
     * The position passed to onEntry indexes mItems with the header row already removed, not the
     * adapter position.
     */
    public interface OnEntryProgramClickListener{
        void onEntry(View view, int position, ProgramInfo info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header holder wraps the existing mHeaderView instead of inflating one.
        if (viewType == -1) {
            holder = new RecyclerView.ViewHolder(mHeaderView) {
            };
        } else if (viewType == -2) {
            // A footer is inflated fresh on each creation, replaces the earlier mFooterView
            // reference and starts GONE, so it stays hidden until shown elsewhere.
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.widget_loading_view, null, false);
            mFooterView.setVisibility(View.GONE);
            holder = new RecyclerView.ViewHolder(mFooterView) {
            };
        } else {
            View view;
            // Any non-header, non-footer type other than TYPE_BIG gets the small layout.
            if (viewType == TYPE_BIG) {
                view = LayoutInflater.from(mContext).inflate(R.layout.home_union_item_big, parent, false);
                holder = new BigItemVieHolder(view);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.home_union_item_small, parent, false);
                holder = new SmallItemVieHolder(view);
            }
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header, adapter position 3 binds mItems.get(2).
        if (hasHeadView) {
            position--;
        }
        // The final copy is captured by the click listeners, so they read the index fixed at bind
        // time.
        final int mPosition = position;
        if (holder instanceof BigItemVieHolder) {
            BigItemVieHolder mBigHolder = (BigItemVieHolder) holder;
            // Makes the cover a square whose sides both equal the first element of
            // ScreenSizeUtils.getScreenSize.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSizeUtils.getScreenSize(mContext)[0]
                    , ScreenSizeUtils.getScreenSize(mContext)[0]);
            params.width = ScreenSizeUtils.getScreenSize(mContext)[0];
            params.height = ScreenSizeUtils.getScreenSize(mContext)[0];
            mBigHolder.mCoverPic.setLayoutParams(params);
            final String path = mItems.get(position).coverPic;
            //加载标题，用户名
            if (!TextUtils.isEmpty(mItems.get(position).title)) {
                mBigHolder.mTitle.setText(mItems.get(position).title);
            } else {
                mBigHolder.mTitle.setText("");
            }
            // Each item must have a non-null user, since user fields are read without a check.
            if (!TextUtils.isEmpty(mItems.get(position).user.userName)) {
                mBigHolder.mUserName.setText(mItems.get(position).user.userName);
            } else {
                mBigHolder.mUserName.setText("");
            }
            // The badge on mAttest depends on the user's vip and vipFrom values.
            RedStarRcertificationUtil.setImageLabel(mBigHolder.mAttest,
                    mItems.get(position).user.vip,
                    mItems.get(position).user.vipFrom);
            // An empty location shows fixed placeholder text, so a recycled view never keeps the
            // previous item's location.
            if (!TextUtils.isEmpty(mItems.get(position).location)) {
                mBigHolder.mLocation.setText(mItems.get(position).location);
            } else {
                mBigHolder.mLocation.setText("迷路中...");
            }
            // The count gets the "人" suffix, for example playNum 120 shows "120人".
            mBigHolder.mPlayNum.setText(String.valueOf(mItems.get(position).playNum) + "人");
            // Online and waiting items both use ic_dian; any other state shows the replay label
            // with dot_now.
            if (mItems.get(position).state == ProgramInfo.PROGRAM_STATE_ONLINE) {
                mBigHolder.mPlayState.setText("正在直播");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dian);
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds come
                // from the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBigHolder.mPlayState.setCompoundDrawables(drawable, null, null, null);
            } else if (mItems.get(position).state == ProgramInfo.PROGRAM_STATE_WAITING) {
                mBigHolder.mPlayState.setText("等待回放");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_dian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBigHolder.mPlayState.setCompoundDrawables(drawable, null, null, null);
            } else {
                mBigHolder.mPlayState.setText("直播回放");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.dot_now);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBigHolder.mPlayState.setCompoundDrawables(drawable, null, null, null);
            }
            //加载个人头像
            Glide.with(mContext)
                    .load(mItems.get(position).user.headPic)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_default_user)
                            .error(R.drawable.ic_default_user))
                    .into(mBigHolder.mHeader);
            //加载封面
            Glide.with(mContext)
                    .load(path)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_cover)
                            .error(R.drawable.default_cover))
                    .into(mBigHolder.mCoverPic);

            // Listeners are replaced on each bind, so a recycled holder never keeps an old item's
            // handler.
            mBigHolder.mHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires mContext to be an Activity.
                    ActivityHelper.showUser((Activity) mContext, mItems.get(mPosition).user);
                }
            });
            mBigHolder.mCoverPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEntryProgramClickListener != null) {
                        onEntryProgramClickListener.onEntry(v, mPosition, mItems.get(mPosition));
                    }
                }
            });
        } else if (holder instanceof SmallItemVieHolder) {
            SmallItemVieHolder mSmallViewHolder = (SmallItemVieHolder) holder;
            int dp10 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10);
            int dp2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_2);
            int dp4 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
            // Even positions are the left column and odd positions the right; each gets dp10 on
            // its outer side and dp2 on its inner side. Positions 0 and 1 get a dp10 top padding
            // and later rows get dp4. For example, position 3 gets (dp2, dp4, dp10, 0). Parity
            // uses the header-adjusted position.
            if (position % 2 == 0) {
                if (position < 2) {
                    mSmallViewHolder.itemView.setPadding(dp10, dp10, dp2, 0);
                } else {
                    mSmallViewHolder.itemView.setPadding(dp10, dp4, dp2, 0);
                }
            } else {
                if (position < 2) {
                    mSmallViewHolder.itemView.setPadding(dp2, dp10, dp10, 0);
                } else {
                    mSmallViewHolder.itemView.setPadding(dp2, dp4, dp10, 0);
                }
            }
            // Text fields are always reset, so recycled views never show stale text.
            if (!TextUtils.isEmpty(mItems.get(position).user.userName)) {
                mSmallViewHolder.mUserName.setText(mItems.get(position).user.userName);
            } else {
                mSmallViewHolder.mUserName.setText("");
            }
            mSmallViewHolder.mPlayNum.setText(String.valueOf(mItems.get(position).playNum) + "人");
            if (!TextUtils.isEmpty(mItems.get(position).title)) {
                mSmallViewHolder.mTitle.setText(mItems.get(position).title);
            } else {
                mSmallViewHolder.mTitle.setText("");
            }
            //加载封面
            Glide.with(mContext)
                    .load(mItems.get(position).coverPic)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_cover)
                            .error(R.drawable.default_cover))
                    .into(mSmallViewHolder.mRImageView);
            mSmallViewHolder.mRImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEntryProgramClickListener != null) {
                        onEntryProgramClickListener.onEntry(v, mPosition, mItems.get(mPosition));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_BIG;
        // The header check runs before the footer check, so position 0 is the header whenever
        // hasHeadView is set.
        if (hasHeadView && position == 0) {
            type = -1;
        } else if (position == getItemCount() - 1) {
            type = -2;
        } else {
            // A non-grid layout manager, or a grid with more than one span, gives TYPE_SMALL.
            if (mLayoutManger instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManger;
                if (gridLayoutManager.getSpanCount() == 1) {
                    return TYPE_BIG;
                }
            }
            type = TYPE_SMALL;
        }
        return type;
    }

    /**
     * Looks up all card views once per holder so binding avoids repeated findViewById calls.
     */
    public static class BigItemVieHolder extends RecyclerView.ViewHolder {
        public ImageView mCoverPic, mAttest;
        public TextView mTitle;
        public CircleImageView mHeader;
        public TextView mUserName, mLocation, mPlayNum, mPlayState;

        public BigItemVieHolder(View itemView) {
            super(itemView);
            mCoverPic = (ImageView) itemView.findViewById(R.id.img_home_union_cover_pic);
            mAttest = (ImageView) itemView.findViewById(R.id.img_home_union_user_attest);
            mTitle = (TextView) itemView.findViewById(R.id.tv_program_title);
            mHeader = (CircleImageView) itemView.findViewById(R.id.img_home_union_user_header);
            mUserName = (TextView) itemView.findViewById(R.id.tv_home_union_user_name);
            mLocation = (TextView) itemView.findViewById(R.id.tv_home_union_location);
            mPlayNum = (TextView) itemView.findViewById(R.id.tv_play_num);
            mPlayState = (TextView) itemView.findViewById(R.id.tv_live_state);
        }
    }

    /**
     * The fields are private, but the enclosing adapter can still reach them because this class is
     * nested inside it.
     */
    public static class SmallItemVieHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mRImageView;
        private TextView mTitle;
        private TextView mUserName;
        private TextView mPlayNum;

        public SmallItemVieHolder(View itemView) {
            super(itemView);
            mRImageView = (RoundedImageView) itemView.findViewById(R.id.r_img_cover_pic);
            mUserName = (TextView) itemView.findViewById(R.id.tv_userName);
            mPlayNum = (TextView) itemView.findViewById(R.id.tv_play_num);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
