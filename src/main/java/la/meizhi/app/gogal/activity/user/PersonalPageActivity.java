/*
 * Shows a user's personal page in one of two modes chosen in onCreate. When the logged-in user's
 * id equals the requested id, the page is handed to a PersonalPageFramLayout that is refreshed on
 * resume; otherwise the guest layout is wired up and filled here. In guest mode each resume, and
 * each pull-to-refresh, runs loadDatas, which fires four independent network requests whose
 * callbacks post what-codes to the activity handler. handleMsg then applies each result to the
 * views. mUserInfo is the shared state: it starts from the intent, is replaced by the user-info
 * response, and feeds bindDatas, the later requests and every click target.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.messages.ChattingActivity;
import la.meizhi.app.gogal.activity.seckill.PersonalSeckillActivity;
import la.meizhi.app.gogal.activity.seckill.PersonalSeckillAdapter;
import la.meizhi.app.gogal.activity.seckill.SeckillDetailActivity;
import la.meizhi.app.gogal.activity.visiting.search.SearchByUserIdActivity;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.gogal.proto.coupon.GetCouponListReq;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListRsp;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsRsp;
import la.meizhi.app.gogal.proto.seckill.SeckillListReq;
import la.meizhi.app.gogal.proto.seckill.SeckillListRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.proto.user.ClaimCouponReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.utils.ShareUtils;

/**
 * Description:用户个人页
 * */
