/*
 * Builds the home "hot" screen: an auto-rotating banner carousel, a strip of upcoming-live
 * notices, a horizontal row of recommended users, and a tabbed pager of VisitingFragment pages
 * under a pull-to-refresh drag layout. Each section is filled by a CmdConnector request whose
 * callback only posts a message to getHandler(); handleMsg then does all view updates, so network
 * callbacks never touch views directly. Pull-to-refresh reissues the three loads and refreshes the
 * current page. The carousel advances by re-posting MSG_SLIDER to itself. Tapping a notice opens a
 * share/subscribe dialog, then checkBindPhone, then Prevue or RemovePrevue, and success reloads
 * the notices.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.activity.visiting.ApplyPowerActivity;
import la.meizhi.app.gogal.activity.visiting.VisitingFragment;
import la.meizhi.app.gogal.entity.HeraldInfo;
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
import la.meizhi.app.gogal.proto.GetGogalRecommendHotUserReq;
import la.meizhi.app.gogal.proto.GetGogalRecommendHotUserRsp;
import la.meizhi.app.gogal.proto.goods.CommBannerReq;
import la.meizhi.app.gogal.proto.goods.CommBannerRsp;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.GetHeraldListMoreReq;
import la.meizhi.app.gogal.proto.program.GetHeraldListRsp;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.utils.ItemDivider;
import la.meizhi.app.ui.widget.dragtoplayout.DragTopLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ModelPagerAdapter;
import la.meizhi.app.ui.widget.dragtoplayout.PagerModelManager;
import la.meizhi.app.ui.widget.dragtoplayout.PullToRefreshTopLayout;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Messages from the network callbacks arrive in handleMsg; user-info results go to the separate
 * mHandlerBinder handler instead.
 */
public class HotFragment extends MultilayerBaseFragment implements Handler.Callback {
    private ViewPager                     mViewPager;
    private DotStyleNavBar                mNavBar;
    private SliderAdapter                 mAdapter;
    private HotUserAdapter                mHotUserAdapter;

    private RelativeLayout                mLayoutNotify;
    private ImageView                     mNotifyMore;
    /**
     * setData multiplies this by the banner count to pick the first shown item: with 3 banners the
     * pager jumps to item 3,000,000, a multiple of the count.
     */
    private static final int              START_POSITION_RATIO = 1000000;
    /**
     * Milliseconds between carousel steps, since it is passed to sendEmptyMessageDelayed.
     */
    private static final int              SLIDER_DELAY         = 4000;
    private static final int              MSG_SLIDER           = 100;
    private int                           mSliderDelay         = SLIDER_DELAY;

    /**
     * Set by the first setData call that has data, so the large starting jump happens once per
     * fragment instance and later banner reloads keep the current position.
     */
    private boolean                       mInit                = false;
    private OnBannerClick                 mOnBannerClick;
    private PrevueView                    prevueView;
    private MainActivity                  mContext;
    private ViewPager                     viewpager;


    private FrameLayout                   rootBanner;

    /**
     * Static so the static onRefreshComplete can reach it; it holds the layout from the most
     * recently created view.
     */
    private static PullToRefreshTopLayout dragLayout;

    /**
     * Codes for messages that network callbacks post to the handler; MSG_SLIDER (100) lies outside
     * this range, so the codes don't clash.
     */
    private static final int              MSG_LOAD_BANNER_SUC        = 1;
    private static final int              MSG_LOAD_BANNER_ERR        = 2;
    private static final int              MSG_LOAD_NOTIFY_SUC        = 3;
    private static final int              MSG_LOAD_NOTIFY_FAIL       = 4;
    private static final int              ADD_SUBSCRIBE_SUC          = 5;
    private static final int              ADD_SUBSCRIBE_ERR          = 6;
    private static final int              REMOVE_SUBSCRIBE_SUC       = 7;
    private static final int              REMOVE_SUBSCRIBE_ERR       = 8;
    public static final int               MSG_QUERY_USER_APPLY_SUC   = 9;
    public static final int               MSG_QUERY_USER_APPLY_ERR   = 10;
    public static final int               MSG_UPDATE_NOTIFY           = 11;
    public static final int               MSG_GET_HOME_TAGS_SUC      = 12;
    public static final int               MSG_GET_HOME_TAGS_FAIL     = 13;
    public static final int               MSG_HOT_USER_SUCCESS       = 14;
    public static final int               MSG_HOT_USER_FAIL          = 15;

