/*
 * Builds the clipped-video screen: a pull-to-refresh outer list whose header is an auto-scrolling
 * banner pager and whose footer is a grid holding the video programs. Network callbacks never
 * touch views directly; they post result messages that handleMsg applies to the banner, the grid
 * and the paging flags. Pull-to-refresh and load-more also arrive as messages, and they reset or
 * advance the shared page counter before requesting data. Banner clicks are routed by banner type
 * to program, product, user, activity, task, award or topic pages.
 */
package la.meizhi.app.gogal.activity.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.prevue.PrevueHomeActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.GetBannerListReq;
import la.meizhi.app.gogal.proto.activities.GetBannerListRsp;
import la.meizhi.app.gogal.proto.program.VideoProgramReq;
import la.meizhi.app.gogal.proto.program.VideoProgramRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.FullPagingGridView;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 描述：精剪视频页
 */

public class VideoClipsHomeActivity extends BaseActivity implements PtrHandler, Pagingable, AdapterView.OnItemClickListener {
    /**
     * Log tag string, built from another activity's class name.
     */
    private static final String TAG = PrevueHomeActivity.class.toString();
    /**
     * The ids from here to 69 share one Handler, so each must stay distinct. The comment beside
     * each id names the event it carries.
     */
    private static final int MSG_PTR_REFRESH = 10; //下拉刷新
    private static final int MSG_PAGING_LOAD = 11; //翻页
    private static final int MSG_BANNER_SLIDER = 12;
    private static final int MSG_BANNER_LOAD_SUC = 13;  //banner数据加载成功
    private static final int MSG_BANNER_LOAD_ERR = 14;   //banner数据加载失败
    private static final int MSG_REFRESH_CLIPS_SUC = 15;  //刷新精剪视频列表成功
    private static final int MSG_REFRESH_CLIPS_ERR = 16;  //刷新精剪视频列表失败
    private static final int MSG_LOAD_CLIPS_SUC = 17;  //翻页加载精剪视频列表成功
    private static final int MSG_LOAD_CLIPS_ERR = 18;   //翻页加载精剪视频列表失败


    private static final int BANNER_SLIDER_DELAY = 5000; //banner定时滚动delay时间

    private PtrClassicFrameLayout mClipsHomePtrClassic;
    private PagingListView mClipsHomeList;
    private ViewPager mBannerViewPager;         //列表顶部banner
    private DotStyleNavBar mDotStyleNavBar;     //列表顶部banner部分导航
    private OnBannerClick mOnBannerClick = null;   //banner点击监听
    private SliderAdapter mSliderAdapter = null;   //banner适配器
    /**
     * Interval between automatic banner advances. bindBannerData sets it back to
     * BANNER_SLIDER_DELAY each time new banner data is bound.
     */
    private int mSliderDelay = BANNER_SLIDER_DELAY;
    /**
     * Number of banners last bound. onResume restarts auto-scrolling only when this is above one.
     */
    private int mBannerCount = 0;   //当前banner数量

    private FullPagingGridView mClipsHomePagingList;
    private VideoClipsAdapter mVideoClipsAdapter;