public class PersonalPageActivity extends BaseActivity implements View.OnClickListener,PtrHandler{
    /**
     * Intent extra key for the id of the user whose page is shown; onCreate reads it with 0 as the
     * default.
     */
    public static final String INTENT_GUEST_ID = "mGusetId";
    /**
     * Handler what-codes posted by the request callbacks and dispatched in handleMsg. A successful
     * follow posts the literal 33 instead of one of these. MSG_CLOSE_PTR is posted by
     * onRefreshBegin and makes handleMsg reload the page.
     */
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_USER_CARD_DETAILS_SUC = 2;
    private static final int MSG_USER_CARD_DETAILS_ERR = 3;
    private static final int MSG_USER_INFO_SUC = 4;
    private static final int MSG_USER_INFO_ERR = 5;
    private static final int MSG_USER_COUPON_SUC = 6;
    private static final int MSG_USER_COUPON_FAI = 7;
    private static final int MSG_GET_CART_TOTAL_SUC = 8;
    private static final int MSG_GET_CART_TOTAL_FAIL = 9;
    private static final int MSG_CLAIM_COUPON_SUC = 10;
    private static final int MSG_CLAIM_COUPON_ERR = 11;
    private static final int MSG_LOAD_SECKILL_SUC = 12;
    private static final int MSG_LOAD_SECKILL_ERR = 13;
    private RelativeLayout mPersonalPagerHostLayout;
    private RelativeLayout mPersonalPagerGuestLayout;
    private ImageView mBarSerachBtn;
    private ImageView mBarLeft;
    private ImageView mBarRight;
    private EditText mBarEditView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LinearLayout mGuestPageBottom;
    private TextView mGuestPageFollow;
    private TextView mGuestPageLetter;
    private LinearLayout mGuestPageHead;
    private LinearLayout mGuestStoreLayout;
    private PersonalHeadWidget mPersonalHeadWidget;
    private LinearLayout mPageContentLayout;
    private LinearLayout mPageContentEmptyView;
    private PersonalStoreWidget mPersonalStoreWidget;
    private TextView mGuestLiveMore;
    private TextView mUserNoticeMore;
    private LinearLayout mGuestPageCouponLayout;
    private RecyclerView mGuestPageCoupon;
    private PersonalProgramsWidget mPersonalProgramsWidget;
    private PersonalNoticeWidget mPersonalNoticeWidget;
    private PersonalCouponAdapter mPersonalCouponAdapter;
    /**
     * List handed to the coupon adapter in initView; handleMsg clears and refills this same object
     * instead of assigning a new list.
     */
    private List<CouponInfo> couponInfos = new ArrayList<>();
    private LinearLayout mGuestPageLiveLayout;
    private LinearLayout mGuestPageLive;
    private LinearLayout mGuestPageLiveEmpty;
    private LinearLayout mGuestPageNoticeLayout;
    private LinearLayout mGuestPageNotice;
    private LinearLayout mGuestPageNoticeEmpty;
    private LinearLayout mSeckillLayout;
    private RecyclerView mSeckillRecycler;
    private PersonalSeckillAdapter mSeckillAdapter;
    /**
     * Holds the server's seckill entries plus a sentinel with upaId -1 appended in handleMsg;
     * click positions in mSeckillItemListener index into it.
     */
    private List<UserProductActivityInfo> seckillInfos;
    private UserInfo mUserInfo;
    private UserCardInfo mUserCardInfo;
    private ProgramRoom mProgramRoom;
    /**
     * Id from INTENT_GUEST_ID. It drives loadUserInfo and loadRederCard, while the coupon and
     * seckill requests use mUserInfo.userId instead.
     */
    private long mGusetId;
    /**
     * True when the logged-in user is viewing their own page; isGuest is set as its negation right
     * after.
     */
    private boolean isHost;
    private boolean isGuest;
    private boolean isAnchor;
    /**
     * Derived from mUserInfo.isIntro in bindDatas and set true by a successful follow;
     * changeFollow turns it into the request type.
     */
    private boolean mIsFollowed = false;
    /**
     * Shared by the navigation methods, so it only holds the most recently started intent.
     */
    private Intent mIntent;
    private PersonalPageFramLayout mPersonalPageFramLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_page);
        // The launching intent must carry a Bundle under Bundle.class.toString() holding the
        // UserInfo under UserInfo.class.toString(), the same key pair skipProgramList writes. This
        // object is used until the user-info response replaces it.
        mUserInfo = getIntent().getBundleExtra(Bundle.class.toString()).getParcelable(UserInfo.class.toString());
        // Role extra 1 marks an anchor; the flag is only passed on to the host frame layout.
        isAnchor = getIntent().getIntExtra("role",0) == 1;
        mGusetId = getIntent().getLongExtra(INTENT_GUEST_ID, 0);
        // Host mode needs the logged-in id to equal the requested id exactly; with the extra
        // missing, the comparison is against 0.
        isHost = AppImp.getApp().getAS().getUserId() == mGusetId;
        isGuest = !isHost;
        // initView runs in both modes, so the refresh frame and the coupon and seckill lists are
        // configured even when the guest layout stays hidden.
        initView();
        // Only guests get the head widget, click listeners and data loading. In host mode these
        // views stay unwired; the page frame layout shows the host page and loads on resume.
        if(!isHost){
            hideTitleView();
            mPersonalPagerHostLayout.setVisibility(View.GONE);
            mPersonalPagerGuestLayout.setVisibility(View.VISIBLE);
            // handleMsg updates this widget with card, user-info and follow results.
            mPersonalHeadWidget = new PersonalHeadWidget(this);
            mGuestPageHead.addView(mPersonalHeadWidget);
            initEvents();
        }else {
            mPersonalPagerGuestLayout.setVisibility(View.GONE);
            mPersonalPagerHostLayout.setVisibility(View.VISIBLE);
            // The frame layout receives the id, the starting UserInfo and the anchor flag;
            // onResume forwards to it.
            mPersonalPageFramLayout = new PersonalPageFramLayout(this, isHost, mGusetId, mUserInfo, isAnchor);
            mPersonalPagerHostLayout.addView(mPersonalPageFramLayout);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guest mode reloads all four sections every time the activity comes back to the
        // foreground, for example after returning from a chat or a detail screen.
        if(isHost){
            mPersonalPageFramLayout.onResume();
        }else {
            loadDatas();
        }
    }

    /**
     * The four requests are sent without waiting for each other, and their responses can arrive in
     * any order. loadCoupon and loadSeckillList read mUserInfo.userId: on the first run this is
     * the intent's value, and afterwards it is the last loaded one.
     */
    private void loadDatas() {
        loadUserInfo(mGusetId);
        loadRederCard(mGusetId);
        loadCoupon();
        loadSeckillList();
    }

    private void initView(){
        mPersonalPagerHostLayout = (RelativeLayout) findViewById(R.id.personal_pager_host_layout);
        mPersonalPagerGuestLayout = (RelativeLayout) findViewById(R.id.personal_pager_guest_layout);
        mBarLeft = (ImageView) findViewById(R.id.bar_left);
        mBarRight = (ImageView) findViewById(R.id.bar_right);
        mBarSerachBtn = (ImageView) findViewById(R.id.bar_serach_btn);
        mBarEditView = (EditText) findViewById(R.id.bar_edit_view);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.guest_page_ptr_frame);
        mGuestPageBottom = (LinearLayout) findViewById(R.id.guest_page_bottom);
        mGuestPageFollow = (TextView) findViewById(R.id.guest_page_follow);
        mGuestPageLetter = (TextView) findViewById(R.id.guest_page_letter);
        mGuestPageHead = (LinearLayout) findViewById(R.id.guest_page_head);
        mPageContentLayout = (LinearLayout) findViewById(R.id.guest_page_content_layout);
        mPageContentEmptyView = (LinearLayout) findViewById(R.id.guest_page_content_empty);
        mGuestLiveMore = (TextView) findViewById(R.id.guest_live_more);
        mGuestPageNotice = (LinearLayout) findViewById(R.id.guest_page_notice);
        mUserNoticeMore = (TextView) findViewById(R.id.user_notice_more);
        mGuestPageCouponLayout = (LinearLayout) findViewById(R.id.guest_page_coupon_layout);
        mGuestPageCoupon = (RecyclerView) findViewById(R.id.guest_page_coupon);
        mGuestPageLiveLayout = (LinearLayout) findViewById(R.id.guest_page_live_layout);
        mGuestPageLive = (LinearLayout) findViewById(R.id.guest_page_live);
        mGuestPageLiveEmpty = (LinearLayout) findViewById(R.id.guest_page_live_empty);
        mGuestPageNoticeLayout = (LinearLayout) findViewById(R.id.guest_page_notice_layout);
        mGuestPageNotice = (LinearLayout) findViewById(R.id.guest_page_notice);
        mGuestPageNoticeEmpty = (LinearLayout) findViewById(R.id.guest_page_notice_empty);
        mGuestStoreLayout = (LinearLayout) findViewById(R.id.guest_store_layout);
        // This activity is the refresh handler. checkCanDoRefresh decides whether a pull may
        // start, and onRefreshBegin schedules the reload.
        mPtrClassicFrameLayout.setPtrHandler(this);
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrClassicFrameLayout.setPullToRefresh(true);

        // Coupons scroll horizontally. The adapter is bound once here to couponInfos, and claim
        // taps go to mOnCouponListener.
        mGuestPageCoupon.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        mGuestPageCoupon.setItemAnimator(new DefaultItemAnimator());
        mGuestPageCoupon.addItemDecoration(new ListItemDecoration(this,LinearLayoutManager.HORIZONTAL));
        mPersonalCouponAdapter = new PersonalCouponAdapter(this,couponInfos);
        mGuestPageCoupon.setAdapter(mPersonalCouponAdapter);
        mPersonalCouponAdapter.setOnCouponListener(mOnCouponListener);

        mSeckillLayout = (LinearLayout) findViewById(R.id.personal_seckill_layout);
        mSeckillRecycler = (RecyclerView) findViewById(R.id.personal_seckill_recycler);
        // The seckill recycler is only laid out here; it gets an adapter each time a non-empty
        // seckill list arrives in handleMsg.
        mSeckillRecycler.setHasFixedSize(true);
        mSeckillRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        mSeckillRecycler.setItemAnimator(new DefaultItemAnimator());
        mSeckillRecycler.addItemDecoration(new ListItemDecoration(this,
                LinearLayoutManager.HORIZONTAL, getResources().getDrawable(R.drawable.shape_bottom_line_f4f4f4),5));
    }

    /**
     * Only guest mode calls this, so in host mode the bar, follow and letter views get no click
     * handling from this class.
     */
    private void initEvents() {
        mBarEditView.setOnClickListener(this);
        mBarLeft.setOnClickListener(this);
        mBarRight.setOnClickListener(this);
        mBarSerachBtn.setOnClickListener(this);
        mGuestLiveMore.setOnClickListener(this);
        mUserNoticeMore.setOnClickListener(this);
        mGuestPageFollow.setOnClickListener(this);
        mGuestPageLetter.setOnClickListener(this);
    }

    /**
     * Runs after every successful user-info response. Only ROLE_SALER shows the content area;
     * other roles get the empty view. Each old widget is removed from its container before a new
     * one is built, so repeated reloads do not leave duplicates behind.
     */
    private void bindDatas(){
        if(mUserInfo.role == UserInfoService.ROLE_SALER){//主播
            mPageContentLayout.setVisibility(View.VISIBLE);
            mPageContentEmptyView.setVisibility(View.GONE);
        }else {//非主播
            mPageContentLayout.setVisibility(View.GONE);
            mPageContentEmptyView.setVisibility(View.VISIBLE);
        }

        if(mPersonalProgramsWidget != null){
            mGuestPageLive.removeView(mPersonalProgramsWidget);
        }
        // The programs widget is not added here. mOnProgramWidgetListener inserts it into
        // mGuestPageLive once it reports programs, and its getParent check prevents a double add.
        mPersonalProgramsWidget = new PersonalProgramsWidget(this, PersonalProgramsAdapter.TYPE_ITEM_ALL,isHost,mUserInfo);
        mPersonalProgramsWidget.setOnProgramWidgetListener(mOnProgramWidgetListener);

        if(mPersonalNoticeWidget != null){
            mGuestPageNotice.removeView(mPersonalNoticeWidget);
        }
        // Handled like the programs widget, except that only the user id is passed;
        // mOnNoticeWidgetListener attaches it.
        mPersonalNoticeWidget = new PersonalNoticeWidget(this, PrevueListAdapter.TYPE_ITEM_ONE,isHost,mUserInfo.userId);
        mPersonalNoticeWidget.setOnNoticeWidgetListener(mOnNoticeWidgetListener);

        if(mPersonalStoreWidget != null){
            mGuestStoreLayout.removeView(mPersonalStoreWidget);
        }
        // Unlike the other two widgets, the store widget is added at once, filling its container
        // in both directions.
        mPersonalStoreWidget = new PersonalStoreWidget(this,isHost,mUserInfo);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGuestStoreLayout.addView(mPersonalStoreWidget,params);
        // isIntro 0 means not followed. Any other value, for example 1, shows "已关注", and onClick
        // then answers the follow button with a toast.
        mIsFollowed = mUserInfo.isIntro != 0;
        if(mUserInfo.isIntro == 0){
            mGuestPageFollow.setText("关注");
        }else {
            mGuestPageFollow.setText("已关注");
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Removing a pending message first means repeated pulls within 5 seconds restart the delay
        // instead of queueing several reloads. The header stays open for 5000 ms. MSG_CLOSE_PTR
        // then calls loadDatas, and refreshComplete runs when the user-info or card response
        // arrives.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guest_page_follow://关注
                // Following runs only when isLogin with the follow extra returns true. A user who
                // is already followed gets a toast, so this button never unfollows.
                if(isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)){
                    if(mUserInfo.isIntro == 0){
                        changeFollow(mUserInfo.userId);
                    }else {
                        getToastTip().showToast("你已经关注了该主播哦");
                    }
                }
                break;
            case R.id.guest_page_letter://私信
                // Uses the same login check. The chat screen gets the UserInfo inside a bundle
                // named "bundle", the type "C2C" and the user id under "id".
                if(isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)) {
                    Intent intent = new Intent(this, ChattingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userInfo", mUserInfo);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("type", "C2C");
                    intent.putExtra("id", mUserInfo.userId);
                    startActivity(intent);
                }
                break;
            case R.id.guest_live_more://直播更多
                skipProgramList();
                break;
            case R.id.user_notice_more://预告更多
                skipNotice();
                break;
            case R.id.bar_left:
                finish();
                break;
            case R.id.bar_right:
                shareUserInfo();
                break;
            case R.id.bar_edit_view:
                // Tapping the bar's edit view does not edit in place; it opens the search screen
                // scoped to this user's id.
                mIntent = new Intent(this, SearchByUserIdActivity.class);
                mIntent.putExtra("userId",mUserInfo.userId);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Passes isHost plus the UserInfo under the same Bundle keys that onCreate reads, so the
     * programs screen can unpack it the same way.
     */
    private void skipProgramList() {
        mIntent = new Intent(this,PersonalProgramsActivity.class);
        mIntent.putExtra("isHost",isHost);
        Bundle bundle = new Bundle();
        bundle.putParcelable(UserInfo.class.toString(),mUserInfo);
        mIntent.putExtra(Bundle.class.toString(),bundle);
        startActivity(mIntent);
    }

    private void skipNotice() {
        mIntent = new Intent(this,PrevueListActivity.class);
        mIntent.putExtra("intent.extra.userid",mUserInfo.userId);
        mIntent.putExtra("intent.extra.ishost",isGuest);
        startActivity(mIntent);
    }

    /**
     * The share entity combines the app name, a title and description built from userName, a page
     * link carrying userId and CmdConnector.NETWORK as its type, the head picture, and a bundled
     * drawable. ImageLoader loads that drawable synchronously on the calling thread before the
     * share view opens.
     */
    private void shareUserInfo() {
        String description = mUserInfo.userName + "的红人主页。";
        String tittle = String.format("我是够格电商直播红人%s，我在这里等你来撩~", mUserInfo.userName);
        ShareEntity shareEntity = new ShareEntity(getString(R.string.app_name), tittle, description,
                "http://www.shop.example/app/user.html" + "?userId=" + mUserInfo.userId + "&type=" + CmdConnector.NETWORK,
                mUserInfo.headPic,
                ImageLoader.getInstance().loadImageSync("drawable://2130838174"),0);
        ShareUtils.showShareView(this, shareEntity,null);
    }

    private void skipCoupon() {
        mIntent = new Intent(this,MyCouponActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what){
            case MSG_CLOSE_PTR:
                loadDatas();
                break;
            case MSG_USER_CARD_DETAILS_SUC:
                // Both the card and the user-info responses call refreshComplete, so whichever
                // arrives first closes the pull header.
                mPtrClassicFrameLayout.refreshComplete();
                mUserCardInfo = (UserCardInfo) msg.obj;
                mPersonalHeadWidget.setUserCardInfo(mUserCardInfo);
                break;
            case MSG_USER_CARD_DETAILS_ERR:
                mPtrClassicFrameLayout.refreshComplete();
                getToastTip().showToast("数据更新失败，请检查网络");
                break;
            case MSG_USER_INFO_SUC:
                mPtrClassicFrameLayout.refreshComplete();
                GetUserInfoRsp getUserInfoRsp = (GetUserInfoRsp) msg.obj;
                // The server copy replaces mUserInfo, so later clicks and the next coupon and
                // seckill requests use its userId and isIntro.
                mUserInfo = getUserInfoRsp.userInfo;
                mProgramRoom = getUserInfoRsp.programRoom;
                if(!isHost) {
                    mPersonalHeadWidget.setUserInfo(mUserInfo, mProgramRoom);
                    bindDatas();
                }
                break;
            case MSG_USER_INFO_ERR:
                mPtrClassicFrameLayout.refreshComplete();
                getToastTip().showToast("数据更新失败，请检查网络");
                break;
            case MSG_USER_COUPON_SUC:
                // The section is shown first and hidden again if the list is null or empty. An
                // empty response leaves the old couponInfos in place, just hidden.
                mGuestPageCouponLayout.setVisibility(View.VISIBLE);
                List<CouponInfo> infos = (List<CouponInfo>) msg.obj;
                if(infos != null && !infos.isEmpty()){
                    couponInfos.clear();
                    couponInfos.addAll(infos);
                    mPersonalCouponAdapter.notifyDataSetChanged();
                }else {
                    mGuestPageCouponLayout.setVisibility(View.GONE);
                }
                break;
            case MSG_USER_COUPON_FAI:
                mGuestPageCouponLayout.setVisibility(View.GONE);
                break;
            case MSG_GET_CART_TOTAL_SUC:
                setShopCarNum((Integer) msg.obj);
                break;
            case MSG_GET_CART_TOTAL_FAIL:
                hideShopCarBtn();
                break;
            case MSG_CLAIM_COUPON_SUC:
                getToastTip().showToast("领取成功");
                break;
            case MSG_CLAIM_COUPON_ERR:
                getToastTip().showToast("领取失败");
                break;
            case MSG_LOAD_SECKILL_SUC:
                // A sentinel with upaId -1 is appended to act as the "all" cell. For example, 3
                // returned entries (pageSize is 3) become 4 cells, with the sentinel at position
                // 3. Each load builds a new adapter on the new list.
                seckillInfos = (List<UserProductActivityInfo>) msg.obj;
                if(seckillInfos != null && !seckillInfos.isEmpty()){
                    mSeckillLayout.setVisibility(View.VISIBLE);
                    UserProductActivityInfo user = new UserProductActivityInfo();
                    user.upaId = -1;
                    seckillInfos.add(user);
                    mSeckillAdapter = new PersonalSeckillAdapter(this,seckillInfos);
                    mSeckillRecycler.setAdapter(mSeckillAdapter);
                    mSeckillAdapter.setOnItemClickListener(mSeckillItemListener);
                }else {
                    // A null or empty list hides the whole seckill section and leaves the previous
                    // adapter untouched.
                    mSeckillLayout.setVisibility(View.GONE);
                }
                break;
            case MSG_LOAD_SECKILL_ERR:
                mSeckillLayout.setVisibility(View.GONE);
                break;
            case 33://关注成功
                // A follow succeeded (bindDatas resets mIsFollowed from isIntro on reload). Both the
                // button text and the head widget are switched to the followed state.
                mIsFollowed = true;
                // isIntro 1 makes the next tap answer with a toast instead of an unfollow.
                mUserInfo.isIntro = 1;
                mGuestPageFollow.setText("已关注");
                mPersonalHeadWidget.resetFollow(mIsFollowed);
                break;
        }
    }

    /**
     * Sends the same id as both requester and target. The whole response, user info plus program
     * room, is posted so handleMsg can read both parts.
     */
    public void loadUserInfo(long userId){
        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId = userId;
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_INFO_V4, req, GetUserInfoRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetUserInfoRsp getUserInfoRsp = (GetUserInfoRsp) data;
                getHandler().obtainMessage(MSG_USER_INFO_SUC,0,0,getUserInfoRsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_USER_INFO_ERR,error,0,msg).sendToTarget();
            }
        });
    }

    /**
     * Only the userCardInfo field of the response is forwarded; errors post the code and message,
     * but handleMsg just shows a generic toast.
     */
    public void loadRederCard(long userId){
        UserCardDetailsReq req = new UserCardDetailsReq();
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS, req, UserCardDetailsRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                UserCardDetailsRsp detailsRsp = (UserCardDetailsRsp) data;
                getHandler().obtainMessage(MSG_USER_CARD_DETAILS_SUC,0,0,detailsRsp.userCardInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_USER_CARD_DETAILS_ERR,error,0,msg).sendToTarget();
            }
        });
    }

    /**
     * Requests the coupons of the user in mUserInfo. On error the section is only hidden, with no
     * toast.
     */
    private void loadCoupon(){
        GetCouponListReq req = new GetCouponListReq();
        req.userId = mUserInfo.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS_LIST, req, GetUserCouponListRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetUserCouponListRsp rsp = (GetUserCouponListRsp) data;
                getHandler().obtainMessage(MSG_USER_COUPON_SUC,rsp.lists).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_USER_COUPON_FAI);
            }
        });
    }

    /**
     * The type is 0 when mIsFollowed is true and 1 otherwise. onClick calls this only while
     * isIntro is 0, and bindDatas derives mIsFollowed from isIntro, so that path sends 1. On
     * error, the server's message is shown directly as a toast.
     */
    private void changeFollow(long tagetUserId){
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = tagetUserId;
        req.type = mIsFollowed ? 0 : 1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(33);
            }

            @Override
            public void onError(int error, String msg) {
                getToastTip().showToast(msg);
                getHandler().sendEmptyMessage(34);
            }
        });
    }

    /**
     * Only sends the request when logged in. The total is boxed into the message and applied by
     * setShopCarNum; a failure hides the cart button.
     */
    private void getShoppingCartNum(){
        if(isLogin()){
            BaseRequest req = new BaseRequest();
            CmdConnector.sendRequest(CmdCommand.CMD_GOT_SHOP_CAR_TOTAL, req, GetShopCarTotalRes.class, new CmdCallback() {

                @Override
                public void onSuccess(BaseResponse data) {
                    GetShopCarTotalRes res = (GetShopCarTotalRes) data;
                    getHandler().obtainMessage(MSG_GET_CART_TOTAL_SUC,Integer.valueOf(res.pTotal)).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().sendEmptyMessage(MSG_GET_CART_TOTAL_FAIL);
                }
            });
        }
    }

    /**
     * Requires a login. The outcome is reported only as a toast; the coupon list is not reloaded
     * after a claim.
     */
    private void claimCoupon(String couponId){
        if(isLogin()){
            ClaimCouponReq req = new ClaimCouponReq();
            req.couponId = couponId;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS_BY_ID, req, BaseResponse.class, new CmdCallback() {

                @Override
                public void onSuccess(BaseResponse data) {
                    getHandler().sendEmptyMessage(MSG_CLAIM_COUPON_SUC);
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().sendEmptyMessage(MSG_CLAIM_COUPON_ERR);
                }
            });
        }
    }

    /**
     * The programs widget calls this after loading. On true, the live section is shown and the
     * widget is attached if it has no parent yet; on false, only the empty view is visible.
     */
    PersonalProgramsWidget.OnProgramWidgetListener mOnProgramWidgetListener = new PersonalProgramsWidget.OnProgramWidgetListener() {
        @Override
        public void hasPrograms(boolean hasMore) {
            if(hasMore){
                mGuestPageLiveLayout.setVisibility(View.VISIBLE);
                mGuestPageLive.setVisibility(View.VISIBLE);
                mGuestPageLiveEmpty.setVisibility(View.GONE);
                if(mPersonalProgramsWidget.getParent() == null){
                    mGuestPageLive.addView(mPersonalProgramsWidget);
                }
            }else {
                mGuestPageLiveLayout.setVisibility(View.GONE);
                mGuestPageLive.setVisibility(View.GONE);
                mGuestPageLiveEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Mirrors the programs listener for notices: on true the notice section is shown and the
     * widget is attached once; on false the empty view is shown.
     */
    PersonalNoticeWidget.OnNoticeWidgetListener mOnNoticeWidgetListener = new PersonalNoticeWidget.OnNoticeWidgetListener() {
        @Override
        public void hasMore(boolean hasMore) {
            if(hasMore){
                mGuestPageNoticeLayout.setVisibility(View.VISIBLE);
                mGuestPageNotice.setVisibility(View.VISIBLE);
                mGuestPageNoticeEmpty.setVisibility(View.GONE);
                if(mPersonalNoticeWidget.getParent() == null){
                    mGuestPageNotice.addView(mPersonalNoticeWidget);
                }
            }else {
                mGuestPageNoticeLayout.setVisibility(View.GONE);
                mGuestPageNotice.setVisibility(View.GONE);
                mGuestPageNoticeEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Checks login with the follow extra before claiming; claimCoupon then checks isLogin again
     * before it sends.
     */
    PersonalCouponAdapter.OnCouponListener mOnCouponListener = new PersonalCouponAdapter.OnCouponListener() {
        @Override
        public void onClaim(CouponInfo couponInfo) {
            if(isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)){
                claimCoupon(couponInfo.couponId);
            }
        }
    };

    /**
     * Asks for the first page of at most 3 entries. hasMore and num travel in arg1 and arg2, but
     * handleMsg reads only obj.
     */
    private void loadSeckillList(){
        SeckillListReq req = new SeckillListReq();
        req.userId = mUserInfo.userId;
        req.pageSize = 3;
        req.pageNum = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SECKILL_LIST, req, SeckillListRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                SeckillListRsp rsp = (SeckillListRsp) data;
                getHandler().obtainMessage(MSG_LOAD_SECKILL_SUC,rsp.hasMore,rsp.num,rsp.result).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_SECKILL_ERR,error,0,msg).sendToTarget();
            }
        });
    }

    /**
     * position indexes seckillInfos, sentinel included. upaId -1 opens the full seckill list with
     * isHost and the UserInfo; any other entry opens its detail screen with that entry.
     */
    PersonalSeckillAdapter.OnItemClickListener mSeckillItemListener = new PersonalSeckillAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            UserProductActivityInfo info = seckillInfos.get(position);
            if(info.upaId == -1){//全部按钮
                Intent intent = new Intent(PersonalPageActivity.this,PersonalSeckillActivity.class);
                intent.putExtra("isHost",isHost);
                intent.putExtra(UserInfo.class.toString(),mUserInfo);
                startActivity(intent);
            }else {
                Intent intent = new Intent(PersonalPageActivity.this,SeckillDetailActivity.class);
                intent.putExtra("isHost",isHost);
                intent.putExtra(UserProductActivityInfo.class.toString(),info);
                startActivity(intent);
            }
        }
    };
}
