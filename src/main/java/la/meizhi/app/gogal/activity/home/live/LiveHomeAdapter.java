/*
 * Fills the rows of a home feed of programs using two row layouts: a live layout when a program's
 * type is push-live and its state is online, and a replay layout for every other program. getView
 * inflates a new row or reuses a recycled one, keeping the row's child views in a LiveHolder or
 * ReplayHolder stored as the row's tag. It then passes the row to createProgramView or
 * createReplayView, which fill it from the ProgramInfo. The binders store each row's ProgramInfo
 * or UserInfo in view tags, and onClick reads those tags back and forwards them to the
 * OnLiveItemClickListener given at construction. Two nested RecyclerView adapters show up to three
 * watcher avatars and three product pictures per row, and report their own clicks to that same
 * listener.
 */
package la.meizhi.app.gogal.activity.home.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Rows come from PagingBaseAdapter's getItem. The class acts as its own click listener, so this
 * one instance handles clicks on the cover, head and follow/chat views of every row it binds.
 */
public class LiveHomeAdapter extends PagingBaseAdapter<ProgramInfo> implements View.OnClickListener {
    /**
     * Used to inflate rows, read resources and strings, and build the nested adapters and layout
     * managers.
     */
    private Context context;
    /**
     * The two view type values must stay 0 and 1, because the list expects every value from
     * getItemViewType to lie in the range from 0 up to getViewTypeCount.
     */
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_REPLAY = 1;
    /**
     * Set only by the second constructor, which also passes the same list to the base class.
     */
    private List<ProgramInfo> items;
    /**
     * May be null; every place that calls it checks for null first, so a click then does nothing.
     */
    private OnLiveItemClickListener mOnLiveItemClickListener;

    /**
     * Passes no initial list to the base class; rows must reach it through PagingBaseAdapter.
     */
    public LiveHomeAdapter(Context context,OnLiveItemClickListener mOnLiveItemClickListener) {
        super(context);
        this.context = context;
        this.mOnLiveItemClickListener = mOnLiveItemClickListener;
    }

    public LiveHomeAdapter(Context context, List<ProgramInfo> items,OnLiveItemClickListener mOnLiveItemClickListener) {
        super(context,items);
        this.context = context;
        this.items = items;
        this.mOnLiveItemClickListener = mOnLiveItemClickListener;
    }


    /**
     * Uses the program's own id so an item's id follows the program rather than its slot; when
     * getItem yields null, the position itself is the id.
     */
    @Override
    public long getItemId(int position) {
        ProgramInfo programInfo = getItem(position);
        return programInfo == null ? position : programInfo.programId;
    }

    /**
     * Both conditions must hold for the live layout. For example, a push-live program in replay
     * state, or a VOD program in any state, gets TYPE_REPLAY.
     */
    @Override
    public int getItemViewType(int position) {
        ProgramInfo programInfo = getItem(position);
        return programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB && programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE ? TYPE_LIVE : TYPE_REPLAY;
    }

