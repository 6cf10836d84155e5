/*
 * Shows a paged market of task orders with pull-to-refresh, a banner carousel above the list, a
 * share button and a button that opens the publish screen. Requests go out through CmdConnector,
 * and each callback posts a message to the activity's handler. handleMsg then updates the list,
 * the empty view, the loading dialog and the banner. initViwe starts the banner request and the
 * first page together. Scrolling to the end raises refreshPage and loads the next page, while
 * pull-to-refresh and any activity result reset to page 1. The carousel moves on by re-posting
 * MSG_SLIDER every mSliderDelay milliseconds.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.GetBannerListReq;
import la.meizhi.app.gogal.proto.activities.GetBannerListRsp;
import la.meizhi.app.gogal.proto.mission.AgoraListReq;
import la.meizhi.app.gogal.proto.mission.AgoraListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Acts as its own pull-to-refresh handler and as the click listener for the publish button.
 */
public class MissionAgoraActivity extends BaseActivity implements View.OnClickListener, PtrHandler, AdapterView.OnItemClickListener {

    /**
     * Message codes that carry network results into handleMsg, where one switch handles them all,
     * so they must stay distinct from each other and from MSG_SLIDER.
     */
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_LOAD_TASK_SUC = 2;
    private static final int MSG_LOAD_TASK_FAIL = 3;
    private static final int MSG_REFRESH_TASK_SUC = 4;
    private static final int MSG_REFRESH_TASK_FAIL = 5;
    private static final int MSG_BANNER_SUCESS = 6;
    private static final int MSG_BANNER_FAIL = 7;

    /**
     * Used both as the request code for the publish screen and as the result code sent back when
     * this screen was opened from the issue tab.
     */
    private static final int CODE_RESULT = 1000;
    /**
     * Read from the "fragmentType" extra, defaulting to 0, and used only to choose the result code
     * on back.
     */
    private int fromType;                                   // 跳转至本页面的页面,

    private PtrClassicFrameLayout mAgoraPrtClassic;
    private PagingListView mAgoraPagingList;
    private MissionAgoraAdapter mAdapter;
    private LinearLayout mAgoraEmptyView;

    private TextView mAgoraIssue;           //发布按钮
    private TextView mEmptyMsg1;
    private TextView mEmptyMsg2;
    private ImageView mEmptyMsg3;

    private ViewPager bannerPager;
    private DotStyleNavBar bannerNavBar;
    private SliderAdapter sliderAdapter;

    /**
     * START_POSITION_RATIO times the banner count is the first pager item, e.g. 3 banners start at
     * item 3000000, a multiple of the count; SLIDER_DELAY is the gap in milliseconds between
     * automatic slides.
     */
    private static final int MSG_SLIDER = 100;
    private static final int START_POSITION_RATIO = 1000000;
    private static final int SLIDER_DELAY = 4000;
    private OnBannerClick bannerClick;

