/*
 * Shows the trade-union home tab: a banner carousel in the list header above a paged grid of
 * programs, with pull-to-refresh and load-more. Network callbacks never touch views themselves;
 * each posts a message code to the fragment's handler, and handleMsg updates the banner, the list
 * or the program flow. Tapping a program first re-fetches it by id. A live pushed stream then
 * needs an IM login and a group join, and a non-Wi-Fi connection needs a confirmation, before the
 * program is opened. The isClicked flag stays set through that whole chain so that a second tap
 * cannot start a parallel one.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.TIMCallBack;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.union.GetUnionHomeProgramListReq;
import la.meizhi.app.gogal.activity.home.union.GetUnionHomeProgramListRes;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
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
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 交易工会
 */
public class HomeTradeUnionFragment extends BaseFragment implements PtrHandler {


    /**
     * Column counts the grid switches between (list or two-up), and the number of programs asked
     * for per page.
     */
    private static final int SPAN_COUNT_ONE = 1;
    private static final int SPAN_COUNT_TWO = 2;
    private static final int PAGESIZE = 6;

    /**
     * MSG_SLIDER is a self-rescheduling tick: each one advances the banner and queues the next one
     * after mSliderDelay milliseconds.
     */
    private static final int MSG_SLIDER = 99;
    private static final int SLIDER_DELAY = 5000;// 自动播放间隔时间
    private int mSliderDelay;// 自动播放间隔时间

    /**
     * Codes for handler messages posted from network and IM callbacks; each one has a case in
     * handleMsg.
     */
    private static final int MSG_REFRESH_CLASSIFY_PROGRAM_SUC = 100;
    private static final int MSG_REFRESH_CLASSIFY_PROGRAM_ERR = 101;
    private static final int MSG_LOAD_BANNER_SUC = 102;
    private static final int MSG_LOAD_BANNER_ERR = 103;
    private static final int MSG_QUERY_PROGRAM_SUC = 104;
    private static final int MSG_QUERY_PROGRAM_ERR = 105;
    private static final int MSG_JOIN_GROUP_SUC = 106;
    private static final int MSG_JOIN_GROUP_ERR = 107;

    private PtrClassicFrameLayout mPtrClassicFrameLayout;//下拉刷新
    private DotStyleNavBar mNavBar; // 话语权bannner指示器
    private ViewPager mViewPager; // 轮播viewpager
    private OnBannerClick mOnBannerClick;
    private SliderAdapter mAdapter;
    /**
     * Set after the banner ViewPager has been moved to its large starting index, so later banner
     * reloads keep the current page instead of jumping back.
     */
    private boolean mInit = false;  // 是否初始化完成
    private MainActivity mActivity;
    private FrameLayout rootBanner;
    private RecyclerView mRecyclerView;
    private GridLayoutManager manager;

    /**
     * One-based page index sent with each list request; it is reset to 1 on pull-to-refresh and
     * incremented on load-more.
     */
    private int mPageNum = 1;
    /**
     * True only until the first pull or load-more. While true, results are appended, the loading
     * dialog is shown, and the pull header is not told to complete.
     */
    private boolean isFristRefresh = true;
    private List<String> tags = new ArrayList<>();
    private List<ProgramInfo> mList = new ArrayList<>();
    private HomeTradeUnionAdapter adapter;
    private LinearLayout mTips;

    /**
     * Counts IM join retries for the current program; it is reset to 0 each time a program query
     * succeeds.
     */
    private int joinNum;

    /**
     * Program returned by the last successful query; the join-error path retries with it.
     */
    private ProgramInfo mCheckedProgram;
    /**
     * Taken from the last list response; load-more is attempted only while this is true.
     */
    private boolean hasMore = false;

    private boolean isReview = false;
    /**
     * Tap guard: set when a program tap starts the query chain and flipped back on each path that
     * ends it (error, cancel, or entering the video).
     */
    private boolean isClicked = false;


