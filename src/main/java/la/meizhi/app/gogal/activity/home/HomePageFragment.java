/*
 * Builds the app's home feed: a scrolling list of replayed live programs whose header holds a top
 * banner slider, a live-trailer slider, three entry images, a task slider, a red-star strip, a
 * live-program list, a prevue list and a video-clip grid. Each section is fetched by its own
 * request whose callback posts a success or error message, and handleMsg applies the result to the
 * views and marks the section done in a Loading record. Once all nine sections have reported, the
 * loading dialog is dismissed and any pull-to-refresh is finished. A program tap runs
 * queryProgram, then queryProgramSuc, an optional IM login and group join, networkTypePrompt and
 * enterVideo, with isClicked blocking a second tap until that chain ends. The three sliders
 * advance themselves with delayed handler messages.
 */
package la.meizhi.app.gogal.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.live.LiveHomeActivity;
import la.meizhi.app.gogal.activity.home.live.LiveHomeAdapter;
import la.meizhi.app.gogal.activity.home.prevue.LivePrevueHomeAdapter;
import la.meizhi.app.gogal.activity.home.prevue.PrevueHomeActivity;
import la.meizhi.app.gogal.activity.home.prevue.PrevueHomeAdapter;
import la.meizhi.app.gogal.activity.home.video.VideoClipsAdapter;
import la.meizhi.app.gogal.activity.home.video.VideoClipsHomeActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.activity.redstar.RedStarMainActivity;
import la.meizhi.app.gogal.activity.user.aide.MoshopHomeActivity;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.CommBannerReq;
import la.meizhi.app.gogal.proto.goods.CommBannerRsp;
import la.meizhi.app.gogal.proto.mission.PublishTaskReq;
import la.meizhi.app.gogal.proto.mission.PublishTaskRsp;
import la.meizhi.app.gogal.proto.order.OrderLiveNotifyRsp;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.GetHeraldListMoreReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.LiveProgramReq;
import la.meizhi.app.gogal.proto.program.LiveProgramRes;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.gogal.proto.program.VideoProgramReq;
import la.meizhi.app.gogal.proto.program.VideoProgramRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.proto.user.RedRecommendReq;
import la.meizhi.app.gogal.proto.user.RedRecommendRes;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.OneButtonAlertWindow;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.RectTextView;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.LiveTrailerSliderAdapter;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.ui.widget.slider.TaskSliderAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

/***
 * 首页
 */