    private int mSliderDelay = SLIDER_DELAY;
    /**
     * Makes the jump to the start position happen only once per activity instance.
     */
    private boolean mInit = false;
    /**
     * 1-based number of the page last asked for; it is raised before each load-more request and
     * reset to 1 on refresh.
     */
    private int refreshPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_accept);
        setTitleText(getString(R.string.mission_agora));
        // The share button logs an analytics event before opening the share panel.
        setRightBtnBg(R.drawable.ic_share,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MissionAgoraActivity.this, "a_live_share");
                onShare();
            }
        });

        setShopCarBtn(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fromType = getIntent().getIntExtra("fragmentType", 0);
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Issue tab gives result CODE_RESULT (1000), accept tab gives 2000, and any other
                // source, including the default 0, finishes without setting a result.
                if (fromType == MissionPagerAdapter.TYPE_FRAGMENT_ISSUE) {
                    setResult(CODE_RESULT);
                } else if (fromType == MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT) {
                    setResult(2000);
                }
                finish();
            }
        });
        initViwe();
    }

    private void initViwe() {
        mAgoraIssue = (TextView) findViewById(R.id.agora_issue);
        mAgoraIssue.setOnClickListener(this);

        mAgoraPrtClassic = (PtrClassicFrameLayout) findViewById(R.id.agora_prt_classic);
        mAgoraPagingList = (PagingListView) findViewById(R.id.agora_paging_list);

        mAgoraEmptyView = (LinearLayout) findViewById(R.id.agora_empty_view);
        mEmptyMsg1 = (TextView) findViewById(R.id.mission_empty_msg1);
        mEmptyMsg2 = (TextView) findViewById(R.id.mission_empty_msg2);
        mEmptyMsg3 = (ImageView) findViewById(R.id.mission_empty_msg3);

        // This activity decides when a pull may start and what a refresh does; the last-update
        // time is keyed to this activity.
        mAgoraPrtClassic.setPtrHandler(this);
        mAgoraPrtClassic.setLastUpdateTimeRelateObject(this);
        // Pauses image loading while the list scrolls or flings.
        mAgoraPagingList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mAgoraPagingList.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page number is raised before the request because loadTaskList(false) sends
                // refreshPage as is, e.g. the first load-more after page 1 asks for page 2.
                refreshPage++;
                loadTaskList(false);
            }
        });

        mAdapter = new MissionAgoraAdapter(this);
        mAgoraPagingList.setAdapter(mAdapter);
        mAdapter.setOnTaskItemClickListener(mOnTaskItemClickListener);
        // Both requests start at once and each shows the loading dialog; each result message
        // dismisses it.
        loadBannerList();
        loadTaskList(true);

        // The list starts visible; the empty view appears only after a refresh returns no tasks.
        visibilityView(false);
    }

    /**
     * Called only for a non-empty banner list. It adds a fresh header view to the list and creates
     * the slider adapter only on the first call. It then sets the data and dot count and positions
     * the pager, and schedules the first slide only when there is more than one banner.
     */
    public void initBannerLayout(ArrayList<BannerObjInfo> banner) {
        View view = View.inflate(this, R.layout.layout_banner, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        bannerPager = (ViewPager) view.findViewById(R.id.layout_viewpager_banner);
        bannerNavBar = (DotStyleNavBar) view.findViewById(R.id.layout_dotNavbar);
        mSliderDelay = SLIDER_DELAY;
        mAgoraPagingList.addHeaderView(view);

        bannerClick = new OnBannerClick();
        bannerNavBar.setDotCnt(banner.size());

        // Drops any pending slide so that only one MSG_SLIDER loop runs after the banners are
        // reset.
        getHandler().removeMessages(MSG_SLIDER);

        // The adapter is created and bound to the pager and dot bar once; later calls only replace
        // its data.
        if (sliderAdapter == null) {
            sliderAdapter = new SliderAdapter(this, bannerClick, DisplayImageUtils.getOptionsForBanner());
            bannerPager.setAdapter(sliderAdapter);
            sliderAdapter.notifyDataSetChanged();
            bannerNavBar.setViewPager(bannerPager);
        }

        sliderAdapter.setData(banner);
        sliderAdapter.notifyDataSetChanged();
        if (ValidateHelper.isNotEmptyCollection(banner)) {
            bannerNavBar.setDotCnt(banner.size());
            if (banner.size() > 0) {
                if (!mInit) {
                    // Starting far from item 0 on a multiple of the count, e.g. 4 banners start at
                    // 4000000.
                    bannerPager.setCurrentItem(START_POSITION_RATIO * banner.size());
                    mInit = true;
                }

                bannerNavBar.setCurrent(0);

                // A single banner never schedules a slide, so it stays still.
                if (banner.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                }
            }
        }
    }

    /**
     * Compares the poster's userId with the logged-in account's id. Own tasks open
     * MissionDetailsActivity and other tasks open AcceptDetailsActivity. Both receive the task
     * under the "TaskOrderInfo" extra.
     */
    MissionAgoraAdapter.OnTaskItemClickListener mOnTaskItemClickListener = new MissionAgoraAdapter.OnTaskItemClickListener() {
        @Override
        public void onTaskItem(la.meizhi.app.gogal.entity.TaskOrderInfo taskInfo) {
            Bundle bundle = new Bundle();
            Intent intent;
            if (taskInfo.userInfo.userId == AppImp.getApp().getAS().getUserId()) {
                //我发布的任务
                intent = new Intent(MissionAgoraActivity.this, MissionDetailsActivity.class);
                bundle.putParcelable("TaskOrderInfo", taskInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                //我没发布的任务
                intent = new Intent(MissionAgoraActivity.this, AcceptDetailsActivity.class);
                bundle.putParcelable("TaskOrderInfo", taskInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * true hides the pull-to-refresh container with the list and shows the placeholder texts with
     * the image hidden; false shows the list and hides the placeholder.
     */
    public void visibilityView(boolean isEmpty) {
        if (isEmpty) {
            mAgoraPrtClassic.setVisibility(View.GONE);
            mAgoraEmptyView.setVisibility(View.VISIBLE);
            mEmptyMsg1.setText("暂无任务");
            mEmptyMsg2.setText("发布直播任务，挑选海量红人");
            mEmptyMsg3.setVisibility(View.GONE);
        } else {
            mAgoraPrtClassic.setVisibility(View.VISIBLE);
            mAgoraEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Started for result so that returning from the publish screen triggers the reload in
        // onActivityResult.
        Intent intent = new Intent(this, PublishMissionActivity.class);
        startActivityForResult(intent, CODE_RESULT);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library default, which allows a pull only when the content is scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reloads page 1 and turns paging off until the response sets hasMore again, so a
        // load-more cannot run during the refresh.
        refreshPage = 1;
        loadTaskList(true);
        mAgoraPagingList.setHasMoreItems(false);
        // Clears any earlier timer so an old one cannot close this refresh early, then closes the
        // indicator after 5000 ms even if no response arrives.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdapter.removeAllItems();
        refreshPage = 1;
        loadTaskList(true);
        mAgoraPagingList.setHasMoreItems(false);
    }

    private void loadBannerList() {
        getProgressTip().showLoadingDialog("加载中···");
        GetBannerListReq req = new GetBannerListReq();
        // Asks for the banners of the TASKMARKET location.
        req.location = "TASKMARKET";
        CmdConnector.sendRequest(CmdCommand.CMD_MISSION_BANNER, req, GetBannerListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetBannerListRsp rsp = (GetBannerListRsp) data;
                // Only the banner list is passed on, in obj; both int args are 0.
                getHandler().obtainMessage(MSG_BANNER_SUCESS, 0, 0, rsp.bannerlist).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_BANNER_FAIL, error, 0).sendToTarget();
            }
        });
    }

    private void loadTaskList(final boolean isRefresh) {
        getProgressTip().showLoadingDialog("加载中···");
        AgoraListReq req = new AgoraListReq();
        // A refresh always asks for page 1; pages are 50 tasks long.
        req.pageNum = isRefresh ? 1 : refreshPage;
        req.pageSize = 50;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_LIST, req, AgoraListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                AgoraListRsp rsp = (AgoraListRsp) data;
                int msg = isRefresh ? MSG_REFRESH_TASK_SUC : MSG_LOAD_TASK_SUC;
                // arg1 carries hasMore, where only 1 means more, arg2 the total, which handleMsg
                // does not read, and obj the task list.
                getHandler().obtainMessage(msg, rsp.hasMore, rsp.total, rsp.taskOrderList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                int msgName = isRefresh ? MSG_REFRESH_TASK_FAIL : MSG_LOAD_TASK_FAIL;
                // The error code travels in arg1 but the handler shows a fixed toast instead.
                getHandler().obtainMessage(msgName, error, 0).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_CLOSE_PTR:
                mAgoraPrtClassic.refreshComplete();
                break;
            case MSG_REFRESH_TASK_SUC:
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mAgoraPrtClassic.refreshComplete();
                boolean refreshHasMore = msg.arg1 == 1 ? true : false;
                // Old rows are dropped before the new first page is handed to the list.
                mAdapter.removeAllItems();
                List<TaskOrderInfo> refreshData = (List<TaskOrderInfo>) msg.obj;
                mAgoraPagingList.onFinishLoading(refreshHasMore, refreshData);
                // An empty first page switches to the empty view, and a non-empty one switches
                // back.
                if (!refreshData.isEmpty()) {
                    visibilityView(false);
                } else {
                    visibilityView(true);
                }
                break;
            case MSG_REFRESH_TASK_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                // A failed refresh stops paging until a later successful load turns it back on.
                mAgoraPagingList.setHasMoreItems(false);
                mAgoraPrtClassic.refreshComplete();
                break;
            case MSG_LOAD_TASK_SUC:
                getProgressTip().dismissLoadingDialog();
                boolean loadHasMore = msg.arg1 == 1 ? true : false;
                List<TaskOrderInfo> loadData = (List<TaskOrderInfo>) msg.obj;
                mAgoraPagingList.onFinishLoading(loadHasMore, loadData);
                // A load-more never shows the empty view, so an empty later page keeps the rows
                // already shown.
                if (!loadData.isEmpty()) {
                    visibilityView(false);
                }
                break;
            case MSG_LOAD_TASK_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mAgoraPagingList.setHasMoreItems(false);
                mAgoraPrtClassic.refreshComplete();
                break;
            case MSG_BANNER_SUCESS:
                getProgressTip().dismissLoadingDialog();
                ArrayList<BannerObjInfo> banner = (ArrayList<BannerObjInfo>) msg.obj;
                if (banner != null && banner.size() > 0) {
                    // Banners are reversed before display, so the last item the server sends is
                    // shown first.
                    Collections.reverse(banner);
                    initBannerLayout(banner);
                }
                break;
            case MSG_BANNER_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("下载数据失败，请检查网络");
                break;
            case MSG_SLIDER:
                // Advances one banner, then re-arms a single pending slide, keeping the loop going
                // every mSliderDelay ms.
                showNext();
                getHandler().removeMessages(MSG_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                break;
        }
    }

    /**
     * Builds a share entity from the app name, fixed title and body text, a link and a bundled
     * image loaded synchronously. It then hands it to ShareUtils. String.format has no arguments
     * here, so the title passes through unchanged.
     */
    private  void onShare(){
        String shareBody = "挑选直播任务 赚海量外快,优选直播全新任务市场等你来挑选";

        String shareTitle = String.format("红人任务即刻开启,直播之前,领个任务先?");

        ShareEntity share = new ShareEntity(getString(R.string.app_name), shareTitle,
                shareBody, "http://www.liveshop.example/app/redshichanglist.html?close=true",
                "", ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);

        ShareUtils.showShareView(this, share, null);
    }

    /**
     * Moves to the next pager item with animation. When that would reach the adapter count it
     * jumps to item 0 without animation, e.g. count 5 at item 4 gives 5 ≥ 5, so 0.
     */
    private void showNext() {
        int current = bannerPager.getCurrentItem() + 1;
        boolean smoothScroll = true;
        if (current >= bannerPager.getAdapter().getCount()) {
            current = 0;
            smoothScroll = false;
        }
        bannerPager.setCurrentItem(current, smoothScroll);
    }

    /**
     * Expects the clicked view's tag to hold the BannerObjInfo. It logs analytics events and then
     * opens a screen chosen by the banner type. Most types parse entity.object as JSON into a
     * typed entity and open nothing if that parse returns null.
     */
    private class OnBannerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(MissionAgoraActivity.this,
                    "a_main_banner", getString(R.string.hot_banner));
            MobclickAgent.onEvent(MissionAgoraActivity.this, "a_main_banner");
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity != null) {
                //事件统计 a_task_banner
                MobclickAgent.onEvent(MissionAgoraActivity.this, "a_task_banner");
                switch (entity.type) {
                    case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                        if (entity.object != null) {
                            ProgramInfo program = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                            if (program != null) {
                                LoadProgramHelper.handleClickProgram(MissionAgoraActivity.this, MissionAgoraActivity.this, program);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC:
                        if (entity.object != null) {
                            // 事件统计
                            MobclickAgent.onEvent(MissionAgoraActivity.this, "a_main_banner");
                            // If the payload does not parse as a banner, the clicked banner itself
                            // is used as the topic.
                            BannerObjInfo object = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);
                            if (object == null) {
                                object = entity;
                            }
                            if (object != null) {
                                ActivityHelper.showtTopic(MissionAgoraActivity.this, object);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                        if (entity != null) {
                            ActivityHelper.showCommonActivity(MissionAgoraActivity.this, entity);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                        // The award screen opens only when isLogin, called with the home-notify
                        // source, returns true.
                        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                            // 事件统计
                            MobclickAgent.onEvent(MissionAgoraActivity.this, "a_main_banner");
                            if (entity != null) {
                                ActivityHelper.showActivities(MissionAgoraActivity.this, entity);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:
                        if (entity.object != null) {
                            ProductInfo productInfo = CmdParser.fromJsonObject(entity.object, ProductInfo.class);
                            if (productInfo != null) {
                                ActivityHelper.showProductDetailPage(MissionAgoraActivity.this, productInfo);
                            }
                        }
                        break;
                    // A task banner opens a new instance of this screen with no extras, so its
                    // fromType is 0 and its back button sets no result.
                    case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                        if (entity.object != null) {
                            // 事件统计
                            MobclickAgent.onEvent(MissionAgoraActivity.this, "a_main_banner");
                            Intent agoraIntent = new Intent(MissionAgoraActivity.this, MissionAgoraActivity.class);
                            startActivity(agoraIntent);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                        if (entity.object != null) {
                            UserInfo userInfo = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                            if (userInfo != null) {
                                ActivityHelper.showUser(MissionAgoraActivity.this, userInfo);
                            }
                        }
                        break;
                }
            }
        }
    }
}
