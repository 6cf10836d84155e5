/*
 * Builds the goods tab: a banner carousel above four content widgets (categories, hot, weekly,
 * single items), all inside a pull-to-refresh scroll view. loadBanner requests the banner list,
 * and its callback posts a message that handleMsg turns into banner visibility, a setData call and
 * the end of the refresh. Auto-sliding is a self-reposting MSG_SLIDER message, started by setData
 * or onResume when there are at least two slides, and removed in onPause. Pulling down reloads the
 * banner and three widgets, and scrolling to the bottom asks the visible single-item page to load
 * more.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.CommBannerReq;
import la.meizhi.app.gogal.proto.goods.CommBannerRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;

public class GoodsFragment extends MultilayerBaseFragment implements View.OnClickListener,PtrHandler{

    private static final String TAG = "GoodsFragment";

    /** 滑动间隔*/
    private static final  int SLIDER_DELAY = 4000;
    /** 起始点*/
    private static final int START_POSITION_RATIO = 1000000;

    /**
     * Handler message codes; the delayed ones (MSG_SLIDER, MSG_CLOSE_PTR) are always removed
     * before being re-posted, so at most one of each is pending.
     */
    private static final int MSG_SLIDER = 100;
    private static final int MSG_LOAD_BANNER_SUC = 1;
    private static final int MSG_LOAD_BANNER_ERR = 2;
    private static final int MSG_CLOSE_PTR = 500;

    private ViewPager mViewPager;
    private FrameLayout mBanner;
    private SliderAdapter mAdapter;
    private DotStyleNavBar mNavBar;
    /**
     * Delay in milliseconds used for every carousel tick; reset to SLIDER_DELAY each time the view
     * is created.
     */
    private int mSliderDelay = SLIDER_DELAY;

    private BaseActivity mActivity;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Becomes true once the pager has been moved to its large starting index, so later banner
     * reloads keep the current page instead of jumping back.
     */
    private boolean mInit = false;
    private OnBannerClick mOnBannerClick;

    private FrameLayout mProductClassify;
    private ProductClassifyWidget mProductClassifyWidget;
    private FrameLayout mRecommendHot;
    private RecommendHotWidget mRecommendHotWidget;
    private FrameLayout mRecommendWeek;
    private RecommendWeekWidget mRecommendWeekWidget;
    private FrameLayout mSingle;
    private SingleWidget mSingleWidget;

    private ScrollView mScrollView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; the cast throws otherwise. mActivity is later used for
        // analytics events and the login check in banner clicks.
        mActivity = (BaseActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_goods,null);

        //对scrollView partgridview做的处理
        mScrollView = (ScrollView) contentView.findViewById(R.id.fragment_goods_scrollview);
        // Watches moves to detect when the scroll view reaches its bottom; the listener returns
        // false, so normal scrolling still happens.
        mScrollView.setOnTouchListener(new TouchListenerImpl());

        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.fragment_goods_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Keeps horizontal swipes, such as those on the banner pager, from starting a
        // pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);

        /**初始化滑动*/
        mBanner = (FrameLayout) contentView.findViewById(R.id.fragment_goods_banner);
        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager_banner);
        mNavBar = (DotStyleNavBar) contentView.findViewById(R.id.dotNavbar);
        mSliderDelay = SLIDER_DELAY;
        mOnBannerClick = new OnBannerClick();

        //产品分类
        mProductClassify = (FrameLayout)contentView.findViewById(R.id.fragment_goods_product_classify);
        // Each widget is always created, but it is attached only when its placeholder exists,
        // replacing any children. onRefreshBegin and onResume use the widgets either way.
        mProductClassifyWidget = new ProductClassifyWidget(getActivity());
        if(mProductClassify != null){
            mProductClassify.removeAllViews();
            mProductClassify.addView(mProductClassifyWidget);
        }

        //热门推荐
        mRecommendHot = (FrameLayout)contentView.findViewById(R.id.fragment_goods_product_hot);
        mRecommendHotWidget = new RecommendHotWidget(getActivity());
        if(mRecommendHot != null){
            mRecommendHot.removeAllViews();
            mRecommendHot.addView(mRecommendHotWidget);
        }

        //一周推荐
        mRecommendWeek = (FrameLayout)contentView.findViewById(R.id.fragment_goods_product_week);
        mRecommendWeekWidget = new RecommendWeekWidget(getActivity());
        if(mRecommendWeek != null){
            mRecommendWeek.removeAllViews();
            mRecommendWeek.addView(mRecommendWeekWidget);
        }

        //单品推荐
        mSingle = (FrameLayout) contentView.findViewById(R.id.fragment_goods_product_single);
        mSingleWidget = new SingleWidget(getActivity());
        if(mSingle != null){
            mSingle.removeAllViews();
            mSingle.addView(mSingleWidget);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the banner once per created view; later reloads come only from pull-to-refresh.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel after a pause only when there are two or more slides. The earlier
        // pending tick is removed first so two ticks never run at once.
        if (mAdapter != null && mAdapter.getDataCount() > 1) {
            getHandler().removeMessages(MSG_SLIDER);
            getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
        }
        //一周排行为了更新点赞数与评论数
        mRecommendWeekWidget.mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-sliding while the fragment is not in the foreground.
        getHandler().removeMessages(MSG_SLIDER);
    }

    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            // The adapter is released and cleared, so the next setData after the view is recreated
            // builds a new adapter and rebinds the nav bar.
            mAdapter.release();
            mAdapter = null;
        }

        if(mViewPager != null){
            mViewPager.removeAllViews();
        }
        mViewPager.setAdapter(null);
        super.onDestroyView();
    }

    private void initData() {
        loadBanner();
    }

    /**
     * 获取轮播广告
     */
    private void loadBanner() {
        CommBannerReq req = new CommBannerReq();
        // Asks the server for the banners of the "CostEffective" location.
        req.location = "CostEffective";
        // The callbacks only post messages; all view work on the result happens in handleMsg
        // through the fragment's handler.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_BANNER_GOODS,req,CommBannerRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CommBannerRsp rsp = (CommBannerRsp) data;
                getHandler().obtainMessage(MSG_LOAD_BANNER_SUC, 0, 0, rsp.bannerlist).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_BANNER_ERR);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_LOAD_BANNER_SUC:
                // A null list hides the banner without touching the slider. An empty list also
                // hides it but is still passed to setData, which clears the slides and sets zero
                // dots. Every branch ends the refresh.
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    if (list.size() > 0) {
                        mBanner.setVisibility(View.VISIBLE);
                    } else {
                        mBanner.setVisibility(View.GONE);
                    }
                    setData(getActivity(), mOnBannerClick, (List<BannerObjInfo>)msg.obj, DisplayImageUtils.getOptionsForBanner());
                } else {
                    mBanner.setVisibility(View.GONE);
                }
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_BANNER_ERR:
                mPtrFrame.refreshComplete();
                break;
            case MSG_SLIDER:
                // Advances one page and schedules the next tick, so the carousel keeps moving
                // every mSliderDelay ms until the message is removed.
                showNext();
                getHandler().removeMessages(MSG_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each slide's tag holds its BannerObjInfo, and the type picks the destination. USER, TOPIC,
     * PRODUCT and PROGRAM parse entity.object from JSON into the matching class and do nothing
     * when object is null or the parse returns null. Both analytics events are logged on every
     * click, before dispatch.
     */
    private class OnBannerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(mActivity, "a_main_banner", "好物界面banner");
            MobclickAgent.onEvent(mActivity, "a_goodthings_banner");
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity != null) {
                switch (entity.type) {
                    case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                        if (entity.object != null) {
                            UserInfo data = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                            if (data != null) {
                                ActivityHelper.showUser(getActivity(), data);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC: {
                        if (entity.object != null) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            BannerObjInfo banner = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);
                            if (banner == null) {
                                // For a topic, if the object cannot be parsed, the banner entry
                                // itself is opened instead.
                                banner = entity;
                            }
                            if (banner != null) {
                                ActivityHelper.showtTopic(getActivity(), banner);
                            }
                        }
                    }
                    break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT: {
                        if (entity.object != null) {
                            ProductInfo data = CmdParser.fromJsonObject(entity.object, ProductInfo.class);
                            if (data != null) {
                                ActivityHelper.showProductDetailPage(getActivity(), data);
                            }
                        }
                    }
                    break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM: {
                        if (entity.object != null) {
                            ProgramInfo data = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                            if (data != null) {
                                LoadProgramHelper.handleClickProgram(getActivity(), (IUIContainer) getActivity(), data);
                            }
                        }
                    }
                    break;
                    //web h5
                    case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                        if (entity != null) {
                            ActivityHelper.showCommonActivity(getActivity(), entity);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                        // The object only has to be non-null; its content is not passed to the
                        // mission screen.
                        if (entity.object != null) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            Intent mIntent = new Intent(getActivity(), MissionAgoraActivity.class);
                            startActivity(mIntent);
                        }
                        break;
                    // 需要登录
                    case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                        // The award page opens only when isLogin returns true; the flag tells the
                        // login flow where the request came from.
                        if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                            MobclickAgent.onEvent(getContext(), "a_main_banner");
                            if (entity!=null){
                                ActivityHelper.showActivities(getActivity(),entity);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * The adapter and nav-bar binding are created only on the first call; later calls swap the
     * data on the same adapter. The pending tick is cancelled first so that only the one re-posted
     * at the end runs.
     */
    public void setData(Context context, View.OnClickListener listener, List<BannerObjInfo> data, DisplayImageOptions option) {
        getHandler().removeMessages(MSG_SLIDER);
        if (mAdapter == null) {
            mAdapter = new SliderAdapter(context, listener, option);
            mViewPager.setAdapter(mAdapter);
            mNavBar.setViewPager(mViewPager);
        }
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        mNavBar.setDotCnt(data.size());
        if (data.size() > 0) {
            if (!mInit) {
                // With 3 banners the pager starts at item 3,000,000, a multiple of the count,
                // leaving a long run of pages in both directions. The dot is set to 0 below.
                mViewPager.setCurrentItem(START_POSITION_RATIO * data.size());
                mInit = true;
            }
            mNavBar.setCurrent(0);
            if (data.size() > 1) {
                // A single slide never auto-scrolls.
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
            }
        }
    }

    /**
     * Moves one page forward. Past the adapter's last item it jumps to 0 without animation, e.g.
     * with count 10, item 9 gives index 10, which becomes 0.
     */
    private void showNext() {
        boolean smoothScroll = true;
        int index =mViewPager.getCurrentItem() + 1;
        if (index >= mViewPager.getAdapter().getCount()) {
            index = 0;
            smoothScroll = false;
        }
        mViewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * 自定义onTouch 监听器
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_MOVE:{
                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();

                    // Bottom is detected by exact equality: content 2000 px, view 800 px and
                    // scrollY 1200 px match, while any overshoot or shortfall does not trigger
                    // loading.
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        int index = mSingleWidget.viewPager.getCurrentItem();
                        // Only the single-item page currently shown loads more; getFragment can
                        // return null if that page has not been created yet.
                        SingleFragemnt fragemnt = (SingleFragemnt)mSingleWidget.myPagerAdapter.getFragment(index);
                        if(fragemnt != null){
                            fragemnt.loadMoreItems();
                        }
                    }
                }
                break;
                default:break;
            }

            return false;
        }
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if(mScrollView != null) {
            // A double tap on the title scrolls the whole page back to the top.
            mScrollView.smoothScrollTo(0,0);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default check, so a pull starts only when the content cannot scroll
        // further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getHandler().removeMessages(MSG_CLOSE_PTR);
        // If the banner request never answers, the header still closes after 5 seconds; banner
        // success or error closes it sooner. The widget reloads started below do not close it
        // themselves.
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
        loadBanner();
        mProductClassifyWidget.getProductClassify();
        mRecommendHotWidget.getRecommendOfHotPeople();
        mRecommendWeekWidget.getRecommendWeek();
    }
}