    /**
     * Builds the view tree: a one-column grid whose adapter carries the banner as a header. It
     * wires the tap, scroll and layout-switch listeners, then starts the banner and page-1 list
     * requests.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Assumes the host is MainActivity; the cast throws in any other activity.
        mActivity = (MainActivity) getContext();
        tags.add("全部");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_union, container, false);
        //下拉刷新
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.clips_home_ptr_classic);
        mPtrClassicFrameLayout.setPtrHandler(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_live_list);
        manager = new GridLayoutManager(mActivity, SPAN_COUNT_ONE, GridLayoutManager.VERTICAL, false);
        adapter = new HomeTradeUnionAdapter(mActivity, mList);
        mRecyclerView.setLayoutManager(manager);

        //轮播图
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.banner, container, false);
        rootBanner = (FrameLayout) headerView.findViewById(R.id.root_banner);
        mViewPager = (ViewPager) headerView.findViewById(R.id.viewpager_banner);
        mNavBar = (DotStyleNavBar) headerView.findViewById(R.id.dotNavbar);
        mViewPager.setClickable(true);
        mSliderDelay = SLIDER_DELAY;
        mOnBannerClick = new OnBannerClick();

        // The banner is added as the adapter's header before the adapter is attached, so it is
        // there from the first layout.
        adapter.addHeaderView(headerView);

        adapter.setOnEntryProgramClickListener(new HomeTradeUnionAdapter.OnEntryProgramClickListener() {
            @Override
            public void onEntry(View view, int position, ProgramInfo programInfo) {
                // Ignores taps while a previous tap is still being resolved.
                if (!isClicked) {
                    MobclickAgent.onEvent(getContext(), "a_live_trailer");
                    // When the shared "intent.extra.living" flag is set, only a prompt is shown
                    // and the guard stays clear, so no query is sent.
                    if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                        getToastTip().showToast(getResources().getString(R.string.small_prompt));
                    } else {
                        isClicked = !isClicked;
                        queryProgram(programInfo);
                    }
                }
            }
        });

        //RecyclerView滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 加载更多
                if (!mRecyclerView.canScrollVertically(1) && hasMore) {
                    // isLoadingMore keeps repeated onScrolled calls at the bottom from requesting
                    // the same page several times; handleMsg clears it when the page arrives or
                    // fails.
                    if (!adapter.isLoadingMore) {
                        adapter.mFooterView.setVisibility(View.VISIBLE);
                        // Clearing the first-load flag makes handleMsg complete the pull header
                        // and skip the loading dialog for this page.
                        isFristRefresh = false;
                        adapter.isLoadingMore = true;
                        mPageNum++;
                        getClassifyProgrmList();
                    }
                }
            }
        });


        mRecyclerView.setAdapter(adapter);
        // The activity's switch button flips the grid between 1 and 2 columns; for example, span 1
        // becomes 2 and span 2 becomes 1. A full rebind is then done so item views match the new
        // width.
        mActivity.setOnSwitchCLickListener(new OnSwitchCLickListener() {
            @Override
            public void onClick(View view) {
                manager.setSpanCount(manager.getSpanCount() == 1 ? SPAN_COUNT_TWO : SPAN_COUNT_ONE);
                adapter.notifyDataSetChanged();
            }
        });
        mTips = (LinearLayout) view.findViewById(R.id.layout_no_list_tips);
        //Banner数据加载监听
        loadBanner();
        // Both requests run at once, and their results may arrive in either order because each
        // case in handleMsg touches only its own views.
        getClassifyProgrmList();
        return view;
    }

    // 加载Banner
    private void loadBanner() {

        final CommBannerReq req = new CommBannerReq();
        req.location = "RECREATIONHOME";
        CmdConnector.sendRequest(CmdCommand.CMD_GET_BANNER_HOME, req, CommBannerRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse rsp) {
                CommBannerRsp res = (CommBannerRsp) rsp;
                getHandler().obtainMessage(MSG_LOAD_BANNER_SUC, 0, 0, res.bannerlist).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_BANNER_ERR);
            }
        });
    }

    //加载类别
    private void getClassifyProgrmList() {
        if (isFristRefresh) {
            mActivity.getProgressTip().showLoadingDialog("加载中···");
        }
        GetUnionHomeProgramListReq req = new GetUnionHomeProgramListReq();
        req.pageNum = mPageNum;
        req.pageSize = PAGESIZE;
        req.type = 2;

        CmdConnector.sendRequest(CmdCommand.CMD_TYPE_PROGRAM_LIST, req, GetUnionHomeProgramListRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse rsp) {
                GetUnionHomeProgramListRes res = (GetUnionHomeProgramListRes) rsp;
                getHandler().obtainMessage(MSG_REFRESH_CLASSIFY_PROGRAM_SUC, res.hasMore, res.total, res.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_REFRESH_CLASSIFY_PROGRAM_ERR, msg).sendToTarget();
            }
        });
    }

    /**
     * A pull may start only when the list is scrolled to its top, which canScrollVertically(-1)
     * reports as false. A null list, before the view exists, also allows it.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return mRecyclerView == null || !mRecyclerView.canScrollVertically(-1);
    }

    //下拉刷新
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        isFristRefresh = false;
        mPageNum = 1;
        adapter.isLoadingMore = false;
        getClassifyProgrmList();
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // After the first load, every message, slider ticks included, tells the pull header that
        // refreshing is done.
        if (!isFristRefresh)
            mPtrClassicFrameLayout.refreshComplete();

        switch (msg.what) {
            case MSG_SLIDER:
                showNext();
                // Removing any queued tick before posting a new one keeps only a single tick
                // pending.
                getHandler().removeMessages(MSG_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                break;
            case MSG_REFRESH_CLASSIFY_PROGRAM_SUC://加载列表数据成功
                getProgressTip().dismissLoadingDialog();
                List<ProgramInfo> list = (List<ProgramInfo>) msg.obj;
                // arg1 carries hasMore as an int: 1 means more pages exist, and any other value
                // ends load-more and hides the footer.
                hasMore = msg.arg1 == 1;

                if (!hasMore) {
                    adapter.mFooterView.setVisibility(View.GONE);
                }
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    mTips.setVisibility(View.GONE);

                    // On the very first load the list is still empty, so appending is the same as
                    // replacing.
                    if (isFristRefresh) {
                        adapter.addItems(list);
                    } else if (!isFristRefresh) {
                        // A load-more result is appended and the flag cleared. Otherwise the
                        // result comes from a pull, so existing items are dropped first.
                        if (adapter.isLoadingMore) {
                            adapter.isLoadingMore = false;
                            adapter.addItems(list);
                        } else {
                            adapter.removeAllItems();
                            adapter.addItems(list);
                        }
                    }

                } else {
                    // An empty page, whether from a pull or from load-more, shows the no-list tip
                    // but leaves the items already in the adapter.
                    mTips.setVisibility(View.VISIBLE);
                }

                break;
            case MSG_REFRESH_CLASSIFY_PROGRAM_ERR://加载列表数据失败
                getProgressTip().dismissLoadingDialog();
                // A failed load-more steps the page number back so the same page is requested again.
                if (adapter.isLoadingMore && mPageNum > 1) {
                    mPageNum--;
                }
                adapter.isLoadingMore = false;
                break;
            case MSG_LOAD_BANNER_SUC:
                // The header is hidden when the banner list is null or empty. setData still runs
                // for an empty list, which clears the slider and cancels its tick.
                if (msg.obj != null) {
                    List<BannerObjInfo> list1 = (List<BannerObjInfo>) msg.obj;
                    if (list1.size() > 0) {
                        rootBanner.setVisibility(View.VISIBLE);
                    } else {
                        rootBanner.setVisibility(View.GONE);
                    }
                    setData(getActivity(), mOnBannerClick, (List<BannerObjInfo>) msg.obj, DisplayImageUtils.getOptionsForBanner());
                } else {
                    rootBanner.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_BANNER_ERR://没有轮播图
                break;

            case MSG_QUERY_PROGRAM_SUC:
                // A new program clears the join retry counter before the IM or open flow starts.
                getProgressTip().dismissLoadingDialog();
                joinNum = 0;
                mCheckedProgram = (ProgramInfo) msg.obj;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                // The server's message is shown first, followed by the fixed invalid-program
                // prompt.
                getToastTip().showToast((String) msg.obj);
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;
                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // Flips the tap guard, which the tap handler had set, so the list can be tapped
                // again.
                isClicked = isClicked ? false : true;
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                networkTypePrompt(program);
                break;
            // A failed IM login or group join retries the whole flow from queryProgramSuc with the
            // same program. Traced: joinNum 0 becomes 1 and it retries, 1 becomes 2 and it retries
            // again, and at 2 the counter resets and an error toast ends the chain. That is three
            // attempts in all.
            case MSG_JOIN_GROUP_ERR:
                getProgressTip().dismissLoadingDialog();
                if (isReview) {
                    isReview = false;
                    isClicked = false;
                } else {
                    if (joinNum > 1) {
                        joinNum = 0;
                        getToastTip().showToast(R.string.network_error_retry);
                        isClicked = isClicked ? false : true;
                    } else {
                        joinNum++;
                        queryProgramSuc(mCheckedProgram);
                    }
                }
                break;
        }
    }


    /**
     * Fills the banner ViewPager. The slider adapter and nav-bar link are created on the first
     * call only, and the data is replaced on every call. The pending slider tick is cancelled
     * first and only re-posted when there are at least two banners.
     */
    public void setData(Context context, View.OnClickListener listener, List<BannerObjInfo> data, DisplayImageOptions option) {
        getHandler().removeMessages(MSG_SLIDER);
        if (mAdapter == null) {
            mAdapter = new SliderAdapter(context, listener, option);
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mNavBar.setViewPager(mViewPager);
        }
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        if (ValidateHelper.isNotEmptyCollection(data)) {
            mNavBar.setDotCnt(data.size());
            if (data.size() > 0) {
                if (!mInit) {
                    // The ViewPager starts far from index 0 at a multiple of the banner count.
                    // With 3 banners it starts at 3,000,000, whose remainder by 3 is 0. This runs
                    // only once, guarded by mInit.
                    mViewPager.setCurrentItem(START_POSITION_RATIO * data.size());
                    mInit = true;
                }
                // The dot indicator is reset to its first dot on each data load.
                mNavBar.setCurrent(0);
                // 如果数据集合大于1个才播放
                if (data.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                }
            }
        }
    }


