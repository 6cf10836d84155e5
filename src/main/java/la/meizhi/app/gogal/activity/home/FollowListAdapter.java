/*
 * Binds a home-screen follow feed to list rows, where each entry is either a live program or a
 * product. getView reuses a FollowViewHolder per row and hands off to the static
 * createProgramView. That method parses the entry's JSON object, shows one of three sections
 * (prevue, program or product) and hides the others. It stores the bound UserInfo, ProgramInfo or
 * ProductInfo as the tag of each clickable view. onClick then reads that tag back by view id and
 * either opens a screen or forwards the event to an optional OnProgramListener.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.activity.user.PrevueListActivity;
import la.meizhi.app.gogal.entity.FollowListInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Reads the inherited mItems list and mContext; the adapter itself is registered as the click
 * listener for every row view it binds.
 */
public class FollowListAdapter extends PagingBaseAdapter<FollowListInfo>
        implements View.OnClickListener {

    /**
     * Stays null until setListener is called; while it is null, share, review and praise clicks
     * are ignored.
     */
    private OnProgramListener listener;

    public FollowListAdapter(Activity context) {
        super(context);
        mActivity = context;
    }

    /**
     * Kept as an Activity, not just a Context, because onClick starts activities from it and
     * createProgramView resolves strings through it.
     */
    private Activity mActivity;
    public final int SHARENUM = 1;
    public final int PARISENUM = 2;

    @Override
    public FollowListInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder = null;
        // Standard holder reuse: a new row is inflated and its views are looked up once, while a
        // recycled row brings back the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
            holder = FollowViewHolder.create(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        FollowListInfo program = getItem(position);
        // Every bit of binding is done by the static method, with this adapter passed in as the
        // click listener that receives the tagged views.
        return createProgramView(mActivity, convertView, holder, program,
                isUserClickEnable(), isShowCreateTime(), this, position);
    }

    /**
     * Long.parseLong reads the string as milliseconds since the epoch and throws
     * NumberFormatException on non-numeric input; the date is formatted in the default time zone
     * with a new SimpleDateFormat each call.
     */
    static public String timeStamp2Date(String timestampString, String formats) {
        Long timestamp = Long.parseLong(timestampString);
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    /**
     * Because rows are recycled, each branch must set every visibility, text and tag it owns, or
     * values from an earlier item would remain on screen.
     */
    public static View createProgramView(Activity activity, View convertView,
                                         FollowViewHolder holder, FollowListInfo followInfo, boolean isUserClickEnable,
                                         boolean isShowCreateTime, View.OnClickListener listener, int position) {

        // Only TYPE_LIVE entries are read as programs; every other type falls through to the
        // product branch.
        if (followInfo.type == FollowListInfo.TYPE_LIVE) {
            ProgramInfo program = CmdParser.fromJsonObject(followInfo.object, ProgramInfo.class);
            // The product section is hidden first; the state check below then chooses between the
            // prevue and program sections.
            holder.mProduct.setVisibility(View.GONE);
            // A program in the parade state is shown as a prevue card, and every other state uses
            // the program card.
            if (program.state == ProgramInfo.PROGRAM_STATE_PARADE) {

                holder.mProgram.setVisibility(View.GONE);
                holder.mPrevue.setVisibility(View.VISIBLE);

                // Views checked for null here may be missing from the layout that getItemLayout
                // supplies, in which case findViewById left them null.
                if (holder.mPrevueUser != null) {
                    String headPic = program.user.headPic;
                    if (!StringUtils.isNull(headPic)) {
                        // The w/200/h/200 image query is appended only to a non-empty URL, so a
                        // null or empty head picture reaches the loader unchanged.
                        headPic += "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(headPic, holder.mPrevueUser,
                            DisplayImageUtils.getOptionsForHead());
                    holder.mPrevueUser.setOnClickListener(listener);
                    holder.mPrevueUser.setTag(program.user);
                }

                // A badge shows only when vip is 1: vipFrom 0 gives the red icon, 1 gives the blue
                // one, and any other value leaves the badge visible with no image.
                if (program.user.vip == 1) {
                    holder.mPrevueVip.setVisibility(View.VISIBLE);

                    if (program.user.vipFrom == 0) {
                        holder.mPrevueVip
                                .setImageResource(R.drawable.ic_v_small_red);
                    } else if (program.user.vipFrom == 1) {
                        holder.mPrevueVip
                                .setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.mPrevueVip.setImageDrawable(null);
                    }
                } else {
                    holder.mPrevueVip.setVisibility(View.GONE);
                }

                // A null or empty user name is shown as an empty string, so no text from a
                // recycled row survives.
                String name = program.user.userName;
                if (StringUtils.isNull(name)) {
                    name = "";
                }
                holder.mPrevueUserName.setText(name);

                if (program.location != null && !program.location.isEmpty()) {
                    holder.mPrevueLocation.setText(program.location);
                } else {
                    holder.mPrevueLocation.setText(R.string.unknown_location);
                }

                if (holder.mPrevueCreateTime != null) {
                    // createTime is in seconds; multiplying by 1000L turns it into milliseconds in
                    // long arithmetic, so a large value cannot overflow an int.
                    holder.mPrevueCreateTime.setText(DateUtils.getDateByCreateTime(
                            activity, program.createTime * 1000L));
                }

                holder.mPrevuePrompt.setText(activity
                        .getString(R.string.prompt_prevue));

                holder.mPrevueTitle.setText(program.title);



                // 加载封面图片
                String coverPic = program.coverPic;
                // A non-empty cover URL gets the crop parameter from QiNiuConfig; otherwise a
                // fixed drawable URI is loaded so the recycled cover is replaced.
                if (!StringUtils.isNull(coverPic)) {
                    coverPic += QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                    ImageLoader.getInstance().displayImage(coverPic,
                            holder.mPrevueCover, DisplayImageUtils.getOptionForProgram());
                } else {
                    ImageLoader.getInstance().displayImage(
                            "drawable://2130837895", holder.mPrevueCover,
                            DisplayImageUtils.getOptionForProgram());
                }

                // The ProgramInfo tag is what onClick reads to open PrevueListActivity for this
                // program's user.
                holder.mPrevueCover.setOnClickListener(listener);
                holder.mPrevueCover.setTag(program);

                if ((holder.mPrevueLiveDate != null)
                        && (holder.mPrevueLiveTime != null)) {
                    // getDateByLVb returns the date in element 0 and the time of day in element 1,
                    // and both come from prevueTime in seconds.
                    String[] array = DateUtils.getDateByLVb(activity,
                            program.prevueTime * 1000L);
                    holder.mPrevueLiveDate.setText(array[0]);
                    holder.mPrevueLiveTime.setText(array[1]);
                }

                holder.mPrevueNumber.setText(activity.getString(
                        R.string.prevue_get_num, program.takeNum));

                holder.mPrevueShare.setOnClickListener(listener);
                holder.mPrevueShare.setTag(program);
            }
            else {
                // Live, waiting, replay, offline and VOD programs all use this card.
                holder.mProgram.setVisibility(View.VISIBLE);
                holder.mPrevue.setVisibility(View.GONE);

                if (holder.mProgramUser != null) {
                    String headPic = program.user.headPic;
                    if (!StringUtils.isNull(headPic)) {
                        headPic += "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(headPic, holder.mProgramUser,
                            DisplayImageUtils.getOptionsForHead());
                    holder.mProgramUser.setOnClickListener(listener);
                    holder.mProgramUser.setTag(program.user);
                }


                if (program.user.vip == 1) {
                    holder.mProgramVip.setVisibility(View.VISIBLE);

                    if (program.user.vipFrom == 0) {
                        holder.mProgramVip
                                .setImageResource(R.drawable.ic_v_small_red);
                    } else if (program.user.vipFrom == 1) {
                        holder.mProgramVip
                                .setImageResource(R.drawable.ic_v_small_blue);
                    } else {
                        holder.mProgramVip.setImageDrawable(null);
                    }
                } else {
                    holder.mProgramVip.setVisibility(View.GONE);
                }

                String name = program.user.userName;
                if (StringUtils.isNull(name)) {
                    name = "";
                }
                holder.mProgramUserName.setText(name);

                if (program.location != null && !program.location.isEmpty()) {
                    holder.mProgramLocation.setText(program.location);
                } else {
                    holder.mProgramLocation.setText(R.string.unknown_location);
                }

                if (holder.mProgramCreateTime != null) {
                    holder.mProgramCreateTime.setText(DateUtils.getDateByCreateTime(
                            activity, program.createTime * 1000L));
                }

                holder.mProgramTitle.setText(program.title);



                // 加载封面图片
                String coverPic = program.coverPic;
                if (!StringUtils.isNull(coverPic)) {
                    coverPic += QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                    ImageLoader.getInstance().displayImage(coverPic,
                            holder.mProgramCover, DisplayImageUtils.getOptionForProgram());
                } else {
                    ImageLoader.getInstance().displayImage(
                            "drawable://2130837895", holder.mProgramCover,
                            DisplayImageUtils.getOptionForProgram());
                }

                // This is the default prompt; the ONLINE case below replaces it with the live
                // prompt.
                holder.mProgramPrompt.setText(activity
                        .getString(R.string.prompt_program));

                // This default label is kept for program types other than VOD and pushed live, and
                // for states the switch does not match.
                String timeString = activity.getString(R.string.program_invalid_offline);

                // VOD programs show the fixed label "录播" unless a duration is known.
                if (program.programType == ProgramInfo.PROGRAM_TYPE_VOD){
                    timeString = "录播";
                    holder.mProgramLiveState.setCompoundDrawables(null, null, null, null);
                    // The label becomes a clock string only when the first video has a non-zero
                    // duration in seconds; for example, vDuration 95 is passed as 95000 ms.
                    if (!ValidateHelper.isEmptyCollection(program.videoList)&&program.videoList.size()>0&&program.videoList.get(0).vDuration!=0){
                        timeString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration*1000L);
                    }
                }
                else if (program.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB){
                    // Each matched state makes the label visible and sets the live background;
                    // only ONLINE keeps its compound drawables, while the others clear them.
                    switch (program.state) {
                        case ProgramInfo.PROGRAM_STATE_PARADE:
                            holder.mProgramLiveState.setVisibility(View.VISIBLE);
                            holder.mProgramLiveState.setCompoundDrawables(null, null, null, null);
                            timeString = activity.getString(R.string.program_state_parade);
                            holder.mProgramLiveState.setBackgroundResource(R.drawable.bg_rect_live);
                            break;
                        case ProgramInfo.PROGRAM_STATE_ONLINE:
                            holder.mProgramLiveState.setVisibility(View.VISIBLE);
                            holder.mProgramPrompt
                                    .setText(activity.getString(R.string.prompt_program_live));
                            timeString = activity.getString(R.string.program_state_live);
                            holder.mProgramLiveState.setBackgroundResource(R.drawable.bg_rect_live);
                            break;
                        case ProgramInfo.PROGRAM_STATE_WAITING:
                            holder.mProgramLiveState.setVisibility(View.VISIBLE);
                            holder.mProgramLiveState.setCompoundDrawables(null, null, null, null);
                            timeString = activity.getString(R.string.program_state_waiting);
                            holder.mProgramLiveState.setBackgroundResource(R.drawable.bg_rect_live);
                            break;
                        case ProgramInfo.PROGRAM_STATE_REPLAY:
                            holder.mProgramLiveState.setVisibility(View.VISIBLE);
                            holder.mProgramLiveState.setCompoundDrawables(null, null, null, null);
                            timeString = activity.getString(R.string.program_state_replay);
                            holder.mProgramLiveState.setBackgroundResource(R.drawable.bg_rect_live);
                            break;
                        case ProgramInfo.PROGRAM_STATE_OFFLINE:
                            holder.mProgramLiveState.setVisibility(View.VISIBLE);
                            holder.mProgramLiveState.setCompoundDrawables(null, null, null, null);
                            timeString = activity.getString(R.string.program_invalid_offline);
                            holder.mProgramLiveState.setBackgroundResource(R.drawable.bg_rect_live);
                            break;
                        default:
                            break;
                    }
                }
                holder.mProgramLiveState.setText(timeString);

                final int shareNum = program.shareNum;
                // A positive count is shown as a number and zero or less falls back to the label;
                // for example, shareNum 12 shows "12" and 0 shows the lab_share text.
                holder.mProgramtvShare.setText(shareNum > 0 ? String.valueOf(shareNum) : activity.getString(R.string.lab_share));
                final int reviewNum = program.commentNum;
                holder.mProgramtvReview.setText(reviewNum > 0 ? String.valueOf(reviewNum) : activity.getString(R.string.lab_review));
                final int praiseNum = program.praiseNum;
                holder.mProgramtvPrise.setText(praiseNum > 0 ? String.valueOf(praiseNum) : activity.getString(R.string.lab_praise));

                // The containers, not the count text views, carry the ProgramInfo tag and receive
                // clicks, matching the ll_share, ll_review and ll_prise ids in onClick.
                holder.mProgramllShare.setOnClickListener(listener);
                holder.mProgramllShare.setTag(program);
                holder.mProgramllReview.setOnClickListener(listener);
                holder.mProgramllReview.setTag(program);
                holder.mProgramllPrise.setOnClickListener(listener);
                holder.mProgramllPrise.setTag(program);
            }
        }
        else {
            // The product branch hides both program sections because the holder may last have
            // shown either one.
            holder.mProduct.setVisibility(View.VISIBLE);
            holder.mProgram.setVisibility(View.GONE);
            holder.mPrevue.setVisibility(View.GONE);


            // The same JSON object field is parsed here as a ProductInfo.
            ProductInfo product = CmdParser.fromJsonObject(followInfo.object, ProductInfo.class);
            holder.mProductPrompt.setText(activity
                    .getString(R.string.prompt_product));

            if (holder.mProductUser != null) {
                String headPic = product.user.headPic;

                if (!StringUtils.isNull(headPic)) {
                    headPic += "?imageView2/1/w/200/h/200";
                }

                ImageLoader.getInstance().displayImage(headPic,
                        holder.mProductUser, DisplayImageUtils.getOptionsForHead());
                holder.mProductUser.setOnClickListener(listener);
                holder.mProductUser.setTag(product.user);
            }

            if (product.user.vip == 1) {
                holder.mProductVip.setVisibility(View.VISIBLE);

                if (product.user.vipFrom == 0) {
                    holder.mProductVip.setImageResource(R.drawable.ic_v_small_red);
                } else if (product.user.vipFrom == 1) {
                    holder.mProductVip
                            .setImageResource(R.drawable.ic_v_small_blue);
                } else {
                    holder.mProductVip.setImageDrawable(null);
                }
            } else {
                holder.mProductVip.setVisibility(View.GONE);
            }

            String name = product.user.userName;
            if (StringUtils.isNull(name)) {
                name = "";
            }

            holder.mProductUserName.setText(name);


            if (holder.mProductCreateTime != null) {
                String createTime = DateUtils.getDateByCreateTime(
                        activity, product.createTime * 1000L);
                holder.mProductCreateTime.setText(createTime);
            }

            holder.mProductTitle.setText(product.title);
            // All three images are hidden before the loop so that a product with fewer pictures
            // does not keep images from a recycled row.
            holder.mProductImageOne.setVisibility(View.GONE);
            holder.mProductImageTwo.setVisibility(View.GONE);
            holder.mProductImageThree.setVisibility(View.GONE);

            // 最多显示前三张商品图片
            int index = 0;
            // Only the first three pictures are shown: with five pictures the loop breaks at index
            // 3, and with one only image one becomes visible.
            for(String str : product.pictures){
                if (index > 2){
                    break;
                }

                if (index == 0) {
                    holder.mProductImageOne.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(str + "?imageView2/1/w/300/h/300", holder.mProductImageOne,
                            DisplayImageUtils.getOptionForProductBgSmall());
                }
                else if (index == 1) {
                    holder.mProductImageTwo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(str + "?imageView2/1/w/300/h/300", holder.mProductImageTwo,
                            DisplayImageUtils.getOptionForProductBgSmall());
                }
                else if (index == 2) {
                    holder.mProductImageThree.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(str + "?imageView2/1/w/300/h/300", holder.mProductImageThree,
                            DisplayImageUtils.getOptionForProductBgSmall());
                }
                index ++ ;
            }

            // Tags go on all three image views even when some are hidden; GONE views receive no
            // touches, so only the visible images can be clicked.
            holder.mProductImageOne.setOnClickListener(listener);
            holder.mProductImageOne.setTag(product);
            holder.mProductImageTwo.setOnClickListener(listener);
            holder.mProductImageTwo.setTag(product);
            holder.mProductImageThree.setOnClickListener(listener);
            holder.mProductImageThree.setTag(product);
            holder.mProductMore.setOnClickListener(listener);
            holder.mProductMore.setTag(product);
        }

        return convertView;
    }

    /**
     * Rebuilds mItems in its original order and replaces the entry whose program has the same
     * programId with a new entry holding info, serialized, under the given type; no change
     * notification is sent here.
     */
    public void updata(ProgramInfo info , int type,int flag){
        // The list is copied before it is cleared so the loop can iterate the old entries while
        // mItems is refilled.
        List<FollowListInfo> tempList = new ArrayList<>();
        tempList.addAll(mItems);
        mItems.clear();
        for (FollowListInfo f:tempList){

            if(f.object==null){
                break;
            }
            ProgramInfo program = CmdParser.fromJsonObject(f.object, ProgramInfo.class);

            // Entries are matched by parsing each object as a ProgramInfo and comparing programId.
            if(program.programId==info.programId) {
                FollowListInfo followListInfo = new FollowListInfo();
                followListInfo.type = type;
                followListInfo.object = CmdParser.fromObject(info);
                mItems.add(followListInfo);
            }else {
                mItems.add(f);
            }
        }
    }

    public void update(FollowListInfo entity) {
    }

    /**
     * Subclasses may return another layout, but it must contain the ids FollowViewHolder looks up;
     * optional views may be missing only where createProgramView checks for null.
     */
    protected int getItemLayout() {

        return R.layout.listview_item_follow;
    }

    protected boolean isUserClickEnable() {

        return true;
    }

    protected boolean isShowCreateTime() {

        return false;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Share, review and praise forward the tagged ProgramInfo to the listener, with 1 passed
        // as the position argument.
        if (id == R.id.ll_share) {
            if (listener != null){
                listener.onShare((ProgramInfo) v.getTag(),1);
            }
            return;
        }


        if (id == R.id.ll_review) {
            if (listener != null){
                listener.onReview((ProgramInfo) v.getTag() ,1);
            }
            return;
        }

        if (id == R.id.ll_prise) {
            if (listener != null){
                listener.onPraise((ProgramInfo) v.getTag() ,1);
            }
            return;
        }

        // All three avatar views carry a UserInfo tag; the click is tracked as a custom event and
        // then the user page opens, but only for a non-null tag.
        if (id == R.id.follow_prevue_img_user || id == R.id.follow_program_img_user
                || id == R.id.follow_product_img_user) {
            UserInfo entity = (UserInfo) v.getTag();
            if (entity != null) {
                StatService.trackCustomEvent(mActivity, "a_main_user_head",
                        "主界面 头像");
                ActivityHelper.showUser(mActivity, entity);
            }
            return;
        }

        // Any of the product images opens the detail page for the product tagged on it.
        if (id == R.id.follow_product_img_one || id == R.id.follow_product_img_two || id == R.id.follow_product_img_three) {
            ProductInfo productInfo = (ProductInfo) v.getTag();
            ActivityHelper.showProductDetailPage(mActivity, productInfo);
            return;
        }

        // Opens the product list of the product's owner, passing both the UserInfo and its userId
        // as extras.
        if (id == R.id.follow_product_tv_more) {
            ProductInfo productInfo = (ProductInfo) v.getTag();
            Intent intent = new Intent(mActivity, ProductMgrListActivityV2.class);
            intent.putExtra("intent.extra.userinfo",productInfo.user);
            StatService.trackCustomEvent(mActivity, "a_user_product_list", "个人主页-商品列表（客人态）");
            intent.putExtra("intent.extra.userid",  productInfo.user.userId);
            mActivity.startActivity(intent);
            return;
        }

        // Opens the prevue list for the program's user, with the ishost extra set to true.
        if (id == R.id.follow_prevue_cover) {
            ProgramInfo localinfo = (ProgramInfo) v.getTag();
            Intent intent = new Intent(mActivity, PrevueListActivity.class);
            intent.putExtra("intent.extra.userid", localinfo.user.userId);
            intent.putExtra("intent.extra.ishost", true);
            mActivity.startActivity(intent);
            return;
        }

        if (id == R.id.follow_prevue_share) {
            if (listener != null){
               listener.onShare((ProgramInfo) v.getTag() ,1);
            }
            return;
        }
    }

    public void setListener(OnProgramListener l) {
        this.listener = l;
    }

    /**
     * Receives share, review and praise actions taken in program rows; prevue share clicks also
     * arrive through onShare.
     */
    public interface OnProgramListener {
        public void onShare(ProgramInfo program, int position);
        public void onReview(ProgramInfo program, int position);
        public void onPraise(ProgramInfo program, int position);
    }
}
