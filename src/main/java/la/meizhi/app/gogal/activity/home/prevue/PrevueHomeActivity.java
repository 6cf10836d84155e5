/*
 * Shows a paged list of upcoming live-broadcast previews under a rotating banner header, with
 * pull-to-refresh, load-more, subscribe or unsubscribe toggles and share actions. Every network
 * callback and every list listener posts a message to the activity's handler, and handleMsg
 * performs all UI changes, so requests and screen updates meet only there. A refresh resets the
 * page counter to 1 and reloads both the banners and the list, while a load-more increments the
 * counter first. The banner slider runs on a delayed message that reposts itself and is cancelled
 * and rescheduled whenever banner data changes or the screen resumes. Subscription replies carry
 * the tapped item so its counters can be updated in place.
 */
package la.meizhi.app.gogal.activity.home.prevue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.OrderShareUtils;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.entity.HeraldInfo;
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
import la.meizhi.app.gogal.proto.order.OrderLiveNotifyRsp;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.GetHeraldListMoreReq;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * Acts as its own pull-to-refresh handler, paging listener and adapter callback, so bindData can
 * pass this to all three widgets.
 */
public class PrevueHomeActivity extends BaseActivity
        implements PtrHandler, Pagingable, PrevueHomeAdapter.OnPrevueListener {

    private static final String TAG = PrevueHomeActivity.class.toString();

    private PtrClassicFrameLayout mPrevueHomePtrClassic;

    private PagingListView mPrevueHomePagingList;

    private ViewPager mBannerViewPager;

    private DotStyleNavBar mDotStyleNavBar;

    private View mHeadView;

    /**
     * Starts true because initBannerLayout adds the header before any banner request returns; it
     * stops the header being added twice when a later load succeeds.
     */
    private boolean mHeadViewAdded = true;

    private PrevueHomeAdapter mPrevueHomeAdapter;

    /**
     * Handler message codes; each network request has a success and an error code, so handleMsg
     * can tell which reply arrived.
     */
    private static final int MSG_PTR_REFRESH = 1;
    private static final int MSG_PAGING_LOAD = 2;

    private static final int MSG_BANNER_SLIDER = 3;
    private static final int MSG_BANNER_LOAD_SUC = 4;
    private static final int MSG_BANNER_LOAD_ERR = 5;

    private static final int MSG_REFRESH_PREVUE_SUC = 6;
    private static final int MSG_REFRESH_PREVUE_ERR = 7;

    private static final int MSG_LOAD_PREVUE_SUC = 8;
    private static final int MSG_LOAD_PREVUE_ERR = 9;

    private static final int MSG_SUBSCRIBE_SUC = 10;
    private static final int MSG_SUBSCRIBE_ERR = 11;

    private static final int MSG_UNSUBSCRIBE_SUC = 12;
    private static final int MSG_UNSUBSCRIBE_ERR = 13;

    private SliderAdapter mSliderAdapter = null;

    /**
     * Milliseconds between automatic slides; setData also multiplies the banner count by it to
     * pick the first page.
     */
    private static final int BANNER_SLIDER_DELAY = 3000;

    private int mSliderDelay = 3000;

    /**
     * True until the first load ends, so the blocking loading dialog appears only on the first
     * call to loadBannerList.
     */
    private boolean isFristRefresh = true;

    /**
     * Current list page, 1-based; set back to 1 by a refresh and incremented before each load-more
     * request.
     */
    private int page = 1;

    /**
     * Set once the pager has been positioned for the first non-empty banner list, so later
     * refreshes keep the current slide.
     */
    private boolean mInit = false;

    private OnBannerClick mOnBannerClick = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initBannerLayout adds the header to the paging list, and the
        // header is added before bindData attaches the adapter.
        setContentView(R.layout.activity_prevue_home);
        setTitleText("直播预告");
        // The share field is an instance initializer, so it is already set when onCreate runs.
        setRightBtnBg(R.drawable.ic_share, share);
        initView();
        initBannerLayout();
        bindData();
        loadBannerList();
        loadPrevueList(true, page);
    }

    /**
     * init views
     */
    private void initView() {
        mPrevueHomePtrClassic = (PtrClassicFrameLayout) findViewById(R.id.prevue_home_ptr_classic);
        mPrevueHomePagingList = (PagingListView) findViewById(R.id.prevue_home_paging_list);
    }

    /**
     * bind data
     */
    private void bindData() {
        //PTR
        mPrevueHomePtrClassic.setPtrHandler(this);
        //PAG
        mPrevueHomePagingList.setPagingableListener(this);
        // Paging starts idle and with no more items, so no load-more fires before the first page
        // arrives; onFinishLoading later sets the real more-items flag.
        mPrevueHomePagingList.setIsLoading(false);
        mPrevueHomePagingList.setHasMoreItems(false);
        //Adapter
        mPrevueHomeAdapter = new PrevueHomeAdapter(this, this);
        mPrevueHomePagingList.setAdapter(mPrevueHomeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The slider is restarted only when a banner adapter holds more than one banner.
        // removeMessages runs first so that a pending slide is not doubled.
        if (mSliderAdapter != null && mSliderAdapter.getDataCount() > 1) {
            getHandler().removeMessages(MSG_BANNER_SLIDER);
            getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
        }
    }

    /**
     * bannerView init
     */

    public void initBannerLayout() {
        mHeadView = View.inflate(this, R.layout.layout_banner, null);
        // A list header needs AbsListView layout params: full width, with height set by the banner
        // layout.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(params);
        mBannerViewPager = (ViewPager) mHeadView.findViewById(R.id.layout_viewpager_banner);
        mDotStyleNavBar = (DotStyleNavBar) mHeadView.findViewById(R.id.layout_dotNavbar);
        // The header is added here. An empty or failed banner load removes it again, so no
        // blank strip is shown, and a later successful load adds it back.
        mPrevueHomePagingList.addHeaderView(mHeadView);

        mSliderDelay = BANNER_SLIDER_DELAY;

        mOnBannerClick = new OnBannerClick();
    }

    /**
     * Cancels any pending slide, creates the slider adapter and binds the dot bar to the pager
     * only on the first call, then swaps in the new banners. Dots and a restart of the slider
     * follow only for a non-empty list. For example, three banners on the first call give
     * setCurrentItem(3 * 3000 = 9000), three dots, dot 0 selected, and a slide scheduled after
     * mSliderDelay. A single banner gets no slide.
     */
    public void setData(Context context, View.OnClickListener listener, List<BannerObjInfo> data, DisplayImageOptions option) {
        getHandler().removeMessages(MSG_BANNER_SLIDER);
        if (mSliderAdapter == null) {
            mSliderAdapter = new SliderAdapter(context, listener, option);
            mBannerViewPager.setAdapter(mSliderAdapter);
            mDotStyleNavBar.setViewPager(mBannerViewPager);
        }
        mSliderAdapter.setData(data);
        mSliderAdapter.notifyDataSetChanged();
        if (ValidateHelper.isNotEmptyCollection(data)) {
            mDotStyleNavBar.setDotCnt(data.size());
            if (data.size() > 0) {
                if (!mInit) {
                    mBannerViewPager.setCurrentItem(data.size() * BANNER_SLIDER_DELAY);
                    mInit = true;
                }

                // The dot indicator is reset to the first dot on each new list, even when the
                // pager position is kept.
                mDotStyleNavBar.setCurrent(0);
                if (data.size() > 1) {
                    getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
                }
            }
        }
    }

    /**
     * Moves the pager forward one page with animation. At the adapter's last page it jumps back to
     * page 0 without animation. For example, with count 5 and current page 4, index 5 is not below
     * 5, so it becomes 0 and the jump is instant.
     */
    private void showNext() {
        int index = mBannerViewPager.getCurrentItem() + 1;
        boolean smoothScroll = true;
        if (index >= mBannerViewPager.getAdapter().getCount()) {
            index = 0;
            smoothScroll = false;
        }
        mBannerViewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Same rescheduling as onResume, exposed for callers outside the lifecycle; a single banner
     * never starts the slider.
     */
    public void resume() {
        if (mSliderAdapter != null && mSliderAdapter.getDataCount() > 1) {
            getHandler().removeMessages(MSG_BANNER_SLIDER);
            getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
        }
    }

    /**
     * Removing the pending message stops the chain, because only the handler's MSG_BANNER_SLIDER
     * case reposts it.
     */
    public void pause() {
        getHandler().removeMessages(MSG_BANNER_SLIDER);
    }

    /**
     * Frees the slider adapter's resources, removes the pager's child views and detaches its
     * adapter.
     */
    public void release() {
        if (mSliderAdapter != null) {
            mSliderAdapter.release();
        }
        if (mBannerViewPager != null) {
            mBannerViewPager.removeAllViews();
        }
        mBannerViewPager.setAdapter(null);
    }

    /**
     * onLoadMoreItems
     */
    @Override
    public void onLoadMoreItems() {
        // Routed through the handler so the page counter changes in one place, handleMsg, before
        // the request goes out.
        getHandler().obtainMessage(MSG_PAGING_LOAD).sendToTarget();
    }

    /**
     * PtrHandler
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The default check allows a refresh only when the list content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getHandler().obtainMessage(MSG_PTR_REFRESH).sendToTarget();
    }

    @Override
    public void onShowUser(View view, UserInfo userInfo) {
        ActivityHelper.showUser(this, userInfo);
    }

    @Override
    public void onSubscribe(View view, HeraldInfo heraldInfo, int position) {
        // The subscription toggle runs only when isLogin, called with the home-notify source,
        // returns true.
        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
            toSubscribe(heraldInfo, position);
        }
    }

    @Override
    public void onShare(View view, HeraldInfo heraldInfo) {
        // The share title is the shareParadeTitle format resource filled with the host's user
        // name.
        String title = String.format(
                getResources().getString(R.string.shareParadeTitle),
                heraldInfo.info.user.userName);

        // prevueTime is taken as seconds. Multiplying by 1000L gives a long millisecond value, so
        // a value such as 1500000000 does not overflow int.
        String[] timeArr = DateUtils.getDateByNotify(this, heraldInfo.info.prevueTime * 1000L);
        // The share body is the preview title on one line, then the two date parts and the
        // location joined with no separators.
        String content = heraldInfo.info.title + "\n"
                + timeArr[0] + timeArr[1] + heraldInfo.info.location;

        // The share link carries the program id and the CmdConnector.NETWORK value as query
        // parameters, and the cover picture is the preview's own.
        ShareEntity se = new ShareEntity(getString(R.string.app_name), title, content,
                "http://www.shop.example/app/herald.html?id=" + heraldInfo.info.programId + "&type=" + CmdConnector.NETWORK,
                heraldInfo.info.coverPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                0);
        ShareUtils.showShareView(this, se, null);
    }

    private void toSubscribe(HeraldInfo heraldInfo, int position) {
        // isTaked == 1 marks a preview the user already subscribed to, so the same tap
        // unsubscribes. Any other value subscribes.
        if (heraldInfo.info.isTaked == 1) {
            unsubscribePrevue(heraldInfo.info.programId, position);
        } else {
            subscribePrevue(heraldInfo.info.programId, position);
        }
        // OrderShareUtils.dismiss runs as soon as the request is sent, before any reply.
        OrderShareUtils.dismiss();
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {

            case MSG_PTR_REFRESH:
                // Resetting to 1 makes the next load-more ask for page 2.
                page = 1;
                loadBannerList();
                loadPrevueList(true, page);
                break;

            case MSG_PAGING_LOAD:
                // Incremented before the request. For example, page 1 becomes 2 and page 2 is
                // requested.
                page++;
                loadPrevueList(false, page);
                break;

            case MSG_BANNER_SLIDER:
                showNext();
                // Any stray pending slide is removed before reposting, so exactly one slide stays
                // scheduled and the pager never advances twice per interval.
                getHandler().removeMessages(MSG_BANNER_SLIDER);
                getHandler().sendEmptyMessageDelayed(MSG_BANNER_SLIDER, mSliderDelay);
                break;

            case MSG_BANNER_LOAD_SUC:
                // A null or empty banner list removes the header, so no blank strip shows above
                // the list.
                ArrayList<BannerObjInfo> bannerObjInfos = (ArrayList<BannerObjInfo>) msg.obj;
                if (bannerObjInfos != null && !bannerObjInfos.isEmpty()) {
                    if (!mHeadViewAdded) {
                        mPrevueHomePagingList.addHeaderView(mHeadView);
                        mHeadViewAdded = true;
                    }
                    setData(this, mOnBannerClick, bannerObjInfos, DisplayImageUtils.getOptionsForBanner());
                } else {
                    mPrevueHomePagingList.removeHeaderView(mHeadView);
                    mHeadViewAdded = false;
                }
                break;

            case MSG_BANNER_LOAD_ERR:
                // Dismisses the loading dialog that loadBannerList may have shown on the first
                // load.
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                mPrevueHomePagingList.removeHeaderView(mHeadView);
                mHeadViewAdded = false;
                break;

            case MSG_REFRESH_PREVUE_SUC:
                // Clearing the flag keeps later refreshes from showing the loading dialog. Old
                // rows are cleared before the new first page is handed to the list.
                isFristRefresh = false;
                mPrevueHomeAdapter.clearData();
                getProgressTip().dismissLoadingDialog();
                mPrevueHomePtrClassic.refreshComplete();

                // arg1 carries the server's hasMore value; only 1 means more pages exist.
                boolean hasMore = msg.arg1 == 1;
                List<HeraldInfo> heraldInfos = (List<HeraldInfo>) msg.obj;
                // With a null list the rows stay cleared and the paging state is left as it was.
                if (heraldInfos != null) {
                    mPrevueHomePagingList.onFinishLoading(hasMore, heraldInfos);
                }
                break;

            // On a refresh error the existing rows are kept; only the spinner and dialog are
            // stopped and the message is shown.
            case MSG_REFRESH_PREVUE_ERR:
                isFristRefresh = false;
                getProgressTip().dismissLoadingDialog();
                mPrevueHomePtrClassic.refreshComplete();
                getToastTip().showToast((String) msg.obj);
                break;

            case MSG_LOAD_PREVUE_SUC:
                // A load-more success appends through onFinishLoading without clearing, and
                // hasMore decides whether paging continues.
                boolean hasMore1 = msg.arg1 == 1;
                List<HeraldInfo> heraldInfos1 = (List<HeraldInfo>) msg.obj;
                if (heraldInfos1 != null) {
                    mPrevueHomePagingList.onFinishLoading(hasMore1, heraldInfos1);
                }
                break;

            case MSG_LOAD_PREVUE_ERR:
                // A paging error turns off further load-more, and page keeps its incremented
                // value.
                mPrevueHomePagingList.setHasMoreItems(false);
                getToastTip().showToast((String) msg.obj);
                break;

            case MSG_SUBSCRIBE_SUC:
                // obj is the item that was tapped, taken when the request was sent, so a list that
                // changed in between is not touched.
                HeraldInfo subItem = (HeraldInfo) msg.obj;
                // Marks the item subscribed and adds one to its count, for example takeNum 7
                // becomes 8, then redraws the list.
                subItem.status = 1;
                subItem.info.isTaked = 1;
                subItem.takeNum = subItem.takeNum + 1;
                mPrevueHomeAdapter.notifyDataSetChanged();
                break;

            case MSG_SUBSCRIBE_ERR:
                getToastTip().showToast((String) msg.obj);
                break;

            case MSG_UNSUBSCRIBE_SUC:
                HeraldInfo unSubItem = (HeraldInfo) msg.obj;
                // Mirrors the subscribe case: marks the item unsubscribed and takes one from its
                // count, for example 8 becomes 7.
                unSubItem.status = 0;
                unSubItem.info.isTaked = 0;
                unSubItem.takeNum = unSubItem.takeNum - 1;
                mPrevueHomeAdapter.notifyDataSetChanged();
                break;

            case MSG_UNSUBSCRIBE_ERR:
                getToastTip().showToast((String) msg.obj);
                break;

        }
    }

    private void loadBannerList() {
        // The dialog appears only on the first call; the flag is flipped here so pull refreshes
        // never show it.
        if (isFristRefresh) {
            getProgressTip().showLoadingDialog("加载中···");
            isFristRefresh = !isFristRefresh;
        }

        GetBannerListReq req = new GetBannerListReq();
        // The location value picks the banner set for this screen.
        req.location = "LIVEPREVIEW";
        CmdConnector.sendRequest(CmdCommand.CMD_MISSION_BANNER,
                req,
                GetBannerListRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetBannerListRsp rsp = (GetBannerListRsp) data;
                        // The banner list is passed as the message object; handleMsg decides
                        // between showing and hiding the header.
                        getHandler().obtainMessage(MSG_BANNER_LOAD_SUC, 0, 0, rsp.bannerlist).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The error code goes in arg1 and the message text in obj, which handleMsg
                        // shows as a toast.
                        getHandler().obtainMessage(MSG_BANNER_LOAD_ERR, error, 0, msg).sendToTarget();
                    }
                }
        );
    }


    private void loadPrevueList(final boolean isRefresh, int page) {
        GetHeraldListMoreReq req = new GetHeraldListMoreReq();
        // A refresh always asks for page 1, whatever page value is passed.
        req.pageNum = isRefresh ? 1 : page;
        // Five previews per page.
        req.pageSize = 5;

        // The user id is set only for a logged-in user; otherwise the field keeps its default.
        if (isLogin()) {
            req.userId = AppImp.getApp().getAS().getUserId();
        }

        CmdConnector.sendRequest(
                CmdCommand.CMD_PREVUE_LIST,
                req,
                OrderLiveNotifyRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        OrderLiveNotifyRsp rsp = (OrderLiveNotifyRsp) data;
                        // The message code follows isRefresh, so one callback serves both refresh
                        // and load-more. arg1 is hasMore, arg2 is total and obj is the page's
                        // list.
                        getHandler().obtainMessage(
                                isRefresh ? MSG_REFRESH_PREVUE_SUC : MSG_LOAD_PREVUE_SUC,
                                rsp.hasMore,
                                rsp.total,
                                rsp.list
                        ).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(
                                isRefresh ? MSG_REFRESH_PREVUE_ERR : MSG_LOAD_PREVUE_ERR,
                                error,
                                0,
                                msg
                        ).sendToTarget();
                    }
                }
        );

    }

    private void subscribePrevue(long programId, final int position) {
        AddSubscribeReq req = new AddSubscribeReq();
        req.programId = programId;
        // The row's item is captured when the request is sent; the reply updates this same object,
        // not whatever sits at the position later.
        final HeraldInfo item = mPrevueHomeAdapter.getItem(position);

        CmdConnector.sendRequest(
                CmdCommand.CMD_ADD_SUBSCRIBE,
                req,
                AddSubscribeRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        AddSubscribeRsp rsp = (AddSubscribeRsp) data;
                        getHandler().obtainMessage(
                                MSG_SUBSCRIBE_SUC,
                                position,
                                0,
                                item
                        ).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_SUBSCRIBE_ERR, position, 0, msg).sendToTarget();
                    }
                });
    }

    public void unsubscribePrevue(long programId, final int position) {
        // Unlike subscribing, the remove request always sends the stored user id.
        long userId = AppImp.getApp().getAS().getUserId();
        RemoveSubscribeReq req = new RemoveSubscribeReq();
        req.programId = programId;
        req.userId = userId;
        final HeraldInfo item = mPrevueHomeAdapter.getItem(position);

        CmdConnector.sendRequest(
                CmdCommand.CMD_REMOVE_SUBSCRIBE,
                req,
                BaseResponse.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        getHandler().obtainMessage(
                                MSG_UNSUBSCRIBE_SUC,
                                position,
                                0,
                                item
                        ).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_UNSUBSCRIBE_ERR, position, 0, msg).sendToTarget();
                    }
                }
        );
    }

    /**
     * Shares the whole preview list rather than a single item; the link is chosen by whether
     * CmdConnector.NETWORK equals 1.
     */
    View.OnClickListener share = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String content = "身边的小伙伴都来凑热闹了，你还在等什么？";
            String title = String.format("够格红人通报，一大波精彩直播预告等你来预约！");
            ShareEntity share = new ShareEntity(getString(R.string.app_name), title,
                    content, CmdConnector.NETWORK == 1 ? "http://test-web.shop.example/app/homeHeraldList.html" : "http://www.shop.example/app/homeHeraldList.html", "",
                    ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                    0);
            ShareUtils.showShareView(PrevueHomeActivity.this, share, null);
        }
    };

    /**
     * Handles taps on a banner. It records analytics events, reads the BannerObjInfo stored in the
     * tapped view's tag and opens a screen chosen by the banner's type. A tag that is not set
     * stops after the first two events. For most types the JSON object is parsed into the target
     * type first, and a missing object or a failed parse opens nothing.
     */
    private class OnBannerClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(PrevueHomeActivity.this, "a_main_banner", getString(R.string.hot_banner));
            MobclickAgent.onEvent(PrevueHomeActivity.this, "a_main_banner");
            BannerObjInfo entity = (BannerObjInfo) v.getTag();
            if (entity != null) {
                MobclickAgent.onEvent(PrevueHomeActivity.this, "a_task_banner");
                //banner节目类
                switch (entity.type) {
                    case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                        if (entity.object != null) {
                            ProgramInfo data = CmdParser.fromJsonObject(entity.object, ProgramInfo.class);
                            if (data != null) {
                                LoadProgramHelper.handleClickProgram(PrevueHomeActivity.this, PrevueHomeActivity.this, data);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:
                        if (entity.object != null) {
                            ProductInfo data = CmdParser.fromJsonObject(entity.object, ProductInfo.class);
                            if (data != null) {
                                ActivityHelper.showProductDetailPage(PrevueHomeActivity.this, data);
                            }
                        }
                        break;
                    //跳转到专题列表页面
                    case BannerObjInfo.BANNER_OBJ_TYPE_TOPIC:
                        if (entity.object != null) {
                            MobclickAgent.onEvent(PrevueHomeActivity.this, "a_main_banner");
                            BannerObjInfo banner = CmdParser.fromJsonObject(entity.object, BannerObjInfo.class);
                            if (banner == null) banner = entity;
                            if (banner != null) {
                                ActivityHelper.showtTopic(PrevueHomeActivity.this, banner);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_TASK:
                        // The task type only needs a non-null object; the parsed content is not
                        // used, and the mission screen opens directly.
                        if (entity.object != null) {
                            MobclickAgent.onEvent(PrevueHomeActivity.this, "a_main_banner");
                            Intent mIntent = new Intent(PrevueHomeActivity.this, MissionAgoraActivity.class);
                            startActivity(mIntent);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_AWARD:
                        // The award type opens only when isLogin, called with the home-notify
                        // source, returns true.
                        if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                            MobclickAgent.onEvent(PrevueHomeActivity.this, "a_main_banner");
                            if (entity != null) {
                                ActivityHelper.showActivities(PrevueHomeActivity.this, entity);
                            }
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                        // The activity type passes the banner entry as it is, with no object
                        // parsing.
                        if (entity != null) {
                            ActivityHelper.showCommonActivity(PrevueHomeActivity.this, entity);
                        }
                        break;
                    case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                        if (entity.object != null) {
                            // The user type parses the object into a UserInfo and opens that
                            // user's page.
                            UserInfo data = CmdParser.fromJsonObject(entity.object, UserInfo.class);
                            if (data != null) {
                                ActivityHelper.showUser(PrevueHomeActivity.this, data);
                            }
                        }
                        break;

                }
            }

        }
    }

}