    private final static String           TAG                        = "HotFragment";
    private RelativeLayout                mHotUserArea;
    private RecyclerView                  mHotUserRecycle;
    /**
     * Set by loadLiveNotify and read when its result arrives: false makes handleMsg build the
     * notice views with createView, true reuses them through updata.
     */
    private boolean                       isPrevueRefresh;
    private PagerModelManager             factory;
    private ModelPagerAdapter             adapter;
    /**
     * The same list instance is cleared and refilled on each notice result and passed to
     * prevueView, so prevueView always sees the latest notices.
     */
    private List<HeraldInfo>              heraldInfos                = new ArrayList<>();
    private PagerSlidingTabStrip tabLayout;
    /**
     * A second handler, bound to this fragment as a Handler.Callback; only GetUserInfoCallback
     * posts to it.
     */
    private HandlerBinder mHandlerBinder=new HandlerBinder(this);
    private static final int MSG_GET_INFO_SUC                        = 20;
    private static final int MSG_GET_INFO_FAIL                       = 21;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only attach to a MainActivity; any other host throws
        // ClassCastException here.
        mContext = (MainActivity) context;
        // PrevueView is created at attach time, before onCreateView, so it exists by the time
        // initView starts the notice load.
        prevueView = new PrevueView(mContext, getFragmentManager());
        prevueView.setOnPrevueListener(onPrevueListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts one asynchronous user-info fetch each time the host activity is created.
        refreshUser();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // applied.
        View v = inflater.inflate(R.layout.fragment_hot, null);
        initView(v);
        return v;
    }

    /**
     * Finds the views, starts the banner, notice and hot-user requests, and builds the bottom
     * pager; the banner views are looked up before loadBanner so handleMsg finds them set.
     */
    private void initView(View v) {
        rootBanner = (FrameLayout) v.findViewById(R.id.root_banner);
        mLayoutNotify = (RelativeLayout) v.findViewById(R.id.layout_notify);
        mNotifyMore = (ImageView) v.findViewById(R.id.notify_more_home);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager_banner);
        mNavBar = (DotStyleNavBar) v.findViewById(R.id.dotNavbar);
        // Resets the carousel delay whenever a new view is built.
        mSliderDelay = SLIDER_DELAY;
        mOnBannerClick = new OnBannerClick();