public class HomePageFragment extends MultilayerBaseFragment implements View.OnClickListener, PtrHandler, PrevueHomeAdapter.OnPrevueListener, LiveProgramAdapter.OnCoverPicItemClickLister, LiveHomeAdapter.OnLiveItemClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Message codes handled in handleMsg; every async callback reports through one of these, so
     * the values must stay distinct from one another.
     */
    private static final int MSG_JOIN_GROUP_SUC = 28;
    private static final int MSG_JOIN_GROUP_ERR = 29;

    /**
     * Reply codes for the follow request sent from a replay row.
     */
    private static final int MSG_CHANGE_FOLLOW_SUC = 30;
    private static final int MSG_CHANGE_FOLLOW_ERR = 31;
    /**
     * Tip codes; handleMsg accepts them and does nothing.
     */
    private static final int MSG_GET_TIP_SUC = 1;
    private static final int MSG_GET_TIP_ERR = 2;
    /**
     * Success and error codes for the three banner requests (top banner, live trailer, entry
     * images) share one loader, which receives its pair as arguments.
     */
    private static final int MSG_LOAD_BANNER_SUC = 3;
    private static final int MSG_LOAD_BANNER_ERR = 4;
    private static final int MSG_LOAD_LIVETRAILER_SUC = 5;
    private static final int MSG_LOAD_LIVETRAILER_ERR = 6;
    private static final int MSG_RED_STAR_SUC = 7;
    private static final int MSG_RED_STAR_ERR = 8;
    private static final int MSG_LIVE_PROGRAM_SUC = 9;
    private static final int MSG_LIVE_PROGRAM_ERR = 10;
    private static final int MSG_TASK_SUC = 11;
    private static final int MSG_TASK_ERR = 12;
    /**
     * Tick that advances the task slider; SLIDER_DELAY_TASK is its period.
     */
    private static final int MSG_SLIDER_TASK = 13;
    private static final int MSG_LOAD_ENTRY_SUC = 14;
    private static final int MSG_LOAD_ENTRY_ERR = 15;
    private static final int MSG_PREVUE_SUC = 16;
    private static final int MSG_PREVUE_ERR = 17;
    private static final int MSG_REFRESH_CLIPS_SUC = 18;
    private static final int MSG_REFRESH_CLIPS_ERR = 19;
    private static final int MSG_REPLAY_SUC = 20;
    private static final int MSG_REPLAY_ERR = 21;
    private static final int MSG_SUBSCRIBE_SUC = 22;
    private static final int MSG_SUBSCRIBE_ERR = 23;
    private static final int MSG_UNSUBSCRIBE_SUC = 24;
    private static final int MSG_UNSUBSCRIBE_ERR = 25;
    private static final int MSG_QUERY_PROGRAM_SUC = 26;
    private static final int MSG_QUERY_PROGRAM_ERR = 27;

    /**
     * Tick for the top banner slider; it fires every SLIDER_DELAY milliseconds (5000) while the
     * banner has more than one item.
     */
    private static final int MSG_SLIDER = 100;
    private static final int SLIDER_DELAY = 5 * 1000;

    /**
     * Tick for the live-trailer slider, which advances every 7000 ms; the task slider uses 10000
     * ms.
     */
    private static final int MSG_SLIDER_LIVETRAILER = 101;
    private static final int SLIDER_DELAY_LIVETRAILER = 7 * 1000;
    private static final int SLIDER_DELAY_TASK = 10 * 1000;


    /**
     * Multiplier for each slider's first page: the pager starts at this value times the item
     * count, e.g. 4 banners start at item 4,000,000.
     */
    private static final int START_POSITION_RATIO = 1000000;

    /**
     * Top banner slider views; mAdapter is created lazily on the first setData call and reused
     * afterwards.
     */
    private ViewPager mViewPager;
    private DotStyleNavBar mNavBar;
    private FrameLayout rootBanner;
    private OnBannerClick mOnBannerClick;
    /**
     * Period of the top banner tick, set to SLIDER_DELAY in initView.
     */
    private int mSliderDelay;
    private SliderAdapter mAdapter;

    /**
     * Header shortcut buttons; each one is routed by its view id in onClick.
     */
    private RectTextView tv_home_moshop;
    private RectTextView tv_home_redStar;
    private RectTextView tv_home_task;
    private RectTextView tv_home_distributing;
    private RectTextView tv_home_gogal_goods;

    /**
     * Pull-to-refresh container; this fragment is its handler, and refreshComplete is called once
     * a refresh's sections have all reported.
     */
    private PtrClassicFrameLayout mClipsHomePtrClassic;

    /**
     * Live-trailer slider views, filled by setLiveTrailerData.
     */
    private ViewPager mViewPager_liveTrailer;
    private DotStyleNavBar mNavBar_liveTrailer;
    private FrameLayout root_liveTrailer;
    private LiveTrailerSliderAdapter mAdapter_liveTrailer;

    // entrance buttons
    private LinearLayout layout_home_entry;
    /**
     * The three entry images; their parent FrameLayouts carry the BannerObjInfo tag and the click
     * listener, not the images themselves.
     */
    private ImageView img_home_entry_1, img_home_entry_2, img_home_entry_3;

    // task view
    private ViewPager mViewPager_task;
    /**
     * Task slider views, filled by setTaskData; its dot bar is kept invisible.
     */
    private DotStyleNavBar mNavBar_task;
    private FrameLayout root_task;
    private TaskSliderAdapter mAdapter_task;


    // red star view
    private LinearLayout layout_star;
    /**
     * Red-star section; layout_star shows or hides the whole section, while layout_red_star opens
     * the red-star page.
     */
    private RelativeLayout layout_red_star;
    private RecyclerView rv_recommend;
    private RedRecommendAdapter redRecommendAdapter;
    /**
     * Backing list handed to redRecommendAdapter; it is cleared and refilled in place so the
     * adapter keeps the same list object.
     */
    private List<RedRecommendInfo> redRecommendInfoList = new ArrayList<>();

    // live program view
    private RecyclerView rv_live;
    /**
     * Live-program list; liveList is shared with the adapter and is replaced in place on each
     * successful load.
     */
    private LiveProgramAdapter liveProgramAdapter;
    private List<ProgramInfo> liveList = new ArrayList<>();
    private LinearLayout root_live_program;

    // prevue program view
    private LinearLayout layout_prevue;
    /**
     * Prevue section; prevue_list is also indexed by position when subscribing, so a row's
     * position must match this list.
     */
    private RelativeLayout mRootLivePrevue;
    private RecyclerView rv_home_live_prevue;
    private LivePrevueHomeAdapter adapter_prevue;
    private List<HeraldInfo> prevue_list = new ArrayList<>();

    // VideoClips view
    private PagingGridView clips_home_paging_list;
    /**
     * Video-clip grid with no header, so its positions map straight to adapter items.
     */
    private RelativeLayout mRootVideoClips;
    private VideoClipsAdapter videoClipsAdapter;
    private LinearLayout layout_clips;

    // live replay view
    private PagingListView lv_replay_video;
    /**
     * Replay list that hosts the whole header; list_replay backs adapter_replay.
     */
    private RelativeLayout mRootVideoLive;
    private LinearLayout layout_replay;
    private LiveHomeAdapter adapter_replay;
    private List<ProgramInfo> list_replay = new ArrayList<>();

    /**
     * Page requested by loadVideoReplay; it starts at 1, paging adds 1 and a pull refresh sets it
     * back to 1.
     */
    private int mReplayPageNum = 1;

    /**
     * Host activity, captured in onAttach and used as the Context for adapters, dialogs and
     * navigation.
     */
    private MainActivity mContext;
    /**
     * Shared intent field, overwritten by each navigation in onClick.
     */
    private Intent mIntent;

    /**
     * When set, a failed program query shows the review-specific text and a failed group join
     * stops without a retry; each path that reads it clears it.
     */
    private boolean isReview = false;
    /**
     * Set when a program tap starts the open chain and flipped back when that chain ends; every
     * ending path flips it exactly once, because it is toggled rather than assigned.
     */
    private boolean isClicked = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        this.mContext = (MainActivity) context;
    }

    /**
     * True during a pull refresh, false after a load-more; it suppresses the banner loading
     * dialog, makes the replay list clear before new rows, and triggers refreshComplete.
     */
    private boolean isRefresh = false;
    /**
     * Starts true so that the first complete load calls checkActive on the host once.
     */
    private boolean isFristLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated with no parent so it can later be attached to the replay list as
        // a header view.
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        View header_view = inflater.inflate(R.layout.home_header_view, null, false);
        mClipsHomePtrClassic = view.findViewById(R.id.clips_home_ptr_classic);
        mClipsHomePtrClassic.setPtrHandler(this);
        // Horizontal drags do not start a pull, so swiping the sliders in the header is not taken
        // as a refresh.
        mClipsHomePtrClassic.disableWhenHorizontalMove(true);
        // Binds the header's views before the header is added to the list below.
        initView(header_view);

        lv_replay_video = (PagingListView) view.findViewById(R.id.lv_replay_video);
        // The header is added before setAdapter, which older ListView versions require, and it
        // shifts list positions by one; onItemClick subtracts it.
        lv_replay_video.addHeaderView(header_view);
        adapter_replay = new LiveHomeAdapter(mContext, list_replay, this);
        lv_replay_video.setAdapter(adapter_replay);
        lv_replay_video.setOnItemClickListener(this);
        // Load-more turns off refresh mode so the next replay page is added rather than replacing
        // the list.
        lv_replay_video.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                isRefresh = false;
                mReplayPageNum++;
                loadVideoReplay();
            }
        });

        // Initial load fires all nine section requests at once; replies arrive in any order and
        // each is counted by the Loading record.
        loadBanner("HOMESTop", MSG_LOAD_BANNER_SUC, MSG_LOAD_BANNER_ERR);
        loadBanner("HOMESUBJECT", MSG_LOAD_LIVETRAILER_SUC, MSG_LOAD_LIVETRAILER_ERR);
        loadBanner("HOMEACTIVITY", MSG_LOAD_ENTRY_SUC, MSG_LOAD_ENTRY_ERR);
        loadTask();
        loadRedRecommend();
        loadLiveProgram();
        loadLivePrevue();
        loadVideoClipsList();
        loadVideoReplay();
        return view;
    }

    /**
     * tracks which parts of the page have finished loading
     **/
    private Loading loading = new Loading();

    /**
     * One flag per section, set on both success and error; done ensures the completion step in
     * handleMsg runs only once per load.
     */
    private class Loading {
        public boolean banner = false;
        public boolean livetri = false;
        public boolean entry = false;
        public boolean task = false;
        public boolean star = false;
        public boolean living = false;
        public boolean prevue = false;
        public boolean clips = false;
        public boolean replay = false;
        public boolean done = false;

        /**
         * unless all parts are loaded, return false
         **/
        public boolean isLoaded() {
            // Requires all nine flags; a section whose request failed still counts, because its
            // error message also sets the flag.
            return banner && livetri && entry && task && star && living && prevue && clips && replay;
        }
    }

    /**
     * Finds the header's views and wires their listeners and adapters; it runs once per
     * onCreateView.
     */
    private void initView(View view) {
        rootBanner = (FrameLayout) view.findViewById(R.id.root_banner);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_banner);
        mNavBar = (DotStyleNavBar) view.findViewById(R.id.dotNavbar);
        mSliderDelay = SLIDER_DELAY;
        mOnBannerClick = new OnBannerClick();
        tv_home_moshop = (RectTextView) view.findViewById(R.id.tv_home_moshop);
        tv_home_moshop.setOnClickListener(this);
        tv_home_redStar = (RectTextView) view.findViewById(R.id.tv_home_redStar);
        tv_home_redStar.setOnClickListener(this);
        tv_home_task = (RectTextView) view.findViewById(R.id.tv_home_task);
        tv_home_task.setOnClickListener(this);
        tv_home_distributing = (RectTextView) view.findViewById(R.id.tv_home_distributing);
        tv_home_distributing.setOnClickListener(this);
        tv_home_gogal_goods = (RectTextView) view.findViewById(R.id.tv_home_gogal_goods);
        tv_home_gogal_goods.setOnClickListener(this);


        root_liveTrailer = (FrameLayout) view.findViewById(R.id.root_liveTrailer);
        mViewPager_liveTrailer = (ViewPager) view.findViewById(R.id.viewpager_liveTrailer);
        mNavBar_liveTrailer = (DotStyleNavBar) view.findViewById(R.id.dotNavbar_liveTrailer);

        // entrance buttons
        layout_home_entry = (LinearLayout) view.findViewById(R.id.layout_home_entry);
        img_home_entry_1 = (ImageView) view.findViewById(R.id.img_home_entry_1);
        img_home_entry_2 = (ImageView) view.findViewById(R.id.img_home_entry_2);
        img_home_entry_3 = (ImageView) view.findViewById(R.id.img_home_entry_3);

        // task view
        root_task = (FrameLayout) view.findViewById(R.id.root_task);
        mViewPager_task = (ViewPager) view.findViewById(R.id.viewpager_task);
        mNavBar_task = (DotStyleNavBar) view.findViewById(R.id.dotNavbar_task);

        // red star view
        layout_star = (LinearLayout) view.findViewById(R.id.layout_star);
        layout_red_star = (RelativeLayout) view.findViewById(R.id.layout_red_star);
        layout_red_star.setOnClickListener(this);
        rv_recommend = (RecyclerView) view.findViewById(R.id.rv_red_star_recommend);
        // Horizontal strip whose layout manager refuses vertical scrolling, so vertical drags go
        // to the outer list.
        rv_recommend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() { //禁止滑动
                return false;
            }
        });
        redRecommendAdapter = new RedRecommendAdapter(mContext, redRecommendInfoList);
        rv_recommend.setAdapter(redRecommendAdapter);
        // live program view
        root_live_program = (LinearLayout) view.findViewById(R.id.root_live_program);
        root_live_program.setOnClickListener(this);
        rv_live = (RecyclerView) view.findViewById(R.id.rv_live);
        liveProgramAdapter = new LiveProgramAdapter(mContext, liveList);
        // Vertical list that cannot scroll by itself; its rows scroll with the outer replay list
        // instead.
        rv_live.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() { //禁止滑动
                return false;
            }
        });
        // Cover taps on live rows arrive in onCoverPicClick.
        liveProgramAdapter.setOnClickItemCoverPicLister(this);
        rv_live.setAdapter(liveProgramAdapter);

        // prevue program view
        layout_prevue = (LinearLayout) view.findViewById(R.id.layout_prevue);
        mRootLivePrevue = (RelativeLayout) view.findViewById(R.id.root_live_prevue);
        mRootLivePrevue.setOnClickListener(this);
        rv_home_live_prevue = (RecyclerView) view.findViewById(R.id.rv_home_live_prevue);
        // Nested scrolling is off so the prevue list does not scroll apart from the page.
        rv_home_live_prevue.setNestedScrollingEnabled(false);
        adapter_prevue = new LivePrevueHomeAdapter(mContext, prevue_list, this);
        rv_home_live_prevue.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_home_live_prevue.setAdapter(adapter_prevue);

        // VideoClips view
        layout_clips = (LinearLayout) view.findViewById(R.id.layout_clips);
        mRootVideoClips = (RelativeLayout) view.findViewById(R.id.root_video_clips);
        clips_home_paging_list = (PagingGridView) view.findViewById(R.id.clips_home_paging_list);
        // Non-focusable so the grid does not take focus inside the header.
        clips_home_paging_list.setFocusable(false);
        videoClipsAdapter = new VideoClipsAdapter(mContext);
        clips_home_paging_list.setAdapter(videoClipsAdapter);
        clips_home_paging_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clip taps skip the isClicked chain and go straight to LoadProgramHelper.
                ProgramInfo programInfo = videoClipsAdapter.getItem(position);
                LoadProgramHelper.handleClickProgram(mContext, mContext, programInfo);
            }
        });
        mRootVideoClips.setOnClickListener(this);


        // live replay view
        layout_replay = (LinearLayout) view.findViewById(R.id.layout_replay);
        mRootVideoLive = (RelativeLayout) view.findViewById(R.id.root_video_live);
        mRootVideoLive.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Routes header clicks by view id; ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.layout_red_star:
                mIntent = new Intent(mContext, RedStarMainActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_home_moshop:    //跳转到魔店
                // Records an analytics event before opening the shop page.
                MobclickAgent.onEvent(getActivity(), "taobao_from_home");
                mIntent = new Intent(mContext, MoshopHomeActivity.class);
                startActivity(mIntent);

                break;
            case R.id.tv_home_redStar:    //跳转到点集
                mIntent = new Intent(mContext, RedStarMainActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_home_task:
                mIntent = new Intent(mContext, MissionAgoraActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_home_distributing:
                // This shortcut only shows a one-button dialog with a fixed message.
                OneButtonAlertWindow dialog = new OneButtonAlertWindow(mContext);
                dialog.setMessage("敬请期待！");
                dialog.show();
                break;
            case R.id.tv_home_gogal_goods:
                // If the logged-in user id equals 17, the host-side product manager opens for that
                // id; any other user gets the product list of user id 17 under a fixed shop name.
                long userId = 0;
                if (AppImp.getApp().getAS().getUserId() == 17) {
                    userId = 17;
                    mIntent = new Intent(mContext, ProductListMgrActivity.class);
                    mIntent.putExtra("intent.extra.ishost", true);
                    mIntent.putExtra("isAgent", false);
                    mIntent.putExtra("intent.extra.userid", userId);
                } else {
                    mIntent = new Intent(mContext, ProductMgrListActivityV2.class);
                    UserInfo userInfo = new UserInfo();
                    userInfo.userName = "示例商铺";
                    userInfo.userId = 17;
                    mIntent.putExtra("intent.extra.userinfo", userInfo);
                    mIntent.putExtra("intent.extra.userid", userInfo.userId);
                }
                startActivity(mIntent);
                break;
            // The live-program header and the replay header both open LiveHomeActivity.
            case R.id.root_live_program:
                mIntent = new Intent(getActivity(), LiveHomeActivity.class);
                getActivity().startActivity(mIntent);
                break;
            case R.id.root_live_prevue:
                mIntent = new Intent(getActivity(), PrevueHomeActivity.class);
                getActivity().startActivity(mIntent);
                break;
            case R.id.root_video_clips:
                mIntent = new Intent(getActivity(), VideoClipsHomeActivity.class);
                getActivity().startActivity(mIntent);
                break;
            case R.id.root_video_live:
                mIntent = new Intent(getActivity(), LiveHomeActivity.class);
                getActivity().startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the home header added to the list
        if (position == 0) {
            return;
        }
        // Maps the list position back to the adapter, e.g. list position 3 is adapter item 2.
        ProgramInfo programInfo = adapter_replay.getItem(position - 1);
        // Ignored while an open chain is already running. If UserParams has "intent.extra.living"
        // set, only a toast is shown; otherwise the flag is set and the program is queried.
        if (!isClicked) {
            MobclickAgent.onEvent(getContext(), "a_live_trailer");
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
            } else {
                isClicked = !isClicked;
                queryProgram(programInfo);
            }
        }
    }

    @Override
    public void onCoverPicClick(View view, int position, ProgramInfo programInfo) {
        if (!isClicked) {
            MobclickAgent.onEvent(getContext(), "a_live_trailer");
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
            } else {
                isClicked = !isClicked;
                queryProgram(programInfo);
            }
        }
    }

    /**
     * Fetches fresh program info before opening it. A null program or a programId of 0 sends no
     * request, so isClicked is flipped back at once.
     */
    private void queryProgram(ProgramInfo programInfo) {
        if (programInfo != null && programInfo.programId != 0) {
            // The loading dialog is dismissed in handleMsg on either reply.
            getProgressTip().showLoadingDialog("");
            GetProgramInfoReq req = new GetProgramInfoReq();
            req.programId = programInfo.programId;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    GetProgramInfoRsp rsp = (GetProgramInfoRsp) data;
                    // The reply's programInfo may be null; queryProgramSuc handles that by ending
                    // the chain.
                    getHandler().obtainMessage(MSG_QUERY_PROGRAM_SUC, rsp.programInfo).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().obtainMessage(MSG_QUERY_PROGRAM_ERR, error, 0, msg).sendToTarget();
                }
            });
        } else {
            isClicked = !isClicked;
        }
    }

    /**
     * 加载banner
     */
    private void loadBanner(final String param, final int success, final int err) {
        final CommBannerReq req = new CommBannerReq();
        req.location = param;
        // The dialog opens only for the top banner on a non-refresh load, and is closed once the
        // whole page has reported.
        if (success == MSG_LOAD_BANNER_SUC && !isRefresh) {
            getProgressTip().showLoadingDialog("加载中...");
        }
        CmdConnector.sendRequest(CmdCommand.CMD_GET_BANNER_HOME, req,
                CommBannerRsp.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        CommBannerRsp rsp = (CommBannerRsp) data;
                        // The banner list travels as obj and may be null; handleMsg hides the
                        // section in that case.
                        getHandler().obtainMessage(success, 0, 0, rsp.bannerlist).sendToTarget();

                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Errors carry no data; handleMsg only marks the section as loaded.
                        getHandler().sendEmptyMessage(err);
                    }
                });
    }

    /**
     * Task 个人任务
     */
    private void loadTask() {
        // Requests the first page of up to 5 tasks for the task slider, with a fixed state value
        // of 2.
        PublishTaskReq publishTaskReq = new PublishTaskReq();
        publishTaskReq.pageNum = 1;
        publishTaskReq.pageSize = 5;
        publishTaskReq.state = 2;
        CmdConnector.sendRequest(CmdCommand.CMD_PUBLISH_TASK_ALL, publishTaskReq,
                PublishTaskRsp.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        PublishTaskRsp rsp = (PublishTaskRsp) data;
                        getHandler().obtainMessage(MSG_TASK_SUC, 0, 0, rsp.taskOrderList).sendToTarget();

                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_TASK_ERR, 0, 0, msg).sendToTarget();
                    }
                });
    }

    /**
     * loadRedRecommend 红人列表
     */
    private void loadRedRecommend() {
        // Requests up to 20 red-star entries on page 1 with a fixed anchorType of 1001; the whole
        // response is posted so handleMsg can read rsp.result.
        RedRecommendReq requestParams = new RedRecommendReq();
        requestParams.anchorType = 1001;
        requestParams.pageNum = 1;
        requestParams.pageSize = 20;
        CmdConnector.sendRequest(CmdCommand.CMD_RED_STAR_LIST, requestParams, RedRecommendRes.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                RedRecommendRes rsp = (RedRecommendRes) data;
                getHandler().obtainMessage(MSG_RED_STAR_SUC, 0, 0, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_RED_STAR_ERR, 0, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * 直播节目列表
     */
    private void loadLiveProgram() {
        // First page of up to 5 live programs; handleMsg decides visibility from the response's
        // total.
        LiveProgramReq requestParams = new LiveProgramReq();
        requestParams.pageNum = 1;
        requestParams.pageSize = 5;
        CmdConnector.sendRequest(CmdCommand.CMD_HOME_LIVE_PROGRAM_LIST, requestParams, LiveProgramRes.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                LiveProgramRes rsp = (LiveProgramRes) data;
                getHandler().obtainMessage(MSG_LIVE_PROGRAM_SUC, 0, 0, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LIVE_PROGRAM_ERR, 0, 0, msg).sendToTarget();
            }
        });
    }

    private void loadLivePrevue() {
        GetHeraldListMoreReq requestParams = new GetHeraldListMoreReq();
        requestParams.pageNum = 1;
        requestParams.pageSize = 3;
        // The user id is sent only when logged in, leaving it unset for guests.
        if (mContext.isLogin()) {
            requestParams.userId = AppImp.getApp().getAS().getUserId();
        }
        CmdConnector.sendRequest(CmdCommand.CMD_PREVUE_LIST, requestParams, OrderLiveNotifyRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                OrderLiveNotifyRsp rsp = (OrderLiveNotifyRsp) data;
                // Only the list is posted, so handleMsg hides the section when it is null or
                // empty.
                getHandler().obtainMessage(MSG_PREVUE_SUC, 0, 0, rsp.list).sendToTarget();

            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_PREVUE_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    private void loadVideoClipsList() {
        // First 3 clips; arg1 and arg2 carry hasMore and total, but handleMsg only reads the list
        // in obj.
        VideoProgramReq requestParams = new VideoProgramReq();
        requestParams.pageNum = 1;
        requestParams.pageSize = 3;
        CmdConnector.sendRequest(CmdCommand.CMD_VIDEO_PROGRAM, requestParams, VideoProgramRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                VideoProgramRsp rsp = (VideoProgramRsp) data;
                getHandler().obtainMessage(MSG_REFRESH_CLIPS_SUC, rsp.hasMore, rsp.total, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_REFRESH_CLIPS_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    private void loadVideoReplay() {
        // Requests page mReplayPageNum of 5 replays; handleMsg reads hasMore from the response
        // object, not from arg1.
        LiveProgramReq requestParams = new LiveProgramReq();
        requestParams.pageNum = mReplayPageNum;
        requestParams.pageSize = 5;
        CmdConnector.sendRequest(CmdCommand.CMD_REPLAY_VIDEO_PROGRAM, requestParams, LiveProgramRes.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                LiveProgramRes res = (LiveProgramRes) data;
                getHandler().obtainMessage(MSG_REPLAY_SUC, res.hasMore, res.num, res).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_REPLAY_ERR, 0, 0, msg).sendToTarget();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default test, which allows a pull only when the content is at its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh mode makes the replay list clear and suppresses the banner dialog; the page
        // number goes back to 1.
        isRefresh = true;
        mReplayPageNum = 1;
        // A fresh Loading clears all flags and done, so the completion step runs again and ends
        // the pull.
        this.loading = new Loading();
        loadBanner("HOMESTop", MSG_LOAD_BANNER_SUC, MSG_LOAD_BANNER_ERR);
        loadBanner("HOMESUBJECT", MSG_LOAD_LIVETRAILER_SUC, MSG_LOAD_LIVETRAILER_ERR);
        loadBanner("HOMEACTIVITY", MSG_LOAD_ENTRY_SUC, MSG_LOAD_ENTRY_ERR);
        loadTask();
        loadRedRecommend();
        loadLiveProgram();
        loadLivePrevue();
        loadVideoClipsList();
        loadVideoReplay();
    }


    @Override
    public void onShowClick(View view, UserInfo userInfo) {
        // Adapter callbacks below open user or product pages through ActivityHelper without
        // touching fragment state.
        ActivityHelper.showUser(getActivity(), userInfo);
    }

    @Override
    public void onAccostClick(View view, UserInfo userInfo, int position) {
        // Nothing happens unless isLogin returns true. A user with isIntro 0 is followed (type 1);
        // any other value opens a C2C chat.
        if (((BaseActivity) getActivity()).isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
            // change follow
            if (userInfo.isIntro == 0) {
                changeFollow(1, userInfo.userId, position);
            } else {
                ActivityHelper.chatToAnyone(getActivity(), userInfo, "C2C");
            }
        }
    }


    @Override
    public void onProductItemClcik(View view, ProductInfo productInfo) {
        ActivityHelper.showProductDetailPage(getActivity(), productInfo);
    }

    @Override
    public void onInteractiveItemClick(View view, UserInfo userInfo) {
        ActivityHelper.showUser(getActivity(), userInfo);
    }

    @Override
    public void onLiveItemClick(View view, ProgramInfo programInfo) {
        if (!isClicked) {
            MobclickAgent.onEvent(getContext(), "a_live_trailer");
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
            } else {
                isClicked = !isClicked;
                queryProgram(programInfo);
            }
        }
    }

    /**
     * 关注/取关直播主
     */
    private void changeFollow(int type, long targetUserId, final int position) {
        // The dialog is dismissed in handleMsg on either reply.
        getProgressTip().showLoadingDialog("");
        final ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = targetUserId;
        req.type = type;
        // The row is captured when the request is sent, so the reply updates that object even if
        // the list changed meanwhile.
        final ProgramInfo item = adapter_replay.getItem(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req,
                ChangeFollowUserRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        getHandler().obtainMessage(MSG_CHANGE_FOLLOW_SUC, item).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_CHANGE_FOLLOW_ERR, msg).sendToTarget();
                    }
                });
    }

    /**
     * Applies every async result and slider tick to the views, then checks whether the page has
     * finished loading.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_BANNER_SUC:
                // The flag is set first so that every path below counts the section as loaded.
                loading.banner = true;
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    if (list.size() > 0) {
                        // Shown only for a non-empty list; setData is still called with an empty
                        // list, which stops the slider and clears the adapter.
                        rootBanner.setVisibility(View.VISIBLE);
                    } else {
                        rootBanner.setVisibility(View.GONE);
                    }
                    setData(getActivity(), mOnBannerClick, (List<BannerObjInfo>) msg.obj, DisplayImageUtils.getOptionsForBanner());

                } else {
                    rootBanner.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_BANNER_ERR:
                loading.banner = true;
                break;
            case MSG_LOAD_LIVETRAILER_SUC:
                loading.livetri = true;
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    if (list.size() > 0) {
                        root_liveTrailer.setVisibility(View.VISIBLE);
                    } else {
                        root_liveTrailer.setVisibility(View.GONE);
                    }
                    // Same visibility rule as the top banner, filling the live-trailer slider.
                    setLiveTrailerData(getActivity(), mOnBannerClick, (List<BannerObjInfo>) msg.obj);

                } else {
                    root_liveTrailer.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_LIVETRAILER_ERR:
                loading.livetri = true;
                break;
            case MSG_RED_STAR_SUC:
                loading.star = true;
                if (msg.obj != null) {
                    RedRecommendRes rsp = (RedRecommendRes) msg.obj;
                    // A null response or an empty result hides the whole red-star section.
                    if (ValidateHelper.isNotEmptyCollection(rsp.result)) {
                        layout_star.setVisibility(View.VISIBLE);
                        // The red star result replaces the current list.
                        redRecommendInfoList.clear();
                        redRecommendInfoList.addAll(rsp.result);
                        redRecommendAdapter.notifyDataSetChanged();
                    } else {
                        layout_star.setVisibility(View.GONE);
                    }
                } else {
                    layout_star.setVisibility(View.GONE);
                }
                break;
            case MSG_RED_STAR_ERR:
                loading.star = true;
                layout_star.setVisibility(View.GONE);
                break;
            case MSG_LIVE_PROGRAM_SUC:
                loading.living = true;
                // obj is the whole response; a total of 0 hides the section, otherwise the first
                // page replaces liveList.
                LiveProgramRes liveRsp = (LiveProgramRes) msg.obj;
                if (liveRsp.total == 0) {
                    root_live_program.setVisibility(View.GONE);
                } else {
                    root_live_program.setVisibility(View.VISIBLE);
                    liveList.clear();
                    liveList.addAll(liveRsp.list);
                    liveProgramAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LIVE_PROGRAM_ERR:
                // A failed request hides the section.
                root_live_program.setVisibility(View.GONE);
                loading.living = true;
                break;
            case MSG_TASK_SUC:
                loading.task = true;
                if (msg.obj != null) {
                    // A non-empty list shows the slider; setTaskData still runs for an empty list
                    // so its tick is removed.
                    List<TaskOrderInfo> list = (List<TaskOrderInfo>) msg.obj;
                    if (list.size() > 0) {
                        root_task.setVisibility(View.VISIBLE);
                    } else {
                        root_task.setVisibility(View.GONE);
                    }
                    setTaskData(getActivity(), mOnBannerClick, (List<TaskOrderInfo>) msg.obj);
                } else {
                    root_task.setVisibility(View.GONE);
                }
                break;
            case MSG_TASK_ERR:
                loading.task = true;
                break;
            case MSG_LOAD_ENTRY_SUC:
                loading.entry = true;
                if (msg.obj != null) {
                    final List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    // The section needs at least 3 entries, and only the first three are used;
                    // with fewer, it hides and breaks out of the switch, which still reaches the
                    // completion check.
                    if (ValidateHelper.isNotEmptyCollection(list) && list.size() >= 3) {
                        layout_home_entry.setVisibility(View.VISIBLE);
                    } else {
                        layout_home_entry.setVisibility(View.GONE);
                        break;
                    }
                    ((FrameLayout) img_home_entry_1.getParent()).setTag(list.get(0));
                    ((FrameLayout) img_home_entry_2.getParent()).setTag(list.get(1));
                    ((FrameLayout) img_home_entry_3.getParent()).setTag(list.get(2));
                    ((FrameLayout) img_home_entry_1.getParent()).setOnClickListener(mOnBannerClick);
                    ((FrameLayout) img_home_entry_2.getParent()).setOnClickListener(mOnBannerClick);
                    ((FrameLayout) img_home_entry_3.getParent()).setOnClickListener(mOnBannerClick);
                    // Each image loads its entry's pictures value, with default_banner shown while
                    // loading and on failure.
                    Glide.with(mContext)
                            .load(list.get(0).pictures)
                            .apply(new RequestOptions().placeholder(R.drawable.default_banner)
                                    .error(R.drawable.default_banner))
                            .into(img_home_entry_1);
                    Glide.with(mContext)
                            .load(list.get(1).pictures)
                            .apply(new RequestOptions().placeholder(R.drawable.default_banner)
                                    .error(R.drawable.default_banner))
                            .into(img_home_entry_2);
                    Glide.with(mContext)
                            .load(list.get(2).pictures)
                            .apply(new RequestOptions().placeholder(R.drawable.default_banner)
                                    .error(R.drawable.default_banner))
                            .into(img_home_entry_3);
                } else {
                    layout_home_entry.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_ENTRY_ERR:
                loading.entry = true;
                // A failed entry request hides the row of entry images.
                layout_home_entry.setVisibility(View.GONE);
                break;
            case MSG_PREVUE_SUC:
                loading.prevue = true;
                if (msg.obj != null) {
                    List<HeraldInfo> list = (List<HeraldInfo>) msg.obj;
                    // A non-empty prevue list replaces prevue_list in place; otherwise the section
                    // is hidden.
                    if (ValidateHelper.isNotEmptyCollection(list)) {
                        layout_prevue.setVisibility(View.VISIBLE);
                        prevue_list.clear();
                        prevue_list.addAll(list);
                        adapter_prevue.notifyDataSetChanged();
                    } else {
                        layout_prevue.setVisibility(View.GONE);
                    }
                } else {
                    layout_prevue.setVisibility(View.GONE);
                }
                break;
            case MSG_PREVUE_ERR:
                loading.prevue = true;
                layout_prevue.setVisibility(View.GONE);
                break;
            case MSG_REFRESH_CLIPS_SUC:
                loading.clips = true;
                if (msg.obj != null) {
                    List<ProgramInfo> programInfos = (List<ProgramInfo>) msg.obj;
                    // A non-empty clip list replaces the adapter's items; otherwise the section is
                    // hidden.
                    if (ValidateHelper.isNotEmptyCollection(programInfos)) {
                        layout_clips.setVisibility(View.VISIBLE);
                        videoClipsAdapter.removeAllItems();
                        videoClipsAdapter.addMoreItems(programInfos);
                    } else {
                        layout_clips.setVisibility(View.GONE);
                    }
                } else {
                    layout_clips.setVisibility(View.GONE);
                }
                break;
            case MSG_REFRESH_CLIPS_ERR:
                loading.clips = true;
                layout_clips.setVisibility(View.GONE);

                break;
            case MSG_REPLAY_SUC:
                loading.replay = true;
                if (msg.obj != null) {
                    LiveProgramRes res = (LiveProgramRes) msg.obj;
                    if (ValidateHelper.isNotEmptyCollection(res.list)) {
                        // Only a refresh clears old rows; a load-more keeps them and hands over
                        // the new page.
                        if (isRefresh) {
                            adapter_replay.removeAllItems();
                        }
                        layout_replay.setVisibility(View.VISIBLE);
                        // Paging stays enabled only when the response's hasMore equals 1.
                        lv_replay_video.onFinishLoading(res.hasMore == 1, res.list);
                    } else if (mReplayPageNum > 1) {
                        lv_replay_video.onFinishLoading(false, new ArrayList<ProgramInfo>());
                    } else {
                        layout_replay.setVisibility(View.GONE);
                    }
                } else {
                    layout_replay.setVisibility(View.GONE);
                }
                break;
            case MSG_REPLAY_ERR:
                loading.replay = true;
                // A failed replay request hides the section, including during load-more.
                layout_replay.setVisibility(View.GONE);
                break;
            case MSG_SUBSCRIBE_SUC:
                HeraldInfo subItem = (HeraldInfo) msg.obj;
                // obj is the prevue row taken in subscribePrevue when the request was sent. The
                // row's subscribe state and count are updated in place instead of reloading. For
                // example, takeNum 12 becomes 13 here and drops back to 12 on unsubscribe.
                subItem.status = 1;
                subItem.info.isTaked = 1;
                subItem.info.takeNum += 1;
                adapter_prevue.notifyDataSetChanged();
                break;
            case MSG_SUBSCRIBE_ERR:
                // The error text posted by the callback is shown as a toast.
                getToastTip().showToast((String) msg.obj);
                break;
            case MSG_UNSUBSCRIBE_SUC:
                HeraldInfo unSubItem = (HeraldInfo) msg.obj;
                // Reverses the subscribe update on the same row object.
                unSubItem.status = 0;
                unSubItem.info.isTaked = 0;
                unSubItem.info.takeNum -= 1;
                adapter_prevue.notifyDataSetChanged();
                break;
            case MSG_UNSUBSCRIBE_ERR:
                getToastTip().showToast((String) msg.obj);
                break;
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                // The retry counter is reset and the program is kept so that a failed group join
                // can retry with it.
                joinNum = 0;
                mCheckedProgram = (ProgramInfo) msg.obj;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                // The server message is shown first, followed by the review or parade text chosen
                // by isReview.
                getToastTip().showToast((String) msg.obj);
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;
                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // The chain ends here, so isClicked is flipped back.
                isClicked = !isClicked;
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                // After joining the chat group, the flow continues to the network-type check.
                networkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                getProgressTip().dismissLoadingDialog();
                if (isReview) {
                    isReview = false;
                    isClicked = false;
                } else {
                    // Retries the join until joinNum exceeds 1: failures with joinNum 0 and then 1
                    // each retry, and the third failure resets the counter, shows a toast and ends
                    // the chain.
                    if (joinNum > 1) {
                        joinNum = 0;
                        getToastTip().showToast(R.string.network_error_retry);
                        isClicked = !isClicked;
                    } else {
                        joinNum++;
                        queryProgramSuc(mCheckedProgram);
                    }
                }
                break;
            case MSG_CHANGE_FOLLOW_SUC: {
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("关注成功");
                // obj is the row's program taken when the follow was sent, so a list refreshed
                // in between is not touched. Marking isIntro = 1 makes the next tap on that row
                // open chat instead of following.
                ((ProgramInfo) msg.obj).user.isIntro = 1;
                adapter_replay.notifyDataSetChanged();
                break;
            }
            case MSG_CHANGE_FOLLOW_ERR: {
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
            }
            case MSG_GET_TIP_SUC:
            case MSG_GET_TIP_ERR:
                break;
            // Advances the pager and re-arms the tick; removeMessages first keeps at most one
            // pending tick for this slider.
            case MSG_SLIDER: {
                showNext(mViewPager);
                getHandler().removeMessages(MSG_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
            }
            break;
            case MSG_SLIDER_LIVETRAILER: {
                showNext(mViewPager_liveTrailer);
                getHandler().removeMessages(MSG_SLIDER_LIVETRAILER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER_LIVETRAILER, SLIDER_DELAY_LIVETRAILER);
            }
            break;
            // Task slider tick, handled the same way with its 10-second period.
            case MSG_SLIDER_TASK:
                showNext(mViewPager_task);
                getHandler().removeMessages(MSG_SLIDER_TASK);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER_TASK, SLIDER_DELAY_TASK);
                break;
        }
        // Runs once per load, after the last of the nine sections reports, whatever the message
        // that arrived last.
        if (loading.isLoaded() && !loading.done) {
            loading.done = true;
            getProgressTip().dismissLoadingDialog();
            // Only a pull refresh needs refreshComplete; the initial load has no pull to end.
            if (isRefresh) {
                mClipsHomePtrClassic.refreshComplete();
            }
            // checkActive on the host runs only after the first complete load, never after later
            // refreshes.
            if (isFristLoad) {
                isFristLoad = !isFristLoad;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkActive();
                }
            }
        }
    }

    /**
     * The program being opened, kept for join retries; joinNum counts failed joins for it.
     */
    private ProgramInfo mCheckedProgram;
    private int joinNum = 0;

    /**
     * Decides how to open a queried program. A null program ends the chain. A logged-in user
     * (non-empty token) opening an online pushed live program first needs IM login and a group
     * join; every other case goes straight to the network check.
     */
    private void queryProgramSuc(ProgramInfo programInfo) {
        if (programInfo == null) {
            isClicked = !isClicked;
            return;
        }
        String token = AppImp.getApp().getAS().getUserToken();
        if (token != null && !token.isEmpty()) {
            if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE &&
                    programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                // IM login happens only when ImManager reports it is not logged in; a login
                // failure is handled like a failed join, including the retry.
                if (!ImManager.getIntance().loginSuccess()) {
                    ImManager.getIntance().login(new TIMCallBack() {

                        @Override
                        public void onSuccess() {
                            HomePageFragment.this.openLive(programInfo);
                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                        }
                    });
                } else {
                    openLive(programInfo);
                }
            } else {
                networkTypePrompt(programInfo);
            }
        } else {
            networkTypePrompt(programInfo);
        }


    }

    /**
     * Joins the program's chat group; both outcomes are posted to handleMsg, so the next step runs
     * on the handler.
     */
    private void openLive(final ProgramInfo programInfo) {
        if (programInfo != null) {
            ImChatRoom.getIntance().joinGroup(false, programInfo.groupId, new IImCallback() {
                @Override
                public void onSuccess(int type, Object obj) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_SUC, programInfo).sendToTarget();

                }

                @Override
                public void onError(int type, int errCode, String msg) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                }
            });
        }
    }

    /**
     * Asks before playing on a non-Wi-Fi network. Cancelling ends the chain by flipping isClicked;
     * continuing calls enterVideo. On Wi-Fi, enterVideo runs directly, and a null program does
     * nothing.
     */
    @SuppressLint("ResourceAsColor")
    public void networkTypePrompt(final ProgramInfo program) {
        if (program != null) {
            if (NetworkUtils.getNetWorkType(getActivity()) != ConnectivityManager.TYPE_WIFI) {
                TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(getActivity());
                alertWindow.setMessage(getResources().getString(R.string.network_prompt));
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击确定事件的处理方法
                        isClicked = !isClicked;
                    }
                });
                alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterVideo(program);
                    }
                });
                alertWindow.show();
            } else {
                enterVideo(program);
            }
        }
    }

    /**
     * Ends the click chain before handing the program to LoadProgramHelper.
     */
    private void enterVideo(ProgramInfo info) {
        isClicked = !isClicked;
        // isReview is cleared before the call, so the review overload always receives false here.
        if (isReview) {
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, info, isReview);
        } else {
            LoadProgramHelper.handleClickProgram(getActivity(), this, info);
        }
    }

    /**
     * Moves to the next page, wrapping to 0 without animation at the end: with 5 pages and current
     * item 4, index 5 reaches the count and becomes 0.
     */
    private void showNext(ViewPager viewPager) {
        int index = viewPager.getCurrentItem() + 1;
        final boolean smootsh;
        if (index >= viewPager.getAdapter().getCount()) {
            index = 0;
            smootsh = false; // disable smoo effect
        } else {
            smootsh = true;
        }
        viewPager.setCurrentItem(index, smootsh);
    }

    /**
     * Shared click handler for all banner-style views; it reads the BannerObjInfo from the clicked
     * view's tag and opens a page chosen by the banner's type.
     */
    private class OnBannerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Analytics are recorded for every tap, including taps whose tag is missing.
            StatService.trackCustomEvent(getActivity(), "a_main_banner", mContext.getString(R.string.hot_banner));
            MobclickAgent.onEvent(getActivity(), "a_main_banner");
            final BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity != null) {
                switch (entity.type) {
                    case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC:
                        if (entity.object != null) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            // The banner's object is parsed as a topic; if parsing returns null,
                            // the banner itself is shown as the topic.
                            BannerObjInfo banner = CmdParser.fromJsonObject(
                                    entity.object, BannerObjInfo.class);
                            if (banner == null) {
                                banner = entity;
                            }
                            if (banner != null) {
                                ActivityHelper.showtTopic(getActivity(), banner);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:
                        // Product, user and program banners open only when their object parses;
                        // otherwise the tap does nothing.
                        if (entity.object != null) {
                            ProductInfo data = CmdParser.fromJsonObject(entity.object,
                                    ProductInfo.class);
                            if (data != null) {
                                ActivityHelper.showProductDetailPage(getActivity(), data);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                        if (entity.object != null) {
                            UserInfo data = CmdParser.fromJsonObject(entity.object,
                                    UserInfo.class);
                            if (data != null) {
                                ActivityHelper.showUser(getActivity(), data);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                        if (entity.object != null) {
                            ProgramInfo data = CmdParser.fromJsonObject(entity.object,
                                    ProgramInfo.class);
                            if (data != null) {
                                // The host activity is cast to IUIContainer for LoadProgramHelper.
                                LoadProgramHelper.handleClickProgram(getActivity(), (IUIContainer) getActivity(), data);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                        if (entity != null) {
                            ActivityHelper.showCommonActivity(getActivity(), entity);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                        // Task banners also require a login; the parsed task is passed to
                        // AcceptDetailsActivity as a Parcelable under "TaskOrderInfo".
                        if (entity.object != null && mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            TaskOrderInfo orderInfo = CmdParser.fromJsonObject(entity.object, TaskOrderInfo.class);
                            if (orderInfo != null) {
                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(getContext(), AcceptDetailsActivity.class);
                                bundle.putParcelable("TaskOrderInfo", orderInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                        // Award banners require a login with the home-notify origin before opening
                        // the activities page.
                        if (mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            if (entity != null) {
                                ActivityHelper.showActivities(getActivity(), entity);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The row at position is passed through to the handler. The prevue row is updated there.
     */
    private void subscribePrevue(long programId, final int position) {
        AddSubscribeReq requestParams = new AddSubscribeReq();
        requestParams.programId = programId;
        // The row is taken when the request is sent, so a reply after a list refresh still updates
        // the same row object.
        final HeraldInfo item = prevue_list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_SUBSCRIBE, requestParams, AddSubscribeRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                AddSubscribeRsp rsp = (AddSubscribeRsp) data;
                // position travels in arg1, and handleMsg updates the row object in obj.
                getHandler().obtainMessage(MSG_SUBSCRIBE_SUC, position, 0, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_SUBSCRIBE_ERR, position, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * Unlike subscribing, removal sends the current user id along with the program id.
     */
    public void unsubscribePrevue(long programId, final int position) {
        long userId = AppImp.getApp().getAS().getUserId();
        RemoveSubscribeReq requestParams = new RemoveSubscribeReq();
        requestParams.programId = programId;
        requestParams.userId = userId;
        // The row is captured at send time, as in subscribePrevue.
        final HeraldInfo item = prevue_list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_SUBSCRIBE, requestParams, BaseResponse.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_UNSUBSCRIBE_SUC, position, 0, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_UNSUBSCRIBE_ERR, position, 0, msg).sendToTarget();
            }
        });
    }

    @Override
    public void onShowUser(View view, UserInfo userInfo) {
        ActivityHelper.showUser(mContext, userInfo);
    }

    @Override
    public void onSubscribe(View view, HeraldInfo heraldInfo, int position) {
        // Subscribe toggles run only when the login check passes.
        if (mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
            toSubscribe(heraldInfo, position);
        }
    }

    @Override
    public void onShare(View view, HeraldInfo heraldInfo) {
        // The share title is filled with the host's user name; prevueTime is in seconds and is
        // multiplied by 1000 into milliseconds for DateUtils.
        String title = String.format(getResources().getString(R.string.shareParadeTitle), heraldInfo.info.user.userName);
        String[] timeArr = DateUtils.getDateByNotify(mContext, heraldInfo.info.prevueTime * 1000L);
        // Share text is the title, a line break, the two date parts and the location.
        String content = heraldInfo.info.title + "\n" + timeArr[0] + timeArr[1] + heraldInfo.info.location;
        // The share link carries the program id and CmdConnector.NETWORK as query parameters, and
        // the app icon is loaded synchronously as the share image.
        ShareEntity se = new ShareEntity(mContext.getString(R.string.app_name),
                title, content, "http://share.example/app/herald.html?id="
                + heraldInfo.info.programId + "&type=" + CmdConnector.NETWORK,
                heraldInfo.info.coverPic, ImageLoader.getInstance()
                .loadImageSync("drawable://" + R.drawable.ic_action_launcher), 0);
        ShareUtils.showShareView(mContext, se, null);
    }

    private void toSubscribe(HeraldInfo heraldInfo, int position) {
        // isTaked equal to 1 means already subscribed, so the tap unsubscribes; any other value
        // subscribes.
        if (heraldInfo.info.isTaked == 1) {
            unsubscribePrevue(heraldInfo.info.programId, position);
        } else {
            subscribePrevue(heraldInfo.info.programId, position);
        }
        OrderShareUtils.dismiss();
    }

    /**
     * Dot index selected on every data update of the three sliders.
     */
    private static final int STAR_POSITION = 0;

    /**
     * Each flag limits the jump to the slider's starting page to the first non-empty data set, so
     * later refreshes keep the current page.
     */
    private boolean mInit = false;
    private boolean mInit_liveTrailer = false;
    private boolean mInit_task = false;

    /**
     * Fills the top banner slider. Any pending tick is removed first, so a refresh restarts the
     * timer instead of stacking a second one.
     */
    public void setData(Context context, View.OnClickListener listener,
                        List<BannerObjInfo> topicInfos, DisplayImageOptions options) {
        getHandler().removeMessages(MSG_SLIDER);

        // Adapter and dot bar are created and linked on the first call only.
        if (mAdapter == null) {
            mAdapter = new SliderAdapter(context, listener, options);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mNavBar.setViewPager(mViewPager);
        }
        mAdapter.setData(topicInfos);
        mAdapter.notifyDataSetChanged();
        if (ValidateHelper.isNotEmptyCollection(topicInfos)) {
            // With 3 banners the dot bar gets 3 dots; the first load then sets the pager to
            // 3,000,000.
            mNavBar.setDotCnt(topicInfos.size());
            if (topicInfos.size() > 0) {
                if (!mInit) {
                    mViewPager.setCurrentItem(START_POSITION_RATIO
                            * topicInfos.size());
                    mInit = true;
                }
                mNavBar.setCurrent(STAR_POSITION);
                // A single banner does not rotate, so no tick is scheduled.
                if (topicInfos.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER,
                            mSliderDelay);
                }
            }
        }
    }

    /**
     * Same steps as setData for the live-trailer slider, with its own adapter, flag and 7-second
     * tick.
     */
    public void setLiveTrailerData(Context context, View.OnClickListener listener,
                                   List<BannerObjInfo> banners) {

        getHandler().removeMessages(MSG_SLIDER_LIVETRAILER);

        if (mAdapter_liveTrailer == null) {
            mAdapter_liveTrailer = new LiveTrailerSliderAdapter(context, listener);
            mViewPager_liveTrailer.setAdapter(mAdapter_liveTrailer);
            mAdapter_liveTrailer.notifyDataSetChanged();
            mNavBar_liveTrailer.setViewPager(mViewPager_liveTrailer);
        }
        mAdapter_liveTrailer.setData(banners);
        mAdapter_liveTrailer.notifyDataSetChanged();
        if (ValidateHelper.isNotEmptyCollection(banners)) {
            mNavBar_liveTrailer.setDotCnt(banners.size());
            if (banners.size() > 0) {
                if (!mInit_liveTrailer) {
                    mViewPager_liveTrailer.setCurrentItem(START_POSITION_RATIO
                            * banners.size());
                    mInit_liveTrailer = true;
                }
                mNavBar_liveTrailer.setCurrent(STAR_POSITION);
                if (banners.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER_LIVETRAILER,
                            SLIDER_DELAY_LIVETRAILER);
                }
            }
        }
    }

    /**
     * Same steps for the task slider, with task orders as data and a 10-second tick.
     */
    public void setTaskData(Context context, View.OnClickListener listener,
                            List<TaskOrderInfo> banners) {

        getHandler().removeMessages(MSG_SLIDER_TASK);

        if (mAdapter_task == null) {
            mAdapter_task = new TaskSliderAdapter(context, listener);
            mViewPager_task.setAdapter(mAdapter_task);
            mAdapter_task.notifyDataSetChanged();
            mNavBar_task.setViewPager(mViewPager_task);
            // The task dot bar is bound but hidden; its dots are still counted and set.
            mNavBar_task.setVisibility(View.INVISIBLE);
        }
        mAdapter_task.setData(banners);
        mAdapter_task.notifyDataSetChanged();
        if (ValidateHelper.isNotEmptyCollection(banners)) {
            mNavBar_task.setDotCnt(banners.size());
            if (banners.size() > 0) {
                if (!mInit_task) {
                    mViewPager_task.setCurrentItem(START_POSITION_RATIO
                            * banners.size());
                    mInit_task = true;
                }
                mNavBar_task.setCurrent(STAR_POSITION);
                // Rotation starts only with two or more tasks.
                if (banners.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER_TASK,
                            SLIDER_DELAY_TASK);
                }
            }
        }
    }

}
