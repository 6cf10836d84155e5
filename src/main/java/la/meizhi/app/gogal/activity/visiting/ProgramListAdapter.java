/*
 * Binds programs and banner items into the rows of a paged list, building each row through the
 * static createProgramView so other adapters can reuse the same binding. Each bound button gets
 * the program as its tag, or for the avatar the program's user, and this adapter as its click
 * listener. onClick dispatches on the view id, handles avatar taps itself, and forwards the rest
 * to an optional OnProgramListener set with setListener. The update methods rebuild mItems in
 * place to swap in a refreshed program, and the type field selects the mission-list styling and
 * the product-row statistics.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.mission.ProgramListActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ValidateHelper;

public class ProgramListAdapter extends PagingBaseAdapter<ProgramInfo> implements View.OnClickListener {

    public int type; // 标记列表项目所属列表
    /**
     * Values for the type argument of update(ProgramInfo, int, int), naming which counter the
     * given number replaces.
     */
    public static final int SHARENUM = 1;//分享
    public static final int PARISENUM = 2;//赞
    private Activity mActivity;//用于跳转
    private OnProgramListener listener;
    /**
     * When false, rows show the update time instead of the follow button, avatar, VIP mark and
     * user name, and the related-product row is hidden.
     */
    private boolean mShowRefProduct = true;
    private static boolean isHost;


    public ProgramListAdapter(Activity context, int type, boolean showRefProduct, boolean isHost) {
        super(context);
        this.type = type;
        mActivity = context;
        mShowRefProduct = showRefProduct;
        ProgramListAdapter.isHost = isHost;
    }

    @Override
    public ProgramInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The program id serves as the row id, so item ids follow programs rather than positions.
        return getItem(position).programId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder = null;

        // Views are recycled: a new view gets a holder stored in its tag, and a reused view hands
        // that holder back, so view lookups run once per view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
            holder = ProgramViewHolder.create(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }

        ProgramInfo program = getItem(position);

        // isUserClickEnable and isShowCreateTime are hooks a subclass can override to change the
        // binding without rewriting it.
        return createProgramView(mActivity, convertView, holder, program, isUserClickEnable(),
                isShowCreateTime(), this, type, mShowRefProduct);
    }

    /**
     * Binds one program into a recycled row and returns the same view. Because the view may still
     * show a previous program, each branch sets visibility and content explicitly for the views it
     * touches. Clicks on the bound buttons go to the given listener, which reads the tags set
     * here.
     */
    public static View createProgramView(Activity activity, View convertView, ProgramViewHolder holder,
                                         ProgramInfo program, boolean isUserClickEnable,
                                         boolean isShowCreateTime, View.OnClickListener listener,
                                         int type, boolean showRefProduct) {


        // Banner items show only the banner root with its picture and title, and the program root
        // is hidden.
        if (program.isActive) {
            holder.rootProgram.setVisibility(View.GONE);
            holder.rootActive.setVisibility(View.VISIBLE);
            BannerObjInfo banner = program.mActive;
            String coverPic = banner.pictures;
            // An empty picture path loads the fixed drawable URI instead, so the image view is
            // always given something to load.
            if (!StringUtils.isNull(coverPic)) {
                coverPic = coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                ImageLoader.getInstance().displayImage(coverPic, holder.actImage,
                        DisplayImageUtils.getOptionForProgram());
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837895", holder.actImage,
                        DisplayImageUtils.getOptionForProgram());
            }
            holder.actTitle.setText(String.valueOf(banner.title));
        } else {
            holder.rootProgram.setVisibility(View.VISIBLE);
            holder.rootActive.setVisibility(View.GONE);

            // The follow state sets text, color and background together, so a recycled button
            // never mixes the two states.
            if (showRefProduct) {
                if (program.user.isIntro == 1) {//已关注
                    holder.tvFocus.setText(R.string.user_follow_suc);
                    holder.tvFocus.setTextColor(activity.getResources().getColor(R.color.cf54c8d));
                    holder.tvFocus.setBackgroundResource(R.drawable.bg_rect_gz_p);
                } else {
                    holder.tvFocus.setText(R.string.user_follow);
                    holder.tvFocus.setTextColor(activity.getResources().getColor(R.color.c4d4d4d));
                    holder.tvFocus.setBackgroundResource(R.drawable.bg_rect_gz);
                }
                // The program is the tag, so onFocus receives the whole program and not just its
                // user.
                holder.tvFocus.setTag(program);
                holder.tvFocus.setOnClickListener(listener);

                // 用户头像
                if (holder.userIconView != null) {
                    String headPic = program.user.headPic;
                    if (!StringUtils.isNull(headPic)) {
                        // The crop suffix is appended only to a non-empty path, so an empty avatar
                        // never becomes a bare suffix URL.
                        headPic = headPic + "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(headPic, holder.userIconView,
                            DisplayImageUtils.getOptionsForHead());
                    // The avatar gets its listener and UserInfo tag only when user clicks are
                    // enabled, and onClick ignores the tap when the tag is missing.
                    if (isUserClickEnable) {
                        holder.userIconView.setOnClickListener(listener);
                        holder.userIconView.setTag(program.user);
                    }
                }

                // 用户vip icon
                if (program.user.vip == 1) {
                    holder.vip.setVisibility(View.VISIBLE);
                    // vipFrom 0 picks the red mark and 1 the blue one; any other value keeps the
                    // mark visible but blank.
                    if (program.user.vipFrom == 0) {
                        holder.vip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (program.user.vipFrom == 1) {
                        holder.vip.setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.vip.setImageDrawable(null);
                    }
                } else {
                    holder.vip.setVisibility(View.GONE);
                }

                // 用户名
                String name = program.user.userName;
                // A missing name is shown as empty text, so the row does not keep the previous
                // user's name.
                if (StringUtils.isNull(name)) {
                    name = "";
                }
                holder.tvUserName.setText(name);
            } else {
                //更新时间
                holder.stageTime.setText(DateUtils.getDateByCreateTime(activity, program.createTime * 1000L));
            }

            // 视频标题
            String title="";
            if (program.tags != null && program.tags.length > 0) {
                title = program.tags[0];
            }
            if (!StringUtils.isNull(program.title)) {
                if (!StringUtils.isNull(title)) {
                    title = title + " | ";
                }
                title += program.title;
            }
            holder.titleView.setText(program.title);

            // 视频来源
            if (program.location == null || program.location.isEmpty()) {
                // Reached for a null or empty location, which shows the unknown-location label.
                holder.locationView.setText(R.string.unknown_location);
            } else {
                holder.locationView.setText(program.location);
            }

            // 播放次数（人数）
            holder.playNumView.setText(String.valueOf(program.playNum));
            // The creation time is shown only when the layout has a time view and isShowCreateTime
            // returns true, which the base class does not.
            if (holder.timeView != null && isShowCreateTime) {
                holder.timeView.setText(DateUtils.getDate(activity, program.createTime));
            }

            // 视频封面图
            String coverPic = program.coverPic;
            // Same fallback as the banner picture: an empty cover path loads the fixed drawable
            // URI.
            if (!StringUtils.isNull(coverPic)) {
                coverPic = coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                ImageLoader.getInstance().displayImage(coverPic, holder.coverView, DisplayImageUtils.getOptionForProgram());
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837895", holder.coverView,
                        DisplayImageUtils.getOptionForProgram());
            }

            // 视频播放按钮
            String timeString = activity.getString(R.string.program_type_default);
            // The play label starts as the default type text. A recorded program shows a fixed
            // label, unless its first video has a non-zero duration; then the duration is
            // formatted as a clock string. A pushed live program shows the text for its state.
            if (program.programType == ProgramInfo.PROGRAM_TYPE_VOD) {
                timeString = "录播";
                if (!ValidateHelper.isEmptyCollection(program.videoList) && program.videoList.size() > 0
                        && program.videoList.get(0).vDuration != 0) { //如果vDuration不为0
                    timeString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration);
                    holder.playView.setBackgroundResource(R.drawable.bg_rect_live);
                }
            } else if (program.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                // The parade, online, waiting and replay states set the live background, while the
                // offline state and unknown states leave the play view's background unchanged.
                switch (program.state) {
                    case ProgramInfo.PROGRAM_STATE_PARADE:{
                        timeString = activity.getString(R.string.program_state_parade);
                        holder.playView.setBackgroundResource(R.drawable.bg_rect_live);
                        break;
                    }
                    case ProgramInfo.PROGRAM_STATE_ONLINE:{
                        timeString = activity.getString(R.string.program_state_live);
                        holder.playView.setBackgroundResource(R.drawable.bg_rect_live);
                        break;
                    }
                    case ProgramInfo.PROGRAM_STATE_WAITING:{
                        timeString = activity.getString(R.string.program_state_waiting);
                        holder.playView.setBackgroundResource(R.drawable.bg_rect_live);
                        break;
                    }
                    case ProgramInfo.PROGRAM_STATE_REPLAY:{
                        timeString = activity.getString(R.string.program_state_replay);
                        holder.playView.setBackgroundResource(R.drawable.bg_rect_live);
                        break;
                    }
                    case ProgramInfo.PROGRAM_STATE_OFFLINE:{
                        timeString = activity.getString(R.string.program_invalid_offline);
                        break;
                    }
                    default:
                        break;
                }
            }
            holder.playView.setText(timeString);


            // 关联商品列表
            if (showRefProduct && holder.productListView != null) {
                // An existing adapter on the product row is reused through updateData, so
                // rebinding a recycled row builds no new adapter. ProductHListAdapter is the only
                // adapter type set on this view in the code here.
                if (program.productList != null && program.productList.size() > 0) {
                    holder.productListView.setVisibility(View.VISIBLE);
                    RecyclerView.Adapter<?> adapter = holder.productListView.getAdapter();
                    if (adapter != null) {
                        ((ProductHListAdapter) adapter).updateData(program.productList);
                    } else {
                        holder.productListView.setAdapter(new ProductHListAdapter(activity, type, program.productList));
                    }
                } else {
                    // With no products the row is hidden and its adapter dropped, so a reused view
                    // cannot show another program's products.
                    holder.productListView.setVisibility(View.GONE);
                    holder.productListView.setAdapter(null);
                }
            } else {
                holder.productListView.setVisibility(View.GONE);
                holder.productListView.setAdapter(null);
            }


            // 视频标签
            if (program.tags != null && program.tags.length > 1) {
                // Tags after the first are joined with commas, e.g. tags [a, b, c] give "b, c";
                // with one tag or none the tag view is hidden.
                String text = "";
                for (int i = 1; i < program.tags.length; i++) {
                    text += program.tags[i];
                    if (i < program.tags.length - 1) {
                        text += ", ";
                    }
                }
                holder.tagView.setText(text);
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            // 分享数、评论数、赞
            if (program.state == ProgramInfo.PROGRAM_STATE_PARADE) {
                // Programs in the parade state hide the share, review and praise row entirely.
                holder.subRootOperation.setVisibility(View.GONE);
            } else {
                // Each counter shows its number when positive and its label text otherwise, e.g. 0
                // shares shows the share label.
                int shareNum = program.shareNum;
                holder.tvShare.setText(shareNum > 0 ? String.valueOf(shareNum) : activity.getString(R.string.lab_share));

                int reviewNum = program.commentNum;
                holder.tvReview.setText(reviewNum > 0 ? String.valueOf(reviewNum) : activity.getString(R.string.lab_review));

                // The activity must be a BaseActivity here, or the cast throws ClassCastException.
                String praiseNum = MathUtils.getPraise(program.praiseNum, (BaseActivity) activity);
                holder.tvPrise.setText(praiseNum);


                // 视频主人专享功能
                if (program.user.userId == AppImp.getApp().getAS().getUserId() && program.isRecommend == 1 &&
                        program.state != ProgramInfo.PROGRAM_STATE_WAITING) {
                    // Reached only when the signed-in user owns the program, it is marked for
                    // recommendation, and it is not in the waiting state.
                    holder.recommend.setVisibility(View.VISIBLE);
                    holder.recommend.setImageResource(R.drawable.ic_recommend);
                    holder.recommend.setOnClickListener(listener);
                    holder.recommend.setTag(program);
                } else {
                    holder.recommend.setVisibility(View.GONE);
                }

                // The unshelve button is hidden on every bind here.
                holder.off.setVisibility(View.GONE);

                // Each action area carries the program, so the listener can tell which row was
                // tapped.
                holder.llShare.setOnClickListener(listener);
                holder.llShare.setTag(program);
                holder.llReview.setOnClickListener(listener);
                holder.llReview.setTag(program);
                holder.llPrise.setOnClickListener(listener);
                holder.llPrise.setTag(program);
                holder.subRootOperation.setVisibility(View.VISIBLE);
            }
        }

        // Mission lists drop the divider and outline checked items in red; this applies to banner
        // rows and program rows alike.
        if (type == ProgramListActivity.ADAPTER_TYPE_MISSION) {
            holder.bottomLine.setVisibility(View.GONE);
            if (program.isChecked == 1) {
                holder.baseLayout.setBackgroundResource(R.drawable.shape_outline_red);
            } else {
                holder.baseLayout.setBackgroundResource(R.color.transparent);
            }
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Subclasses can override this to inflate a different row layout; createProgramView checks the
     * avatar and time views for null before using them.
     */
    protected int getItemLayout() {
        return R.layout.item_grid_visiting;
    }

    /**
     * 是否可以点击用户
     */
    protected boolean isUserClickEnable() {
        return true;
    }

    protected boolean isShowCreateTime() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and each branch casts the tag that
        // createProgramView set. Without a listener, every action except the avatar tap is
        // ignored.
        int id = v.getId();

        if (id == R.id.ll_share) {
            if (listener != null)
                listener.onShare((ProgramInfo) v.getTag());

        } else if (id == R.id.ll_review) {
            if (listener != null) {
                listener.onReview((ProgramInfo) v.getTag());
            }
        } else if (id == R.id.ll_prise) {
            if (listener != null) {
                listener.onPraise((ProgramInfo) v.getTag());
            }

        }else if (id == R.id.img_user) {//点击头像
            // Avatar taps are handled here: they report a statistics event and open that user's
            // page.
            UserInfo entity = (UserInfo) v.getTag();
            if (entity != null) {
                //主页-头像
                StatService.trackCustomEvent(mActivity, "a_main_user_head", "主界面 头像");
                ActivityHelper.showUser(mActivity, entity);
            }
        } else if (id == R.id.tv_relevance) {//关注按钮
            if (listener != null) {
                listener.onFocus((ProgramInfo) v.getTag());
            }
        } else if (id == R.id.user_program_recommend) {
            if (listener != null)
                listener.onRecommend((ProgramInfo) v.getTag());

        } else if (id == R.id.user_program_off) {
            if (listener != null)
                listener.onUnshelve((ProgramInfo) v.getTag());

        }
    }

    /**
     * Swaps in entity for every item whose user has the same user id, so several rows by one user
     * all become the same object; items without a user are kept. The list is rebuilt in its
     * original order, and this method sends no change notification.
     */
    public void update(ProgramInfo entity) {
        if (entity != null) {
            List<ProgramInfo> tempList = new ArrayList<>();
            tempList.addAll(mItems);
            mItems.clear();
            for (ProgramInfo p : tempList) {
                if (p.user != null) {
                    if (entity.user.userId == p.user.userId) {
                        mItems.add(entity);
                    } else {
                        mItems.add(p);
                    }
                } else {
                    mItems.add(p);
                }
            }
        }
    }

    /**
     * Replaces each item with the same program id by entity, keeping the order; only items that
     * have a user are matched.
     */
    public void updateProgram(ProgramInfo entity) {
        if (entity != null) {
            List<ProgramInfo> tempList = new ArrayList<>();
            tempList.addAll(mItems);
            mItems.clear();
            for (ProgramInfo p : tempList) {
                if (p.user != null) {
                    if (entity.programId == p.programId) {
                        mItems.add(entity);
                    } else {
                        mItems.add(p);
                    }
                } else {
                    mItems.add(p);
                }
            }
        }
    }

    /**
     * Works like updateProgram, but first writes Num into entity's share count for SHARENUM or its
     * praise count for PARISENUM; any other value changes no counter. This type parameter hides
     * the list type field.
     */
    public void update(ProgramInfo entity, int Num, int type) {
        if (entity != null) {
            List<ProgramInfo> tempList = new ArrayList<>();
            tempList.addAll(mItems);
            mItems.clear();
            for (ProgramInfo p : tempList) {
                if (p.user != null) {
                    if (entity.programId == p.programId) {
                        if (type == SHARENUM) { // 分享数
                            entity.shareNum = Num;
                        } else if (type == PARISENUM) {
                            entity.praiseNum = Num;
                        }
                        mItems.add(entity);
                    } else {
                        mItems.add(p);
                    }
                } else {
                    mItems.add(p);
                }
            }
        }
    }

    /**
     * Callbacks for the row actions, each receiving the program whose button was tapped.
     */
    public interface OnProgramListener {
        void onFocus(ProgramInfo program);

        void onShare(ProgramInfo program);

        void onReview(ProgramInfo program);

        void onPraise(ProgramInfo program);

        void onRecommend(ProgramInfo program);

        void onUnshelve(ProgramInfo program);
    }

    /**
     * Without a listener, the share, review, praise, follow, recommend and unshelve taps do
     * nothing.
     */
    public void setListener(OnProgramListener listener) {
        this.listener = listener;
    }
}