    /**
     * Must match the number of distinct values getItemViewType returns, so the list keeps a
     * separate recycle pool for each layout and never hands a replay row to the live binding.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's view type gets a value; the other stays null and is never
        // passed on.
        LiveHolder liveHolder = null;
        ReplayHolder replayHolder = null;
        int viewType = getItemViewType(position);
        ProgramInfo program = getItem(position);
        LogTool.logK("--->=" + program.programType + ";=" + program.state + ";=" + program.title);
        // A fresh row inflates the layout for its type with attachToRoot false, so the parent
        // supplies only layout params. It then caches every child lookup in a holder set as the
        // row's tag, so a recycled row skips findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {
                case TYPE_LIVE:
                    liveHolder = new LiveHolder();
                    convertView = inflater.inflate(R.layout.item_live_home, parent, false);
                    liveHolder.mLiveTypeTitle = (TextView) convertView.findViewById(R.id.live_type_title);
                    liveHolder.mLiveUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.live_user_head_layout);
                    liveHolder.mLiveUserPhoto = (CircleImageView) convertView.findViewById(R.id.live_user_photo);
                    liveHolder.mLiveUserVip = (ImageView) convertView.findViewById(R.id.live_user_vip);
                    liveHolder.mLiveUserAccost = (TextView) convertView.findViewById(R.id.live_user_accost);
                    liveHolder.mLiveUserName = (TextView) convertView.findViewById(R.id.live_user_name);
                    liveHolder.mLiveUserLocal = (TextView) convertView.findViewById(R.id.live_user_local);
                    liveHolder.mLiveProgramCover = (ImageView) convertView.findViewById(R.id.live_program_cover);
                    liveHolder.mHomeProgramState = (TextView) convertView.findViewById(R.id.home_program_state);
                    liveHolder.mHomeProgramTag = (TextView) convertView.findViewById(R.id.home_program_tag);
                    liveHolder.mHomeProgramInteractiveLayout = (LinearLayout) convertView.findViewById(R.id.home_program_interactive_layout);
                    liveHolder.mLiveProgramRedpacket = (TextView) convertView.findViewById(R.id.live_program_redpacket);
                    liveHolder.mLiveProgramTitle = (TextView) convertView.findViewById(R.id.live_program_title);
                    liveHolder.mLiveProgramRecycler = (RecyclerView) convertView.findViewById(R.id.live_program_recycler);
                    liveHolder.mLiveProgramProduct = (TextView) convertView.findViewById(R.id.live_program_product);
                    liveHolder.mLiveInteractiveRecycler = (RecyclerView) convertView.findViewById(R.id.live_interactive_recycler);
                    liveHolder.mLiveInteractiveMsg = (TextView) convertView.findViewById(R.id.live_interactive_msg);
                    liveHolder.mLiveProgramProductLayout = (LinearLayout) convertView.findViewById(R.id.live_program_layout);
                    convertView.setTag(liveHolder);
                    break;
                case TYPE_REPLAY:
                    replayHolder = new ReplayHolder();
                    convertView = inflater.inflate(R.layout.item_repaly_home, parent, false);
                    replayHolder.mReplayUserHeadLayout = (RelativeLayout) convertView.findViewById(R.id.replay_user_head_layout);
                    replayHolder.mReplayUserPhoto = (CircleImageView) convertView.findViewById(R.id.replay_user_photo);
                    replayHolder.mReplayUserVip = (ImageView) convertView.findViewById(R.id.replay_user_vip);
                    replayHolder.mReplayTopLayout = (LinearLayout) convertView.findViewById(R.id.replay_top_layout);
                    replayHolder.mReplayRedPacket = (TextView) convertView.findViewById(R.id.replay_red_packet);
                    replayHolder.mReplayWatcher = (TextView) convertView.findViewById(R.id.replay_watcher);
                    replayHolder.mReplayUserName = (TextView) convertView.findViewById(R.id.replay_user_name);
                    replayHolder.mReplayUserLocal = (TextView) convertView.findViewById(R.id.replay_user_local);
                    replayHolder.mReplayProgramCover = (ImageView) convertView.findViewById(R.id.replay_program_cover);
                    replayHolder.mReplayProgramTag = (TextView) convertView.findViewById(R.id.replay_program_tag);
                    replayHolder.mReplayProgramInteractiveLayout = (LinearLayout) convertView.findViewById(R.id.replay_program_interactive_layout);
                    replayHolder.mReplayProgramRecycler = (RecyclerView) convertView.findViewById(R.id.replay_program_recycler);
                    replayHolder.mReplayProgramProduct = (TextView) convertView.findViewById(R.id.replay_program_product);
                    replayHolder.mReplayProgramTitle = (TextView) convertView.findViewById(R.id.replay_program_title);
                    convertView.setTag(replayHolder);
                    break;
            }
        } else {
            // A recycled view always comes from the pool for the same view type, so casting its
            // tag to that type's holder matches what the inflate branch stored.
            switch (viewType) {
                case TYPE_LIVE:
                    liveHolder = (LiveHolder) convertView.getTag();
                    break;
                case TYPE_REPLAY:
                    replayHolder = (ReplayHolder) convertView.getTag();
                    break;
            }
        }
        // Binding runs for both fresh and recycled rows, so each binder must set every visibility,
        // text and image in all of its branches, or a recycled row keeps values from its previous
        // program.
        switch (viewType) {
            case TYPE_LIVE:
                createProgramView(context, convertView, liveHolder, program, position);
                break;
            case TYPE_REPLAY:
                createReplayView(context, convertView, replayHolder, program, position);
                break;
        }
        return convertView;
    }

    /**
     * Fills a live row: header, user block, cover, tag and title, red packet, state label, watcher
     * strip, product strip, and finally the click tags. Returns the same convertView it was given.
     */
    private View createProgramView(Context context, View convertView, LiveHolder holderView, ProgramInfo program, int position) {
        UserInfo userInfo = program.user;
        String headPicUrl = userInfo.headPic;
        if (!StringUtils.isNull(headPicUrl)) {
            // Appends a Qiniu imageView2 query asking for a 200 by 200 version of the head
            // picture.
            ImageLoader.getInstance().displayImage(headPicUrl + "?imageView2/1/w/200/h/200", holderView.mLiveUserPhoto, DisplayImageUtils.getOptionsForHead());
        } else {
            // The loader is still called with a null URL, so a recycled row does not keep the
            // previous user's picture; the display options decide what appears instead.
            ImageLoader.getInstance().displayImage(null, holderView.mLiveUserPhoto, DisplayImageUtils.getOptionsForHead());
        }
        // With vip equal to 1, vipFrom values 0 to 4 each pick one badge drawable. Any other
        // vipFrom leaves the badge visible with whatever image the view last held.
        if (userInfo.vip == 1) {
            holderView.mLiveUserVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                holderView.mLiveUserVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (userInfo.vipFrom == 1) {
                holderView.mLiveUserVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (userInfo.vipFrom == 2) {
                holderView.mLiveUserVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (userInfo.vipFrom == 3) {
                holderView.mLiveUserVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (userInfo.vipFrom == 4) {
                holderView.mLiveUserVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            holderView.mLiveUserVip.setVisibility(View.GONE);
        }
        // The section header shows only on the row at position 0, and only when that program is
        // online. Its text depends on whether onLineRecommend is 1.
        if (program.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
            if (position == 0) {
                holderView.mLiveTypeTitle.setVisibility(View.VISIBLE);
                holderView.mLiveTypeTitle.setText(program.onLineRecommend == 1 ? "直播推荐" : "电商直播");
            } else {
                holderView.mLiveTypeTitle.setVisibility(View.GONE);
            }
        } else {
            holderView.mLiveTypeTitle.setVisibility(View.GONE);
        }
        // createTime is in seconds; multiplying by 1000L makes the product a long in milliseconds.
        // A seconds value near 1,500,000,000 times 1000 would overflow int arithmetic.
        String nickname = userInfo.userName + " 发布于" + DateUtils.getHHmm(program.createTime * 1000L);
        holderView.mLiveUserName.setText(nickname);
        // A null or empty location, or one containing "Unknown", shows the string resource.
        // Otherwise spaces are stripped, so "A B" becomes "AB".
        if (program.location == null || program.location.isEmpty() || program.location.contains("Unknown")) {
            holderView.mLiveUserLocal.setText(R.string.unknown_location);
        } else {
            holderView.mLiveUserLocal.setText(program.location.replace(" ", ""));
        }
        // isIntro 0 shows the follow label in the pink outline style, and any other value shows
        // the chat label in yellow. Both branches set text, color and background so a recycled row
        // is fully reset.
        if (userInfo.isIntro == 0) {
            holderView.mLiveUserAccost.setText("+关注");
            holderView.mLiveUserAccost.setTextColor(context.getResources().getColor(R.color.cff3e71));
            holderView.mLiveUserAccost.setBackgroundResource(R.drawable.shape_hollow_cff3e71_circular);
        } else {
            holderView.mLiveUserAccost.setText("聊天");
            holderView.mLiveUserAccost.setTextColor(context.getResources().getColor(R.color.cff914f));
            holderView.mLiveUserAccost.setBackgroundResource(R.drawable.shape_yellow_rim);
        }
        // The cover URL gets the crop query from QiNiuConfig. A null URL still goes to the loader
        // for the same reason as the head picture.
        String coverUrl = program.coverPic;
        if (!StringUtils.isNull(coverUrl)) {
            ImageLoader.getInstance().displayImage(coverUrl + QiNiuConfig.PIC_PARAM_CROP_PROGRAM, holderView.mLiveProgramCover, DisplayImageUtils.getOptionsForHead());
        } else {
            ImageLoader.getInstance().displayImage(null, holderView.mLiveProgramCover, DisplayImageUtils.getOptionsForHead());
        }
        // Only the first tag is used, or an empty string when tags is null or empty, so later
        // string building never sees null.
        String tag = "";
        if (program.tags != null && program.tags.length != 0) {
            tag = program.tags[0];
        }
        holderView.mHomeProgramTag.setText(tag);
        // The colored span runs from 0 to tag length plus 2, covering both hash marks and the tag.
        // For tag "abc" the title starts "#abc#" and the span is 0 to 5; an empty tag colors just
        // "##".
        String title = "#" + tag + "#" + program.title;
        TextUtils.setColourfulText(context, title, 0, tag.length() + 2, holderView.mLiveProgramTitle);
        if (program.redPacketCount == 0) {
            holderView.mLiveProgramRedpacket.setVisibility(View.GONE);
        } else {
            holderView.mLiveProgramRedpacket.setVisibility(View.VISIBLE);
            // The prefix before the count is five characters long, so the span from 5 to 5 plus
            // the digit count colors only the number. For 12 packets the span is 5 to 7.
            String redpacket = "已发放红包" + program.redPacketCount + "个";
            TextUtils.setColourfulText(context, redpacket, 5, (String.valueOf(program.redPacketCount).length() + 5), holderView.mLiveProgramRedpacket);
        }

        // Starts from the default label. Every branch below only replaces this string, and the
        // single setText after the branches decides what the row finally shows.
        String stateString = context.getString(R.string.program_type_default);
        // For VOD with at least one video, the label is the start-VOD text, or the first video's
        // duration as a clock string when vDuration is nonzero.
        if(program.programType == ProgramInfo.PROGRAM_TYPE_VOD){
            if(program.videoList  != null && program.videoList.size() > 0){
                stateString = context.getString(R.string.start_vod);
                if(!ValidateHelper.isEmptyCollection(program.videoList) && program.videoList.get(0).vDuration != 0){
                    stateString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration,true);
                }
                holderView.mHomeProgramState.setText(stateString);
            }
        }else if(program.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB){
            Drawable drawable ;
            switch (program.state) {
                case ProgramInfo.PROGRAM_STATE_PARADE:
                    stateString = context.getString(R.string.item_state_parade);
                    holderView.mHomeProgramState.setBackgroundResource(R.drawable.shape_item_state_notify);
                    drawable = context.getResources().getDrawable(R.drawable.ic_green_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holderView.mHomeProgramState.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case ProgramInfo.PROGRAM_STATE_ONLINE:
                    stateString = context.getString(R.string.start_live);
                    drawable = context.getResources().getDrawable(R.drawable.ic_green_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holderView.mHomeProgramState.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    break;
                case ProgramInfo.PROGRAM_STATE_WAITING:
                    stateString = context.getString(R.string.program_state_waiting);
                    drawable = context.getResources().getDrawable(R.drawable.ic_green_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holderView.mHomeProgramState.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                // The label starts as the replay text. A nonzero duration on the first video
                // replaces it with a clock string, then a nonzero createTime replaces that with a
                // date, so the date wins when both are present.
                case ProgramInfo.PROGRAM_STATE_REPLAY:
                    stateString = context.getString(R.string.item_state_replay);
                    if(!ValidateHelper.isEmptyCollection(program.videoList) && program.videoList.size() > 0 && program.videoList.get(0).vDuration != 0){
                        stateString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration,true);
                    }
                    if(program.createTime != 0){
                        stateString = DateUtils.getDateByCreateTime(context,program.createTime * 1000L);
                    }
                    drawable = context.getResources().getDrawable(R.drawable.ic_green_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holderView.mHomeProgramState.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
                case ProgramInfo.PROGRAM_STATE_OFFLINE:
                    stateString = context.getString(R.string.program_invalid_offline);
                    drawable = context.getResources().getDrawable(R.drawable.ic_green_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holderView.mHomeProgramState.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                    break;
            }
        }else{
            // Any program type other than VOD or push-live shows the replay label.
            stateString = context.getString(R.string.item_state_replay);
        }
        holderView.mHomeProgramState.setText(stateString);
        // Each bind sets a new horizontal layout manager and a new InteractiveAdapter on the
        // strip. The message counts the whole list, while the strip shows at most three: seven
        // watchers give "等7人" with three avatars.
        if (program.watchUserList != null && !program.watchUserList.isEmpty()) {
            holderView.mHomeProgramInteractiveLayout.setVisibility(View.VISIBLE);
            holderView.mLiveInteractiveMsg.setText("等" + program.watchUserList.size() + "人正在互动");
            holderView.mLiveInteractiveRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            InteractiveAdapter interactiveAdapter = new InteractiveAdapter(context, program.watchUserList);
            holderView.mLiveInteractiveRecycler.setAdapter(interactiveAdapter);
        } else {
            holderView.mHomeProgramInteractiveLayout.setVisibility(View.GONE);
        }
        // The product strip follows the same pattern: the count in the text is the full list size,
        // and ProductAdapter caps the pictures at three.
        if (program.productList != null && !program.productList.isEmpty()) {
            holderView.mLiveProgramProductLayout.setVisibility(View.VISIBLE);
            holderView.mLiveProgramProduct.setText("等" + program.productList.size() + "个商品关联了直播");
            holderView.mLiveProgramRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ProductAdapter productAdapter = new ProductAdapter(context, program.productList);
            holderView.mLiveProgramRecycler.setAdapter(productAdapter);
        } else {
            holderView.mLiveProgramProductLayout.setVisibility(View.GONE);
        }

        // The tags carry data to onClick: the cover holds the ProgramInfo, the head layout and the
        // follow/chat view hold the UserInfo, and the follow/chat view also stores the position
        // under R.id.live_home_item_position. Rebinding replaces the tags, so a click reports the
        // row's current data.
        holderView.mLiveProgramCover.setOnClickListener(this);
        holderView.mLiveProgramCover.setTag(program);
        holderView.mLiveUserHeadLayout.setOnClickListener(this);
        holderView.mLiveUserHeadLayout.setTag(userInfo);
        holderView.mLiveUserAccost.setOnClickListener(this);
        holderView.mLiveUserAccost.setTag(userInfo);
        holderView.mLiveUserAccost.setTag(R.id.live_home_item_position,position);
        return convertView;
    }

    /**
     * Fills a replay row like a live row but without the section header, the follow/chat button,
     * the state label and the watcher strip. It adds red packet and play count badges and uses the
     * program display options for both images.
     */
    private View createReplayView(Context context, View convertView, ReplayHolder replayHolder, ProgramInfo program, int position) {
        UserInfo userInfo = program.user;
        String headPicUrl = userInfo.headPic;
        if (!StringUtils.isNull(headPicUrl)) {
            ImageLoader.getInstance().displayImage(headPicUrl + "?imageView2/1/w/200/h/200", replayHolder.mReplayUserPhoto, DisplayImageUtils.getOptionForProgram());
        } else {
            ImageLoader.getInstance().displayImage(null, replayHolder.mReplayUserPhoto, DisplayImageUtils.getOptionForProgram());
        }
        if (userInfo.vip == 1) {
            replayHolder.mReplayUserVip.setVisibility(View.VISIBLE);
            if (userInfo.vipFrom == 0) {
                replayHolder.mReplayUserVip.setImageResource(R.drawable.ic_vip_personal);
            } else if (userInfo.vipFrom == 1) {
                replayHolder.mReplayUserVip.setImageResource(R.drawable.ic_vip_reder);
            } else if (userInfo.vipFrom == 2) {
                replayHolder.mReplayUserVip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (userInfo.vipFrom == 3) {
                replayHolder.mReplayUserVip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (userInfo.vipFrom == 4) {
                replayHolder.mReplayUserVip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            replayHolder.mReplayUserVip.setVisibility(View.GONE);
        }

        // Shows the bare user name, without the publish time the live row appends.
        replayHolder.mReplayUserName.setText(userInfo.userName);
        if (program.location == null || program.location.isEmpty() || program.location.contains("Unknown")) {
            replayHolder.mReplayUserLocal.setText(R.string.unknown_location);
        } else {
            replayHolder.mReplayUserLocal.setText(program.location.replace(" ", ""));
        }
        // A zero red packet count or a zero play count hides its badge; otherwise the badge shows
        // the number with its unit, for example "3个" or "120人观看".
        if (program.redPacketCount == 0) {
            replayHolder.mReplayRedPacket.setVisibility(View.GONE);
        } else {
            replayHolder.mReplayRedPacket.setVisibility(View.VISIBLE);
            replayHolder.mReplayRedPacket.setText(program.redPacketCount + "个");
        }
        if (program.playNum == 0) {
            replayHolder.mReplayWatcher.setVisibility(View.GONE);
        } else {
            replayHolder.mReplayWatcher.setVisibility(View.VISIBLE);
            replayHolder.mReplayWatcher.setText(program.playNum + "人观看");
        }
        String coverUrl = program.coverPic;
        if (!StringUtils.isNull(coverUrl)) {
            ImageLoader.getInstance().displayImage(coverUrl + QiNiuConfig.PIC_PARAM_CROP_PROGRAM, replayHolder.mReplayProgramCover, DisplayImageUtils.getOptionForProgram());
        } else {
            ImageLoader.getInstance().displayImage(null, replayHolder.mReplayProgramCover, DisplayImageUtils.getOptionForProgram());
        }
        String tag = "";
        if (program.tags != null && program.tags.length != 0) {
            tag = program.tags[0];
        }
        replayHolder.mReplayProgramTag.setText(tag);
        String title = "#" + tag + "#" + program.title;
        TextUtils.setColourfulText(context, title, 0, tag.length() + 2, replayHolder.mReplayProgramTitle);
        // In the replay layout, the products fill the container named interactive, and the strip
        // is hidden when productList is null or empty.
        if (program.productList != null && !program.productList.isEmpty()) {
            replayHolder.mReplayProgramInteractiveLayout.setVisibility(View.VISIBLE);
            replayHolder.mReplayProgramProduct.setText("等" + program.productList.size() + "个商品关联了直播");
            replayHolder.mReplayProgramRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ProductAdapter productAdapter = new ProductAdapter(context, program.productList);
            replayHolder.mReplayProgramRecycler.setAdapter(productAdapter);
        } else {
            replayHolder.mReplayProgramInteractiveLayout.setVisibility(View.GONE);
        }
        // Only the cover and the head layout get click tags here, so a replay row never produces
        // the follow/chat callback.
        replayHolder.mReplayProgramCover.setOnClickListener(this);
        replayHolder.mReplayProgramCover.setTag(program);
        replayHolder.mReplayUserHeadLayout.setOnClickListener(this);
        replayHolder.mReplayUserHeadLayout.setTag(userInfo);
        return convertView;
    }

    /**
     * Child views of one replay row, looked up once at inflation and kept as that row's tag.
     */
    class ReplayHolder {
        private RelativeLayout mReplayUserHeadLayout;
        private CircleImageView mReplayUserPhoto;
        private ImageView mReplayUserVip;
        private LinearLayout mReplayTopLayout;
        private TextView mReplayRedPacket;
        private TextView mReplayWatcher;
        private TextView mReplayUserName;
        private TextView mReplayUserLocal;
        private ImageView mReplayProgramCover;
        private TextView mReplayProgramTag;
        private LinearLayout mReplayProgramInteractiveLayout;
        private RecyclerView mReplayProgramRecycler;
        private TextView mReplayProgramProduct;
        private TextView mReplayProgramTitle;
    }

    /**
     * Child views of one live row, looked up once at inflation and kept as that row's tag.
     */
    class LiveHolder {
        private TextView mLiveTypeTitle;
        private RelativeLayout mLiveUserHeadLayout;
        private CircleImageView mLiveUserPhoto;
        private ImageView mLiveUserVip;
        private TextView mLiveUserAccost;
        private TextView mLiveUserName;
        private TextView mLiveUserLocal;
        private ImageView mLiveProgramCover;
        private LinearLayout mHomeProgramInteractiveLayout;
        private TextView mHomeProgramTag;
        private TextView mHomeProgramState;
        private TextView mLiveProgramRedpacket;
        private TextView mLiveProgramTitle;
        private RecyclerView mLiveProgramRecycler;
        private TextView mLiveProgramProduct;
        private RecyclerView mLiveInteractiveRecycler;
        private TextView mLiveInteractiveMsg;
        private LinearLayout mLiveProgramProductLayout;
    }


    /**
     * Dispatches by view id, so the matching ids from both layouts map onto the same callback.
     * Each branch casts the tag that the binders set on that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_user_head_layout:
            case R.id.replay_user_head_layout:
                if (mOnLiveItemClickListener != null) {
                    mOnLiveItemClickListener.onShowClick(v, (UserInfo) v.getTag());
                }
                break;
            case R.id.live_user_accost:
                if (mOnLiveItemClickListener != null) {
                    // The position comes from the tag stored at bind time, which is the row's
                    // position in the list when it was last filled.
                    mOnLiveItemClickListener.onAccostClick(v, (UserInfo) v.getTag(),(int)v.getTag(R.id.live_home_item_position));
                }
                break;
            case R.id.live_program_cover:
            case R.id.replay_program_cover:
                if (mOnLiveItemClickListener != null) {
                    mOnLiveItemClickListener.onLiveItemClick(v, (ProgramInfo) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows up to three watcher avatars in a live row. A single click listener, the adapter
     * itself, is attached once per created item view, and each bind retags the view with its
     * UserInfo, so a reused holder reports the user it currently shows.
     */
    class InteractiveAdapter extends RecyclerView.Adapter<InteractiveAdapter.ViewHolder> implements View.OnClickListener {
        Context context;
        List<UserInfo> mUserInfos;
        LayoutInflater inflater;

        public InteractiveAdapter(Context context, List<UserInfo> mUserInfos) {
            this.context = context;
            this.mUserInfos = mUserInfos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            ViewHolder viewHolder;
            View view = inflater.inflate(R.layout.item_program_tags, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // When the list is null, the bind sets nothing on the item.
            if (mUserInfos != null) {
                UserInfo userInfo = mUserInfos.get(position);
                viewHolder.itemView.setTag(userInfo);
                String headPicUrl = userInfo.headPic;
                if (!StringUtils.isNull(headPicUrl)) {
                    // Asks for a 100 by 100 version of the avatar; without a URL it loads a fixed
                    // drawable URI with the program display options.
                    ImageLoader.getInstance().displayImage(headPicUrl + "?imageView2/1/w/100/h/100", viewHolder.tagImage, DisplayImageUtils.getOptionsForHead());
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130838057", viewHolder.tagImage, DisplayImageUtils.getOptionForProgram());
                }
            }
        }

        @Override
        public int getItemCount() {
            // Caps the count at three: five watchers give 3, two give 2.
            return mUserInfos.size() < 3 ? mUserInfos.size() : 3;
        }

        /**
         * Holds the round avatar view of one watcher item.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView tagImage;

            public ViewHolder(View itemView) {
                super(itemView);
                this.tagImage = (CircleImageView) itemView.findViewById(R.id.home_tags);
            }
        }

        /**
         * Reports the UserInfo that onBindViewHolder tagged on the clicked item view.
         */
        @Override
        public void onClick(View v) {
            if (mOnLiveItemClickListener != null) {
                mOnLiveItemClickListener.onInteractiveItemClick(v, (UserInfo) v.getTag());
            }
        }
    }


    /**
     * Shows up to three product pictures in a row's product strip. Clicks go through the shared
     * itemClick listener, which reads the ProductInfo tagged on the picture.
     */
    class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
        Context context;
        List<ProductInfo> productList;
        LayoutInflater inflater;

        public ProductAdapter(Context context, List<ProductInfo> productList) {
            this.context = context;
            this.productList = productList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            ViewHolder viewHolder;
            View view = inflater.inflate(R.layout.item_program_product, viewGroup, false);
            viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * One listener instance is shared by every product picture in this adapter; it holds no
         * per-item state, because the product always comes from the clicked view's tag.
         */
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLiveItemClickListener != null) {
                    mOnLiveItemClickListener.onProductItemClcik(v, (ProductInfo) v.getTag());
                }
            }
        };

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The listener and tag are set on every bind, so a reused holder reports the product
            // it currently shows.
            viewHolder.productImage.setOnClickListener(itemClick);
            ProductInfo info = productList.get(position);
            viewHolder.productImage.setTag(info);
            // Only the first picture is used, so each product must have a non-empty pictures list.
            // A non-empty URL gets a query for a 300 by 300 version; otherwise a fixed drawable
            // URI is shown.
            String picString = info.pictures.get(0);
            if (!StringUtils.isNull(picString)) {
                picString += "?imageView2/1/w/300/h/300";
                ImageLoader.getInstance().displayImage(picString, viewHolder.productImage, DisplayImageUtils.getOptionForProductBgSmall());
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837897", viewHolder.productImage, DisplayImageUtils.getOptionForProgram());
            }
        }

        @Override
        public int getItemCount() {
            // Caps the count at three: a list of four products shows 3.
            return productList.size() < 3 ? productList.size() : 3;
        }

        /**
         * Holds the picture view of one product item.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;

            public ViewHolder(View itemView) {
                super(itemView);
                this.productImage = (ImageView) itemView.findViewById(R.id.home_program_product);
            }
        }
    }

    /**
     * Callbacks for clicks inside the feed. Each one receives the clicked view plus the data the
     * binders stored in that view's tags.
     */
    public interface OnLiveItemClickListener {
        void onLiveItemClick(View v, ProgramInfo program);

        void onShowClick(View v, UserInfo userInfo);

        /**
         * userInfo and position come from the follow/chat view's tags in a live row.
         */
        void onAccostClick(View v, UserInfo userInfo,int position);

        void onInteractiveItemClick(View v, UserInfo userInfo);

        /**
         * Fired by product pictures in either row layout, carrying the tagged ProductInfo.
         */
        void onProductItemClcik(View v, ProductInfo product);

    }
}