    private View headView;
    /**
     * True until the first banner load has shown the loading dialog. It keeps later refreshes from
     * showing that dialog again.
     */
    private boolean isFristRefresh = true;
    /**
     * Current page of the clips list. MSG_PTR_REFRESH sets it back to 1 and MSG_PAGING_LOAD
     * increments it before each request.
     */
    private int page = 1;
    /**
     * Share button handler. The page address is the test host when CmdConnector.NETWORK is 1 and
     * the production host otherwise. The share image is a bundled drawable loaded synchronously
     * through ImageLoader.
     */
    View.OnClickListener share = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = "不知道怎么选货？快来听听大家意见~";
            String title = String.format("优选金榜视频榜单，只为推荐品质好物给您~");
            String webUrl = CmdConnector.NETWORK ==1
                    ?"http://test-web.videoshop.example/app/homeShearList.html"
                    :"http://www.videoshop.example/app/homeShearList.html";
            ImageLoader imageLoader = ImageLoader.getInstance();
            ShareEntity share = new ShareEntity(getString(R.string.app_name), title,
                    content, webUrl, "", imageLoader.loadImageSync("drawable://" + R.drawable.share_default_img),0);
            ShareUtils.showShareView(VideoClipsHomeActivity.this, share, null);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_clips_home);

        setTitleText("精剪视频");
        // initView must run before initBannerLayout and initVideoClipsLayout, because both attach
        // header and footer views to mClipsHomeList. The two loads then fire in parallel, each one
        // posting its own result message.
        setRightBtnBg(R.drawable.ic_share, share);
        initView();
        initBannerLayout();
        initVideoClipsLayout();
        loadBannerList();
        loadVideoClipsList(true, page);

    }

    private void initView() {

        mClipsHomePtrClassic = (PtrClassicFrameLayout) findViewById(R.id.clips_home_ptr_classic);
        mClipsHomeList = (PagingListView) findViewById(R.id.clips_home_list);
        // The outer list's own adapter holds only one title row. Banners are a header view and
        // videos live in the footer grid, so this list mainly provides scrolling and load-more
        // detection.
        mClipsHomeList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_video_clips_title, R.id.item_video_clips_title, new String[]{"精剪视频"}));
        mClipsHomePtrClassic.setPtrHandler(this);
        mClipsHomeList.setIsLoading(false);
        mClipsHomeList.onFinishLoading(false, null);
        mClipsHomeList.setPagingableListener(this);
        // Paging stays off until a clips response reports hasMore. This keeps the load-more
        // trigger from firing before the first page has arrived.
        mClipsHomeList.setHasMoreItems(false);

    }


    @Override
    protected void onResume() {
        super.onResume();

        //判断是否需要再次触发slider
        if (mBannerViewPager.getAdapter() != null && mBannerCount > 1) {
            getHandler().removeMessages(MSG_BANNER_SLIDER);
            getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
        }

    }

    public void initBannerLayout() {

        headView = View.inflate(this, R.layout.layout_banner, null);
        mBannerViewPager = (ViewPager) headView.findViewById(R.id.layout_viewpager_banner);
        mDotStyleNavBar = (DotStyleNavBar) headView.findViewById(R.id.layout_dotNavbar);
        // The header is added here once. MSG_BANNER_LOAD_SUC may later remove it for an empty
        // banner list and add it back when banners reappear.
        mClipsHomeList.addHeaderView(headView);
        mOnBannerClick = new OnBannerClick();
    }

    /**
     * banner数据处理
     */
    private void bindBannerData(ArrayList<BannerObjInfo> banner) {
        // Each bind creates a fresh adapter, so the pager never keeps banners from an earlier
        // response.
        mSliderAdapter = new SliderAdapter(this, mOnBannerClick,
                DisplayImageUtils.getOptionsForBanner());
        mBannerViewPager.setAdapter(mSliderAdapter);
        mDotStyleNavBar.setViewPager(mBannerViewPager);

        mSliderDelay = BANNER_SLIDER_DELAY;
        // Cancels any queued slide before rebinding, so the timer chain for the old data stops
        // before a new one may start.
        getHandler().removeMessages(MSG_BANNER_SLIDER);

        mBannerViewPager.removeAllViews();
        mDotStyleNavBar.removeAllViews();

        if (ValidateHelper.isNotEmptyCollection(banner)) {
            mSliderAdapter.setData(banner);
            mDotStyleNavBar.setDotCnt(banner.size());
            mBannerCount = banner.size();
            mSliderAdapter.notifyDataSetChanged();

            if (banner.size() > 0) {
                // Starts at a page index that is a multiple of the banner count; for example, 3
                // banners start at item 15000. The dot bar is set to its first dot to match.
                mBannerViewPager.setCurrentItem(banner.size() * 5000);
                mDotStyleNavBar.setCurrent(0);
                // A single banner is not auto-scrolled, so no timer is queued for it.
                if (banner.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
                }
            }
        }
    }

    private void showNext() {
        // Moves one page forward. When the next index would reach the adapter's count, it jumps to
        // page 0 without animation instead of sliding.
        int index = mBannerViewPager.getCurrentItem() + 1;
        boolean smooth = true;
        if (index >= mBannerViewPager.getAdapter().getCount()) {
            index = 0;
            smooth = false;
        }

        mBannerViewPager.setCurrentItem(index, smooth);
    }

    private void initVideoClipsLayout() {
        View footerView = View.inflate(this, R.layout.layout_video_clips_paging, null);
        mClipsHomeList.addFooterView(footerView);
        mClipsHomePagingList = (FullPagingGridView) footerView.findViewById(R.id.clips_home_paging_list);
        mVideoClipsAdapter = new VideoClipsAdapter(this);
        mClipsHomePagingList.setAdapter(mVideoClipsAdapter);

        mClipsHomePagingList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the grid, so it indexes mVideoClipsAdapter directly. Outer-list
        // headers do not shift it.
        ProgramInfo programInfo = mVideoClipsAdapter.getItem(position);
        LoadProgramHelper.handleClickProgram(this, this, programInfo);
    }

    @Override
    public void onLoadMoreItems() {
        LogTool.logK("onLoadMoreItems" + page);
        // Paging is done through the handler, so the page increment and the request happen in
        // handleMsg rather than in the list's callback.
        getHandler().obtainMessage(MSG_PAGING_LOAD).sendToTarget();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull to start only when the content cannot scroll further up, using the
        // pull-to-refresh library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getHandler().obtainMessage(MSG_PTR_REFRESH).sendToTarget();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_BANNER_SLIDER:
                // Each slide queues the next one after mSliderDelay. This makes the chain repeat
                // every 5000 ms until bindBannerData or onResume replaces it.
                showNext();
                getHandler().removeMessages(MSG_BANNER_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
                break;
            case MSG_PTR_REFRESH:
                // A refresh reloads both banners and page 1 of the clips, so later load-more
                // requests count up from 2.
                page = 1;
                loadBannerList();
                loadVideoClipsList(true, page);
                break;
            case MSG_PAGING_LOAD:
                page++;
                loadVideoClipsList(false, page);
                break;
            case MSG_BANNER_LOAD_SUC:
                ArrayList<BannerObjInfo> bannerObjInfos = (ArrayList<BannerObjInfo>) msg.obj;//banner列表
                // An empty or null banner list removes the header entirely. A non-empty list
                // re-adds it only if it is missing, so the header is never added twice.
                if(bannerObjInfos!=null && !bannerObjInfos.isEmpty()){
                    if (mClipsHomeList.getHeaderViewsCount() == 0) {
                        mClipsHomeList.addHeaderView(headView);
                    }
                    bindBannerData(bannerObjInfos);
                }else{
                    mClipsHomeList.removeHeaderView(headView);
                }
                break;
            case MSG_BANNER_LOAD_ERR:
                getProgressTip().dismissLoadingDialog();
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                break;
            case MSG_REFRESH_CLIPS_SUC:
                // The grid's data is cleared before the refresh page is handed to it, so a refresh
                // starts from an empty adapter. arg1 equal to 1 means the server reports more
                // pages.
                mVideoClipsAdapter.clearData();
                getProgressTip().dismissLoadingDialog();
                // The pull-to-refresh header is closed even when the list is null, so the spinner
                // does not stay open after an empty response.
                mClipsHomePtrClassic.refreshComplete();
                boolean hasMore_more = (msg.arg1==1);
                List<ProgramInfo> programInfos = (List<ProgramInfo>) msg.obj;
                if (programInfos != null) {
                    LogTool.logK(" refresh---programInfos:" + programInfos.size());
                    mClipsHomePagingList.onFinishLoading(false, programInfos);
                    mClipsHomeList.setHasMoreItems(hasMore_more);
                    mVideoClipsAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_REFRESH_CLIPS_ERR:
                getProgressTip().dismissLoadingDialog();
                mClipsHomePtrClassic.refreshComplete();
                getToastTip().showToast((String) msg.obj);
                break;
            case MSG_LOAD_CLIPS_SUC:
                mClipsHomePtrClassic.refreshComplete();
                // arg1 carries the server's hasMore flag, set in loadVideoClipsList. Any other
                // value than 1 turns paging off.
                boolean hasMore_page = (msg.arg1==1);
                List<ProgramInfo> pre_programInfos = (List<ProgramInfo>) msg.obj;
                if (pre_programInfos != null) {
                    LogTool.logK(" load---programInfos:" + pre_programInfos.size());
                    mClipsHomePagingList.onFinishLoading(false, pre_programInfos);
                    mClipsHomeList.setHasMoreItems(hasMore_page);
                }
                // Lets the outer list ask for the page after this one.
                mClipsHomeList.setIsLoading(false);
                break;
            case MSG_LOAD_CLIPS_ERR:
                mClipsHomePtrClassic.refreshComplete();
                getToastTip().showToast((String) msg.obj);
                break;
            default:
                break;
        }

    }


    /**
     * 加载banner列表
     */
    private void loadBannerList() {

        // The loading dialog is shown only on the first call. It is dismissed later by the
        // clips-list responses or by a banner load error.
        if (isFristRefresh){
            getProgressTip().showLoadingDialog("加载中···");
            isFristRefresh = !isFristRefresh;
        }
        GetBannerListReq req = new GetBannerListReq();
        // Banner requests are filtered by this location key, so only banners for this screen are
        // returned.
        req.location = "SIMPLEVIDEO";
        CmdConnector.sendRequest(CmdCommand.CMD_MISSION_BANNER, req, GetBannerListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetBannerListRsp rsp = (GetBannerListRsp) data;
                // Results are posted to the handler instead of being bound inside the callback, so
                // all view updates go through handleMsg.
                getHandler().obtainMessage(MSG_BANNER_LOAD_SUC, 0, 0, rsp.bannerlist).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_BANNER_LOAD_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    /*获取精剪视频列表*/
    private void loadVideoClipsList(final boolean isRefresh, int page) {
        LogTool.logK(" rsp---isRefresh:" + isRefresh + ";page:" + page);
        VideoProgramReq req = new VideoProgramReq();
        // A refresh always asks for page 1, whatever page is passed in. Load-more uses the
        // incremented counter: after two load-mores it sends pageNum 3 with 15 items per page.
        req.pageNum = isRefresh ? 1 : page;
        req.pageSize = 15;
        CmdConnector.sendRequest(CmdCommand.CMD_VIDEO_PROGRAM, req, VideoProgramRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                VideoProgramRsp rsp = (VideoProgramRsp) data;
                LogTool.logK(" rsp---rsp:" + (rsp.list == null ? 0 : rsp.list.size()));
                // The isRefresh flag picks which message pair carries the result. arg1 holds
                // hasMore, arg2 holds the total, and obj holds the program list.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_CLIPS_SUC : MSG_LOAD_CLIPS_SUC, rsp.hasMore, rsp.total, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_CLIPS_ERR : MSG_LOAD_CLIPS_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * Handles a tap on a banner by reading the BannerObjInfo stored as the clicked view's tag.
     * Program, product and user banners parse their JSON object into that type and open the
     * matching page, and nothing opens if parsing yields null. Topic banners break out of the
     * switch to shared code below it. Award banners first require login, and unknown types do
     * nothing.
     */
    private class OnBannerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(VideoClipsHomeActivity.this, "a_main_banner", getString(R.string.hot_banner));
            MobclickAgent.onEvent(VideoClipsHomeActivity.this, "a_main_banner");
            // A view with no tag stops after the two general analytics events, with no navigation.
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity != null) {
                MobclickAgent.onEvent(VideoClipsHomeActivity.this, "a_task_banner");
                switch (entity.type) {
                    case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                        if (entity.object != null) {
                            ProgramInfo data = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                            if (data != null) {
                                LoadProgramHelper.handleClickProgram(VideoClipsHomeActivity.this, VideoClipsHomeActivity.this, data);
                            }
                        }
                        return;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:
                        if (entity.object != null) {
                            ProductInfo data = CmdParser.fromJsonObject(entity.object, ProductInfo.class);
                            if (data != null) {
                                ActivityHelper.showProductDetailPage(VideoClipsHomeActivity.this, data);
                            }
                        }
                        return;
                    case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                        if (entity.object != null) {
                            UserInfo data = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                            if (data != null) {
                                ActivityHelper.showUser(VideoClipsHomeActivity.this, data);
                            }
                        }
                        return;
                    case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY://链接
                        if (entity != null) {
                            ActivityHelper.showCommonActivity(VideoClipsHomeActivity.this, entity);
                        }
                        return;
                    // This is the only case that leaves the switch with break. Every other case
                    // returns, so the topic handling after the switch runs only for topic banners.
                    case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC://在switch之后处理
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TASK://军令状活动页面
                        if (entity.object != null) {
                            MobclickAgent.onEvent(VideoClipsHomeActivity.this, "a_main_banner");
                            // Task banners open the mission page without passing any banner data;
                            // entity.object only decides whether it opens.
                            Intent mIntent = new Intent(VideoClipsHomeActivity.this, MissionAgoraActivity.class);
                            startActivity(mIntent);
                        }
                        return;
                    case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                        // isLogin decides whether the award page opens. The login extra tells it
                        // where the request came from.
                        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                            MobclickAgent.onEvent(VideoClipsHomeActivity.this, "a_main_banner");
                            if (entity != null) {
                                ActivityHelper.showActivities(VideoClipsHomeActivity.this, entity);
                            }
                        }
                        return;
                    default:
                        return;
                }
                if (entity.object != null) {
                    MobclickAgent.onEvent(VideoClipsHomeActivity.this, "a_main_banner");
                    // The topic banner's object is parsed as a nested BannerObjInfo. If parsing
                    // yields null, the outer banner itself is passed on to the topic page instead.
                    BannerObjInfo bobj = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);
                    if (bobj == null) {
                        bobj = entity;
                    }
                    if (bobj != null) {
                        ActivityHelper.showtTopic(VideoClipsHomeActivity.this, bobj);
                    }
                }
            }

        }
    }
}