        loadBanner();
        mNotifyMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HotUserListActivity.class);
                startActivity(intent);
            }
        });

        loadLiveNotify(false);// 加载预约数据
        mHotUserArea = (RelativeLayout) v.findViewById(R.id.hot_user_area_home);
        mHotUserRecycle = (RecyclerView) v.findViewById(R.id.hot_user_recycle_home);
        // The list stays hidden until a hot-user result with at least one user arrives.
        mHotUserRecycle.setVisibility(View.GONE);
        mHotUserRecycle.setHasFixedSize(true);
        mHotUserRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mHotUserRecycle.addItemDecoration(new ItemDivider(getActivity(), 0, R.color.white));
        mHotUserRecycle.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; it is filled through update in handleMsg.
        mHotUserAdapter = new HotUserAdapter(mContext);
        mHotUserRecycle.setAdapter(mHotUserAdapter);
        mHotUserAdapter.notifyDataSetChanged();
        mHotUserAdapter.setOnItemClickListener(recyclerViewItemClickListener);
        loadHotUser();

        dragLayout = (PullToRefreshTopLayout) v.findViewById(R.id.pull_to_refresh_layout);
        //设置touchMode 防止与viewpage的滑动冲突
        dragLayout.getRefreshableView().setTouchMode(false);
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        // Turns off the overscroll glow at the pager's edges.
        viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabLayout = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        // getTitles and getFragments each return one entry, so the bottom pager has a single page.
        initBottomView(getTitles(), getFragments());
    }

    /**
     * 初始化底部的标签页和列表
     */
    private void initBottomView(List<String> tagList, List<Fragment> fragmentList) {
        factory = new PagerModelManager();
        factory.addCommonFragment(fragmentList, tagList);
        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        adapter = new ModelPagerAdapter(getChildFragmentManager(), factory);
        viewpager.setOffscreenPageLimit(1);

        viewpager.setAdapter(adapter);

        // The pager's adapter is set first so the strip can read its pages.
        tabLayout.setViewPager(viewpager);
        // A pull reloads the banner, the notices (in update mode), the hot users and the current
        // page, then ends the spinner after a fixed 5000 ms whatever the responses do.
        dragLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragTopLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<DragTopLayout> refreshView) {
                loadBanner();
                loadLiveNotify(true);
                loadHotUser();
                // The cast holds because getFragments only adds VisitingFragment pages.
                VisitingFragment fragment = (VisitingFragment) factory.getItem(viewpager.getCurrentItem());
                fragment.refresh();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshComplete();
                    }

                }, 5000);
            }
        });

        // The listener goes on the tab strip; each branch restores the current page's floating bar
        // and reports a tab-specific event to both analytics services.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        noticeRestore();
                        StatService.trackCustomEvent(mContext, "a_main_alltab_list", mContext.getString(R.string.hot_tab_home));
                        MobclickAgent.onEvent(getContext(), "a_all");
                        break;
                    case 1:
                        noticeRestore();
                        StatService.trackCustomEvent(mContext, "a_main_collocationtab", mContext.getString(R.string.hot_tab_collocation));
                        MobclickAgent.onEvent(getContext(), "a_match");
                        break;
                    case 2:
                        noticeRestore();
                        StatService.trackCustomEvent(mContext, "a_main_beautytab", mContext.getString(R.string.hot_tab_beauty));
                        MobclickAgent.onEvent(getContext(), "a_beauty");
                        break;
                    case 3:
                        noticeRestore();
                        StatService.trackCustomEvent(mContext, "a_main_lifetab", mContext.getString(R.string.hot_tab_life));
                        MobclickAgent.onEvent(getContext(), "a_life");
                        break;
                    case 4:
                        noticeRestore();
                        StatService.trackCustomEvent(mContext, "a_main_troveltab", mContext.getString(R.string.hot_tab_trovel));
                        MobclickAgent.onEvent(getContext(), "a_tourism");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 悬浮条恢复
     */
    private void noticeRestore() {
        VisitingFragment fragment = (VisitingFragment) factory.getItem(viewpager.getCurrentItem());
        fragment.restore();
        //设置touchMode 防止与viewpage的滑动冲突
        dragLayout.getRefreshableView().setTouchMode(false);
    }

    private List<String> getTitles() {
        return Arrays.asList(new String[] { mContext.getString(R.string.hot_home) });
    }

    private List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new VisitingFragment(6));
        return list;
    }


    /**
     * EventBus delivers every posted Boolean here while this fragment is registered, between
     * onResume and onPause; the value switches drag-layout touch mode.
     */
    public void onEvent(Boolean b) {
        dragLayout.getRefreshableView().setTouchMode(b);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair balanced; EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The prevue rotation would tick on in the gone view; the next view's createView restarts it.
        prevueView.release();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_BANNER_SUC:
                // A null list, as when the response has no bannerlist, hides the banner area.
                if (msg.obj != null) {
                    List<BannerObjInfo> list = (List<BannerObjInfo>) msg.obj;
                    if (list.size() > 0) {
                        rootBanner.setVisibility(View.VISIBLE);
                    } else {
                        rootBanner.setVisibility(View.GONE);
                    }
                    // setData runs for an empty list too, so the adapter is cleared along with
                    // hiding the area.
                    setData(getActivity(), mOnBannerClick, (List<BannerObjInfo>) msg.obj, DisplayImageUtils.getOptionsForBanner());
                } else {
                    rootBanner.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_NOTIFY_SUC:
                if (msg.obj != null) {
                    List<HeraldInfo> tList = (List<HeraldInfo>) msg.obj;
                    if (ValidateHelper.isNotEmptyCollection(tList)) {
                        mLayoutNotify.setVisibility(View.VISIBLE);
                        heraldInfos.clear();
                        heraldInfos.addAll(tList);
                        // isPrevueRefresh decides between building the notice views and updating
                        // the existing ones.
                        if (!isPrevueRefresh) {
                            prevueView.createView(mLayoutNotify, heraldInfos);
                        } else {
                            prevueView.updata(heraldInfos);
                        }
                    } else {
                        mLayoutNotify.setVisibility(View.GONE);
                    }
                } else {
                    mLayoutNotify.setVisibility(View.GONE);
                }
                break;
            case ADD_SUBSCRIBE_SUC:
                // The object is the response's subscribe field; when it is null, no toast is shown
                // and the notices are not reloaded.
                if (msg.obj != null) {
                    getToastTip().showToast(mContext.getString(R.string.hot_order_success));
                    loadLiveNotify(true);
                }
                break;
            case ADD_SUBSCRIBE_ERR:
                getToastTip().showToast(mContext.getString(R.string.hot_order_fail));
                break;
            case REMOVE_SUBSCRIBE_SUC:
                // The object is the autoboxed programID, so this check always passes on success.
                if (msg.obj != null) {
                    getToastTip().showToast(mContext.getString(R.string.hot_order_cancel_success));
                    loadLiveNotify(true);
                }
                break;
            case REMOVE_SUBSCRIBE_ERR:
                getToastTip().showToast(mContext.getString(R.string.hot_order_cancel_fail));
                break;
            case MSG_QUERY_USER_APPLY_SUC:// 是否报名: 0-否 1-是
                // Unboxing means the sender must post an Integer; 0 opens the application screen
                // and any other value shows the notice dialog.
                int isApply = (Integer) msg.obj;
                if (isApply == 0) {
                    startActivity(new Intent(mContext, ApplyPowerActivity.class));
                } else {
                    showToast();
                }
                break;
            case MSG_QUERY_USER_APPLY_ERR:
                break;
            case MSG_HOT_USER_SUCCESS:
                List<UserInfo> userList = (List<UserInfo>) msg.obj;
                // A null or empty list hides both the area and the list; otherwise both are shown
                // and the adapter is refilled.
                if (ValidateHelper.isEmptyCollection(userList)) {
                    mHotUserArea.setVisibility(View.GONE);
                    mHotUserRecycle.setVisibility(View.GONE);
                } else {
                    mHotUserArea.setVisibility(View.VISIBLE);
                    mHotUserRecycle.setVisibility(View.VISIBLE);
                    mHotUserAdapter.update(userList);
                    mHotUserAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_SLIDER:
                // Advances first, then reschedules; removing pending ticks before re-posting keeps
                // at most one MSG_SLIDER queued, even if setData also queued one.
                showNext();
                getHandler().removeMessages(MSG_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                break;
        }
    }

    /**
     * Clicks with null user data are ignored; a real user opens that user's page after two
     * analytics events.
     */
    HotUserAdapter.OnRecyclerViewItemClickListener recyclerViewItemClickListener = new HotUserAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, UserInfo data) {
            if (data != null) {
                StatService.trackCustomEvent(mContext, "a_main_user_head", "主界面 头像");
                MobclickAgent.onEvent(mContext, "a_trailer_portrait");
                ActivityHelper.showUser(mContext, data);
            }
        }

        @Override
        public void onMoreClick() {
        }
    };

    /**
     * Despite the name, shows a dialog with one button, hiding the right button.
     */
    private void showToast() {
        TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(mContext);
        alertWindow.setMessage(mContext.getString(R.string.hot_message_check));
        alertWindow.hideRightButton();
        alertWindow.show();
    }

    /**
     * onMore opens the full notice list; onPrevue passes the herald and the program it carries to
     * orderShare.
     */
    PrevueView.OnPrevueListener onPrevueListener = new PrevueView.OnPrevueListener() {

        @Override
        public void onMore() {
            Intent intent = new Intent(mContext, OrderLiveActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPrevue(HeraldInfo info) {
            orderShare(getActivity(), info, info.info);
        }
    };

    /**
     * 取消直播通知
     */
    public void RemovePrevue(final long programID) {
        // Sends the current user id with the program id; success posts programID as the message
        // object so handleMsg's null check passes.
        long userId = AppImp.getApp().getAS().getUserId();
        RemoveSubscribeReq req = new RemoveSubscribeReq();
        req.programId = programID;
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_SUBSCRIBE, req, BaseResponse.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        sendMessage(REMOVE_SUBSCRIBE_SUC, programID);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        sendMessage(REMOVE_SUBSCRIBE_ERR, null);
                    }
                });
    }

    /**
     * 预约直播通知
     */
    private void Prevue(final long programID) {
        // Only the program id is sent; success forwards the response's subscribe field to
        // handleMsg.
        AddSubscribeReq req = new AddSubscribeReq();
        req.programId = programID;
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_SUBSCRIBE, req, AddSubscribeRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        AddSubscribeRsp rsp = (AddSubscribeRsp) data;
                        getHandler().obtainMessage(ADD_SUBSCRIBE_SUC, 0, 0, rsp.subscribe).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        sendMessage(ADD_SUBSCRIBE_ERR, null);
                    }
                });
    }

    /**
     * Always asks for page 1 with 10 notices; the user id is added only when isLoginAccount
     * returns true.
     */
    private void loadLiveNotify(boolean isRefresh) {
        long userId = AppImp.getApp().getAS().getUserId();
        GetHeraldListMoreReq req = new GetHeraldListMoreReq();
        if (mContext.isLoginAccount(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
            req.userId = userId;
            req.pageNum = 1;
            req.pageSize = 10;
        } else {
            req.pageNum = 1;
            req.pageSize = 10;
        }
        // A single field, so when two loads overlap, the later call's mode applies to both
        // responses.
        isPrevueRefresh = isRefresh;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_LIVE_MORE_NOTIFY_LIST, req, GetHeraldListRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetHeraldListRsp rsp = (GetHeraldListRsp) data;
                getHandler().obtainMessage(MSG_LOAD_NOTIFY_SUC, 0, 0, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_NOTIFY_FAIL);
            }
        });
    }

    private void loadBanner() {
        CommBannerReq req = new CommBannerReq();
        // The banner location key is fixed; errors post MSG_LOAD_BANNER_ERR.
        req.location = "HOMESTop";
        CmdConnector.sendRequest(CmdCommand.CMD_GET_BANNER_HOME, req, CommBannerRsp.class, new CmdCallback() {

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

    /**
     * The first call builds the slider adapter and binds the dot bar; later calls only swap data.
     * The timer is cancelled first and restarted only for more than one banner: 1 banner never
     * rotates, 3 advance every 4000 ms.
     */
    public void setData(Context context, View.OnClickListener onClickListener, List<BannerObjInfo> data, DisplayImageOptions option) {
        getHandler().removeMessages(MSG_SLIDER);
        if (mAdapter == null) {
            mAdapter = new SliderAdapter(context, onClickListener, option);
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
                    // With 4 banners the first jump goes to item 4,000,000; mInit stops later
                    // reloads from jumping again.
                    mViewPager.setCurrentItem(START_POSITION_RATIO * data.size());
                    mInit = true;
                }
                // The dot indicator is reset to the first dot on every data change.
                mNavBar.setCurrent(0);
                if (data.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
                }
            }
        }
    }

    /**
     * Moves one item forward with animation; at the adapter's last item it jumps to 0 without
     * animation. With a count of 5 and current 4, index 5 is not below 5, so the pager jumps to 0.
     */
    private void showNext() {
        boolean smoothScroll = true;
        int index = mViewPager.getCurrentItem() + 1;
        if (index >= mViewPager.getAdapter().getCount()) {
            index = 0;
            smoothScroll = false;
        }
        mViewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Restarts the timer only when the adapter holds more than one banner, cancelling any pending
     * tick so only one is queued; pause just cancels it.
     */
    public void resume() {
        if (mAdapter != null && mAdapter.getDataCount() > 1) {
            getHandler().removeMessages(MSG_SLIDER);
            getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
        }
    }

    public void pause() {
        getHandler().removeMessages(MSG_SLIDER);
    }

    /**
     * Frees the slider adapter's resources and detaches it from the pager; each step is skipped
     * when its object was never created.
     */
    public void release() {
        if (mAdapter != null) {
            mAdapter.release();
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager.setAdapter(null);
        }
    }

    /**
     * The banner's data object comes from the clicked view's tag; analytics are recorded before
     * the tag check, so every click counts even when the tag is null.
     */
    private class OnBannerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(getActivity(), "a_main_banner", mContext.getString(R.string.hot_banner));
            MobclickAgent.onEvent(getActivity(), "a_main_banner");
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity == null) {
                return;
            }
            // Most types parse entity.object into their own class and do nothing when the object
            // is null or parsing returns null.
            switch (entity.type) {
                case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                    if (entity.object != null) {
                        ProgramInfo data = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                        if (data != null) {
                            LoadProgramHelper.handleClickProgram(getActivity(),
                                    (IUIContainer) getActivity(), data);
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
                case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                    if (entity.object != null) {
                        UserInfo data = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                        if (data != null) {
                            ActivityHelper.showUser(getActivity(), data);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                    // The whole banner is passed on for this type; entity is already non-null here
                    // after the earlier return.
                    if (entity != null) {
                        ActivityHelper.showCommonActivity(getActivity(), entity);
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC:
                    if (entity.object != null) {
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        // A topic banner's object is parsed as another BannerObjInfo, and the
                        // outer banner is used when parsing returns null.
                        BannerObjInfo banner = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);
                        if (banner == null) {
                            banner = entity;
                        }
                        if (banner != null) {
                            ActivityHelper.showtTopic(getActivity(), banner);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                    if (entity.object != null) {
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        TaskOrderInfo orderInfo = CmdParser.fromJsonObject(entity.object, TaskOrderInfo.class);
                        if (orderInfo != null) {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(getContext(), AcceptDetailsActivity.class);
                            // The parsed order travels as a Parcelable under the key
                            // "TaskOrderInfo".
                            bundle.putParcelable("TaskOrderInfo", orderInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
                case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                    // Award banners act only when isLogin returns true.
                    if (mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)){
                        MobclickAgent.onEvent(getContext(), "a_main_banner");
                        ActivityHelper.showActivities(getActivity(), entity);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the share/subscribe dialog for the herald; both listener methods use the captured
     * heraldInfo and program, not their info parameter.
     */
    protected void orderShare(final FragmentActivity activity, final HeraldInfo heraldInfo, final ProgramInfo program) {
        OrderShareUtils.shareDialogView(getActivity(), heraldInfo);
        OrderShareUtils.setOnHanlerNotifyListener(new OnHanlerNotifyListener() {

            @Override
            public void onNotifyOrder(HeraldInfo info) {   // 直播预告
                // Subscribing needs isLogin to return true, then goes through the phone check.
                if (mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                    checkBindPhone(activity, heraldInfo, program);
                }
            }

            @Override
            public void onNotifyShare(HeraldInfo info) {    // 日程分享
                MobclickAgent.onEvent(getContext(), "a_trailer_share");
                String title = String.format(getResources().getString(R.string.shareParadeTitle), program.user.userName);
                // prevueTime is multiplied by 1000L, treating it as seconds and producing
                // milliseconds in long arithmetic; the two returned parts are joined with the
                // program title and location into the share text.
                String[] timeArr = DateUtils.getDateByNotify(mContext, program.prevueTime * 1000L);
                String content = program.title + "\n" + timeArr[0] + timeArr[1] + program.location;
                ShareEntity se = new ShareEntity(mContext.getString(R.string.app_name), title, content
                        , "http://www.sample-host.example/app/herald.html?id=" + program.programId + "&type=" + CmdConnector.NETWORK, program.coverPic
                        , ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
                ShareUtils.showShareView(mContext, se, null);
            }
        });
    }

    /**
     * Without a bound phone number (null or empty), a verification dialog runs first and the
     * subscription changes only after it succeeds; with one, it changes at once. isTaked == 1
     * removes the subscription, otherwise one is added.
     */
    public void checkBindPhone(final FragmentActivity activity, final HeraldInfo heraldInfo, final ProgramInfo program) {
        String phoneNum = AppImp.getApp().getUS().getUserInfo().phoneNum;
        if (phoneNum == null || "".equals(phoneNum)) {
            CheckPhoneUtils.shareDialogView(getActivity(), heraldInfo);
            CheckPhoneUtils.setOnMatchCodeListener(new OnMatchCodeListener() {
                @Override
                public void onMatchSuccess() {
                    if (program.isTaked == 1) {
                        RemovePrevue(program.programId);
                        MobclickAgent.onEvent(getContext(), "a_trailer_ordered");
                    } else {
                        Prevue(program.programId);
                        MobclickAgent.onEvent(getContext(), "a_trailer_order");
                    }
                    // Requests the user info again after a successful verification.
                    refreshUser();
                }

                @Override
                public void onMatchFail(int error, String msg) {
                    // Known error codes map to specific toasts; any other code shows a generic
                    // busy message.
                    switch (error) {
                        case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:                           //【短信验证码】发送的时候已经被注册过的手机号
                            getToastTip().showToast("该手机号已被注册，请重新使用该手机账号登录后预约直播");
                            break;
                        case ErrorCode.ERROR_SVR_VERIFY_CODE:                                  //【短信验证码 > 验证】错误验证码
                            getToastTip().showToast("验证码不正确或者失效");
                            break;
                        case 11000:                                                   // 同一号码每小时只能获取三次验证码
                            getToastTip().showToast("同一号码每小时只能获取三次验证码");
                            break;
                        default:
                            getToastTip().showToast("服务器繁忙");
                            break;
                    }
                }
            });
        } else {
            if (program.isTaked == 1) {
                RemovePrevue(program.programId);
            } else {
                Prevue(program.programId);
            }
        }
        // The share dialog is closed on both paths, right after the verification dialog is opened
        // rather than after it finishes.
        OrderShareUtils.dismiss();
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        VisitingFragment fragment = (VisitingFragment) factory.getItem(viewpager.getCurrentItem());
        fragment.onTitleDBClick();
    }

    public  void refreshUser()
    {
        // The result is delivered through GetUserInfoCallback to the mHandlerBinder handler, not
        // to handleMsg.
        AppImp.getApp().getUS().getUserInfoAsy(new GetUserInfoCallback());
    }
    public static void onRefreshComplete()
    {
        // Does nothing until a view has set dragLayout.
        if (dragLayout != null) {
            dragLayout.onRefreshComplete();
        }
    }
    private void loadHotUser() {
        // The request carries no fields; the user list returns through MSG_HOT_USER_SUCCESS.
        GetGogalRecommendHotUserReq req = new GetGogalRecommendHotUserReq();
        CmdConnector.sendRequest(CmdCommand.CMD_HOT_USER, req, GetGogalRecommendHotUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetGogalRecommendHotUserRsp userRsp = (GetGogalRecommendHotUserRsp) data;
                getHandler().obtainMessage(MSG_HOT_USER_SUCCESS, 0, 0, userRsp.userList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_HOT_USER_FAIL);
            }
        });
    }

    /**
     * Passes only the follow value on, as arg1 of MSG_GET_INFO_SUC; the returned UserInfo is not
     * forwarded.
     */
    private class GetUserInfoCallback implements OnGetUserInfoListener{

        @Override
        public void onGetSuc(UserInfo entity, int follow) {
            mHandlerBinder.getHandler().obtainMessage(MSG_GET_INFO_SUC, follow,0).sendToTarget();
        }

        @Override
        public void onGetFail() {
            mHandlerBinder.getHandler().sendEmptyMessage(MSG_GET_INFO_FAIL);
        }
    }
}