    /**
     * Multiplier for the banner count that gives the ViewPager's starting index.
     */
    private static final int START_POSITION_RATIO = 1000000;

    /**
     * Advances the banner by one page with animation. Past the adapter's last index it jumps to 0
     * without a transition.
     */
    private void showNext() {
        int next = mViewPager.getCurrentItem() + 1;
        boolean hasTransition = true;
        if (next >= mViewPager.getAdapter().getCount()) {
            next = 0;
            hasTransition = false;
        }
        mViewPager.setCurrentItem(next, hasTransition);
    }
//-------------- 点击Item，跳转到对应的模块 ------------------

    private class OnBannerClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(getActivity(), "a_main_banner", mActivity.getString(R.string.hot_banner));
            MobclickAgent.onEvent(getActivity(), "a_main_banner");
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            // Slides without a tag are ignored, although the analytics events above have already
            // been sent.
            if (entity == null)
                return;
            switch (entity.type) {
                case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                    if (entity.object != null) {
                        UserInfo data = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                        if (data != null) {
                            ActivityHelper.showUser(getActivity(), data);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:
                    if (entity.object != null) {
                        ProductInfo data = CmdParser.fromJsonObject(entity.object, ProductInfo.class);
                        if (data != null) {
                            ActivityHelper.showProductDetailPage(getActivity(), data);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                    // Task banners open the task details only when entity.object is present and
                    // mActivity.isLogin returns true for the main-screen source.
                    if (entity.object != null && mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        TaskOrderInfo info = CmdParser.fromJsonObject(entity.object, TaskOrderInfo.class);
                        if (info != null) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(getContext(), AcceptDetailsActivity.class);
                            bundle.putParcelable("TaskOrderInfo", info);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                    if (entity.object != null) {
                        ProgramInfo data = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                        if (data != null)
                            LoadProgramHelper.handleClickProgram(getActivity(), (IUIContainer) getActivity(), data);
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                    if (entity != null) {
                        ActivityHelper.showCommonActivity(getActivity(), entity);
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC:
                    if (entity.object != null) {
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        BannerObjInfo data = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);

                        // If the topic object cannot be parsed, the banner entity itself is passed
                        // to the topic screen.
                        if (data == null)
                            data = entity;
                        if (data != null) {
                            ActivityHelper.showtTopic(getActivity(), data);
                        }

                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                    // Award banners need a login check with the home-notify source before the
                    // activities screen opens.
                    if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        if (entity != null) {
                            ActivityHelper.showActivities(getActivity(), entity);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Re-fetches a program by id before opening it. A null program or an id of 0 sends no request.
     * The result or the error is posted to the handler, with the error code as arg1.
     */
    private void queryProgram(ProgramInfo programInfo) {
        if (programInfo != null && programInfo.programId != 0) {
            getProgressTip().showLoadingDialog("");
            GetProgramInfoReq req = new GetProgramInfoReq();
            req.programId = programInfo.programId;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse rsp) {
                    GetProgramInfoRsp res = (GetProgramInfoRsp) rsp;
                    getHandler().obtainMessage(MSG_QUERY_PROGRAM_SUC, res.programInfo).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().obtainMessage(MSG_QUERY_PROGRAM_ERR, error, 0, msg).sendToTarget();
                }
            });
        }
    }

    /**
     * Decides how to open a queried program. A null program releases the tap guard. Without a user
     * token the IM steps are skipped. A program that is online and of the pushed-live type needs
     * an IM login if none has succeeded, and then a group join. Every other program goes straight
     * to the network prompt.
     */
    private void queryProgramSuc(final ProgramInfo programInfo) {
        if (programInfo == null) {
            isClicked = isClicked ? false : true;
            return;
        }
        final String token = AppImp.getApp().getAS().getUserToken();
        // Both a null token and an empty token count as no login.
        if (token == null || token.isEmpty()) {
            networkTypePrompt(programInfo);
            return;
        }
        // 正在直播的真实节目需先登录IM再加入群组
        if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE && programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
            if (!ImManager.getIntance().loginSuccess()) {
                // The IM login callback posts MSG_JOIN_GROUP_ERR on failure, so a failed login is
                // retried through the same counter as a failed join.
                ImManager.getIntance().login(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc
                        getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                    }

                    @Override
                    public void onSuccess() {
                        openLive(programInfo);
                    }
                });

            } else {
                openLive(programInfo);
            }

        } else {
            networkTypePrompt(programInfo);
        }
    }

    /**
     * Joins the program's IM group by groupId. Success leads to the network prompt through the
     * handler, and failure leads to the retry logic.
     */
    private void openLive(final ProgramInfo programInfo) {
        if (programInfo != null) {
            ImChatRoom.getIntance().joinGroup(false, programInfo.groupId, new IImCallback() {
                @Override
                public void onSuccess(int type, Object data) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_SUC, programInfo).sendToTarget();
                }

                @Override
                public void onError(int type, int errCode, String msg) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    public void networkTypePrompt(final ProgramInfo program) {
        if (program != null) {
            if (NetworkUtils.getNetWorkType(getActivity()) != ConnectivityManager.TYPE_WIFI) {
                final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(getActivity());
                alertWindow.setMessage(getResources().getString(R.string.network_prompt));
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Releases the tap guard and hands the program to LoadProgramHelper, with this fragment as the
     * UI container.
     */
    private void enterVideo(ProgramInfo info) {
        isClicked = !isClicked;
        if (isReview) {
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, info,isReview);
        } else {
            LoadProgramHelper.handleClickProgram(getActivity(), this, info);
        }

    }


}
