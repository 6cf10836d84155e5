package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.VisitCardActivity;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;
import la.meizhi.app.gogal.activity.messages.ChatContactsListActivity;
import la.meizhi.app.gogal.activity.messages.MessagesEntryActivity;
import la.meizhi.app.gogal.activity.order.OrderListActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.putaway.PutawayProductActivity;
import la.meizhi.app.gogal.activity.seckill.StoreConfigActivity;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.activity.user.distrib.DistributionListActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionAcceptActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionIssueActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederInfoActivity;
import la.meizhi.app.gogal.activity.user.statistics.DataStatisticsActivity;
import la.meizhi.app.gogal.activity.user.us.AppraiseActivity;
import la.meizhi.app.gogal.activity.user.us.GogalWXActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletHomeActivity;
import la.meizhi.app.gogal.entity.ActionBean;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.chat.GetUnReadNumReq;
import la.meizhi.app.gogal.proto.chat.GetUnReadNumRes;
import la.meizhi.app.gogal.proto.user.GetOrderNumReq;
import la.meizhi.app.gogal.proto.user.GetOrderNumRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.ToastTipImp;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.UserManageData;

/**
 * 我的界面根据不同的身份展示不同的管理内容的控件
 */
public class PersonalPageHostWidget extends FrameLayout implements View.OnClickListener {

    private Context context;
    private boolean isHost;
    private boolean isAnchor;
    private UserManageData mUserManageData;

    private List<ActionBean> mOrderLists;
    private List<ActionBean> mTaskLists;
    private List<ActionBean> mLiveLists;
    private List<ActionBean> mStoreLists;
    private List<ActionBean> mCentroLists;
    private List<ActionBean> mUsLists;

    private HostManageAdapter mOrderAdapter;
    private HostManageAdapter mTaskAdapter;
    private HostManageAdapter mLiveAdapter;
    private HostManageAdapter mStoreAdapter;
    private HostManageAdapter mCentroAdapter;
    private HostManageAdapter mUsAdapter;

    private RecyclerView mUserManageOrder;
    private RecyclerView mUserManageTask;
    private RecyclerView mUserManageLive;
    private RecyclerView mUserManageStore;
    private RecyclerView mUserManageCentre;
    private RecyclerView mUserManageUs;

    private TextView mUserEntryOrder;
    private TextView mUserEntryTask;

    private static final int MSG_USER_ORDER_NUM_SUC = 1;
    private static final int MSG_USER_ORDER_NUM_ERR = 2;
    private static final int MSG_CHAT_MESSAGE_SUC = 3;
    private static final int MSG_CHAT_MESSAGE_ERR = 4;

    /**
     * A single intent field is reused by most navigation methods; each call overwrites it before
     * starting the activity.
     */
    private Intent mIntent;

    private UserInfo mUserInfo;
    private ProgramRoom mProgramRoom;
    private UserCardInfo mUserCardInfo;
    public PersonalPageHostWidget(@NonNull Context context, boolean isHost , boolean isAnchor) {
        super(context);
        this.context = context;
        this.isHost = isHost;
        this.isAnchor = isAnchor;

        mUserManageData = new UserManageData(context);
        // The action lists are built once, and only the order and task lists depend on the role.
        // refreshItemMsgNum() later writes counts straight into these objects.
        mOrderLists = mUserManageData.getOrderActions(isAnchor);
        mTaskLists = mUserManageData.getTaskActions(isAnchor);
        mLiveLists = mUserManageData.getLiveActions();
        mStoreLists = mUserManageData.getStoreActions();
        mCentroLists = mUserManageData.getCentroActions();
        mUsLists = mUserManageData.getUsActions();
        setContentView();
    }

    public void setContentView(){
        // Passing this as the root attaches the layout to the widget, so the returned view is the
        // widget itself.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_mine_manage_layout , this);
        initView(view);
    }

    private void initView(View view) {
        mUserManageOrder = view.findViewById(R.id.user_manage_order);
        mUserEntryOrder = view.findViewById(R.id.user_entry_order);
        // The link texts depend only on isAnchor, which is fixed at construction.
        mUserEntryOrder.setText(isAnchor ? "查看购买订单" : "查看已售订单");
        mUserEntryOrder.setOnClickListener(this);

        mUserManageTask = view.findViewById(R.id.user_manage_task);
        mUserEntryTask = view.findViewById(R.id.user_entry_task);
        mUserEntryTask.setText(isAnchor ? "查看发布任务" : "查看接单任务");
        mUserEntryTask.setOnClickListener(this);

        mUserManageLive = view.findViewById(R.id.user_manage_live);
        mUserManageStore = view.findViewById(R.id.user_manage_store);
        mUserManageCentre = view.findViewById(R.id.user_manage_centre);
        mUserManageUs = view.findViewById(R.id.user_manage_us);

        mUserManageOrder.setLayoutManager(new GridLayoutManager(context, 5));
        mUserManageOrder.setItemAnimator(new DefaultItemAnimator());
        mUserManageTask.setLayoutManager(new GridLayoutManager(context, 5));
        mUserManageTask.setItemAnimator(new DefaultItemAnimator());
        mUserManageLive.setLayoutManager(new GridLayoutManager(context, 3));
        mUserManageLive.setItemAnimator(new DefaultItemAnimator());
        mUserManageStore.setLayoutManager(new GridLayoutManager(context, 3));
        mUserManageLive.setItemAnimator(new DefaultItemAnimator());
        mUserManageCentre.setLayoutManager(new GridLayoutManager(context, 4));
        mUserManageCentre.setItemAnimator(new DefaultItemAnimator());
        mUserManageUs.setLayoutManager(new GridLayoutManager(context, 4));
        mUserManageUs.setItemAnimator(new DefaultItemAnimator());
    }

    public void bindData(UserInfo userInfo , ProgramRoom room) {
        this.mUserInfo = userInfo;
        this.mProgramRoom = room;
        // The flag sent to the server follows the role: 1 for an anchor, 2 otherwise. The count
        // request goes out on every bind.
        getAllOrderNum(isAnchor ? 1 : 2);
    }

    public void bindData(UserCardInfo userInfo) {
        this.mUserCardInfo = userInfo;
        // This overload stores only the card info, leaving mUserInfo and mProgramRoom as they
        // were. Actions that check those fields do nothing until the other overload has been
        // called.
        getAllOrderNum(isAnchor ? 1 : 2);
    }

    /**
     * 重载数据 API
     */
    public void resetData() {
        // Adapters are created only here, and every call replaces them along with their click
        // listeners. refreshItemMsgNum() dereferences the order, task and centre adapters, so call
        // this before any order-count response can be handled.
        mOrderAdapter = new HostManageAdapter(context, mOrderLists, HostManageAdapter.LINE_FIVE);
        mUserManageOrder.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(orderListener);

        mTaskAdapter = new HostManageAdapter(context, mTaskLists, HostManageAdapter.LINE_FIVE);
        mUserManageTask.setAdapter(mTaskAdapter);
        mTaskAdapter.setOnItemClickListener(taskListener);

        mLiveAdapter = new HostManageAdapter(context, mLiveLists, HostManageAdapter.LINE_THREE);
        mUserManageLive.setAdapter(mLiveAdapter);
        mLiveAdapter.setOnItemClickListener(liveListener);

        mStoreAdapter = new HostManageAdapter(context, mStoreLists, HostManageAdapter.LINE_THREE);
        mUserManageStore.setAdapter(mStoreAdapter);
        mStoreAdapter.setOnItemClickListener(storeListener);

        mCentroAdapter = new HostManageAdapter(context, mCentroLists, HostManageAdapter.LINE_FOUR);
        mUserManageCentre.setAdapter(mCentroAdapter);
        mCentroAdapter.setOnItemClickListener(centroListener);

        mUsAdapter = new HostManageAdapter(context, mUsLists, HostManageAdapter.LINE_FOUR);
        mUserManageUs.setAdapter(mUsAdapter);
        mUsAdapter.setOnItemClickListener(usListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_entry_order:
                MobclickAgent.onEvent(context , "a_personal_purchased");
                // The header link is the reverse of the grid: an anchor gets the bought-orders
                // list here, while the grid items below open sold orders for an anchor.
                if (isAnchor) {
                    showBuyList();
                } else {
                    flipDialog("未开通售卖权限，请先认证为够格红人。");
                }
                break;
            case R.id.user_entry_task:
                if (isAnchor) {
                    showIssueTask();
                } else {
                    flipDialog("未开通接单权限，请先认证为够格红人。");
                }
                break;
        }
    }

    private void showBuyList() {
        mIntent = new Intent(context , OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", true);
        context.startActivity(mIntent);
    }

    private void showIssueTask() {
        mIntent = new Intent(context , MissionIssueActivity.class);
        context.startActivity(mIntent);
    }

    private void flipDialog(String title) {
        // The cast requires context to be an Activity. The left button closes the dialog before
        // opening the authentication screen.
        final TwoButtonAlertWindow window = new TwoButtonAlertWindow((Activity) context);
        window.setCanceledOnTouchOutside(true);
        window.setCancelable(true);
        window.setMessage(title);
        window.setLeftBtn("立即认证", new OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                mIntent = new Intent(context, ApplyAuthActivity.class);
                context.startActivity(mIntent);
            }
        });
        window.setRightBtnText("暂不认证", new OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        window.show();
    }

    HostManageAdapter.OnRecyclerViewItemClickListener orderListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            // Tags 0 to 3 open the order list at item_position 1 to 4, and tag 4 opens it with no
            // position. Non-anchors get the bought list (isAlreadyBuy true) and anchors get the
            // sold list.
            switch (data.tag) {
                case 0:
                    if (!isAnchor){
                        showBuyList(OrderListActivity.TYPE_UNPAID);
                    }else {
                        showSalelList(OrderListActivity.TYPE_UNPAID);
                    }
                    break;
                case 1:
                    if (!isAnchor){
                        showBuyList(OrderListActivity.TYPE_UNSEND);
                    }else {
                        showSalelList(OrderListActivity.TYPE_UNSEND);
                    }
                    break;
                case 2:
                    if (!isAnchor){
                        showBuyList(OrderListActivity.TYPE_UNRECEIVE);
                    }else {
                        showSalelList(OrderListActivity.TYPE_UNRECEIVE);
                    }
                    break;
                case 3:
                    if (!isAnchor){
                        showBuyList(OrderListActivity.TYPE_BACK);
                    }else {
                        showSalelList(OrderListActivity.TYPE_BACK);
                    }
                    break;
                case 4:
                    if (!isAnchor){
                        showBuyList();
                    }else {
                        showSalelList();
                    }
                    break;
            }
        }
    };

    HostManageAdapter.OnRecyclerViewItemClickListener taskListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            switch (data.tag) {
                case 0:
                    if (isAnchor) {
                        skipAcceptIssue(MissionAcceptActivity.TYPE_ACCEPT_ISSUED);
                    } else {
                        skipMissionIssue(MissionIssueActivity.TYPE_MISSION_UNCHECK);
                    }
                    break;
                case 1:
                    if (isAnchor) {
                        skipAcceptIssue(MissionAcceptActivity.TYPE_ACCEPT_ACCEPTED);
                    } else {
                        skipMissionIssue(MissionIssueActivity.TYPE_MISSION_UNPAID);
                    }
                    break;
                case 2:
                    if (isAnchor) {
                        skipAcceptIssue(MissionAcceptActivity.TYPE_ACCEPT_SUBLITED);
                    } else {
                        skipMissionIssue(MissionIssueActivity.TYPE_MISSION_PAID);
                    }
                    break;
                case 3:
                    if (isAnchor) {
                        // For an anchor, tag 3 opens MissionAcceptActivity at page 5, not 4. Tags
                        // 0 to 2 map to pages 1 to 3, while the non-anchor path maps tags 0 to 3
                        // straight to pages 1 to 4.
                        skipAcceptIssue(MissionAcceptActivity.TYPE_ACCEPT_UNPASS);
                    } else {
                        skipMissionIssue(MissionIssueActivity.TYPE_MISSION_FINISH);
                    }
                    break;
                case 4:
                    if (isAnchor) {
                        skipMissionAccept();
                    } else {
                        skipMissionIssue();
                    }
                    break;
            }
        }
    };

    HostManageAdapter.OnRecyclerViewItemClickListener liveListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            switch (data.tag) {
                case 0:
                    if (isAnchor) {
                        skipLiving();
                    } else {
                        flipDialog("未开通直播权限，请先认证为够格红人。");
                    }
                    break;
                case 1:
                    if (isAnchor) {
                        skipLiveRoom();
                    } else {
                        flipDialog("未开通直播权限，请先认证为够格红人。");
                    }
                    break;
                case 2:
                    if (isAnchor) {
                        skipNotice();
                    } else {
                        flipDialog("未开通直播权限，请先认证为够格红人。");
                    }
                    break;
                case 3:
                    if (isAnchor) {
                        shareVisitCard(0);
                    } else {
                        flipDialog("未开通直播权限，请先认证为够格红人。");
                    }
                    break;
                case 4:
                    if (isAnchor) {
                        skipProgramList();
                    } else {
                        flipDialog("未开通直播权限，请先认证为够格红人。");
                    }
                    break;
                // Tag 8 opens statistics for every user with no anchor check. Tags not listed here
                // are ignored.
                case 8:
                    skipStatistics();
                    break;
            }
        }
    };

    HostManageAdapter.OnRecyclerViewItemClickListener storeListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            switch (data.tag) {
                case 0:
                    if (isAnchor) {
                        showAddProduct();
                    } else {
                        flipDialog("未开通星店权限，请先认证为够格红人。");
                    }
                    break;
                case 1:
                    if (isAnchor) {
                        showProductList(false);
                    } else {
                        flipDialog("未开通星店权限，请先认证为够格红人。");
                    }
                    break;
                case 2:
                    if (isAnchor) {
                        showProductList(true);
                    } else {
                        flipDialog("未开通星店权限，请先认证为够格红人。");
                    }
                    break;
                case 3:
                    if (isAnchor) {
                        shareVisitCard(1);
                    } else {
                        flipDialog("未开通星店权限，请先认证为够格红人。");
                    }
                    break;
                case 4:
                    if (isAnchor) {
                        showStoreconfig();
                    } else {
                        flipDialog("未开通星店权限，请先认证为够格红人。");
                    }
                    break;
            }
        }
    };

    HostManageAdapter.OnRecyclerViewItemClickListener centroListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            switch (data.tag) {
                case 0:
                    if (isAnchor) {
                        skipDistribut();
                    } else {
                        flipDialog("未开通代售权限，请先认证为够格红人。");
                    }
                    break;
                case 1:
                    mIntent = new Intent(context, MyCouponActivity.class);
                    context.startActivity(mIntent);
                    break;
                case 2:
                    if (isAnchor){
                        // The card state is read from mUserCardInfo, so bindData(UserCardInfo)
                        // must have run before an anchor taps this item.
                        identRederCard(mUserCardInfo.state);
                    }else {
                        flipDialog("未开通红人权限，请先认证为够格红人");
                    }
                    break;
                case 3:
                    mIntent = new Intent(context, WalletHomeActivity.class);
                    context.startActivity(mIntent);
                    break;
                case 4:
                    mIntent = new Intent(context, ChatContactsListActivity.class);
                    context.startActivity(mIntent);
                    break;
                // Tags 1, 3, 4 and 6 need no anchor role. Tag 5 and any other tag do nothing.
                case 6:
                    loadActivities();
                    break;
            }
        }
    };

    HostManageAdapter.OnRecyclerViewItemClickListener usListener = new HostManageAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, ActionBean data) {
            switch (data.tag) {
                case 0:
                    mIntent = new Intent(context, GogalWXActivity.class);
                    context.startActivity(mIntent);
                    break;
                case 1:
                    hasUnReadNum();
                    break;
                case 2:
                    mIntent = new Intent(context, AppraiseActivity.class);
                    context.startActivity(mIntent);
                    break;
                case 3:
                    skipFeedBack();
                    break;
            }
        }
    };

    private void showBuyList(int item_position) {
        mIntent = new Intent(context , OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", true);
        mIntent.putExtra("item_position",item_position);
        context.startActivity(mIntent);
    }
    private void showSalelList(int item_position) {
        mIntent = new Intent(context , OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", false);
        mIntent.putExtra("item_position",item_position);
        context.startActivity(mIntent);
    }

    private void showSalelList() {
        Intent intent = new Intent(context , OrderListActivity.class);
        intent.putExtra("isAlreadyBuy",false);
        context.startActivity(intent);
    }
    //item_position 指定MissionIssueActivity打开的页面
    private void skipMissionIssue(int item_position) {
        mIntent = new Intent(context, MissionIssueActivity.class);
        mIntent.putExtra("item_position", item_position);
        context.startActivity(mIntent);
    }

    //item_position 指定MissionAcceptActivity打开的页面
    private void skipAcceptIssue(int item_position) {
        mIntent = new Intent(context , MissionAcceptActivity.class);
        mIntent.putExtra("item_position",item_position);
        context.startActivity(mIntent);
    }

    private void skipMissionAccept() {
        mIntent = new Intent(context, MissionAcceptActivity.class);
        context.startActivity(mIntent);
    }

    private void skipMissionIssue() {
        mIntent = new Intent(context , MissionIssueActivity.class);
        context.startActivity(mIntent);
    }
    /*
     * 跳到预告
     */
    private void skipNotice() {
        // Without a bound UserInfo the tap is silently ignored. The same applies to the program
        // list and product list below.
        if (mUserInfo != null) {
            Intent intent = new Intent(context, PrevueListActivity.class);
            intent.putExtra("intent.extra.userid", mUserInfo.userId);
            intent.putExtra("intent.extra.ishost", !isHost);
            context.startActivity(intent);
        }
    }
    /*
     * 跳到直播
     */
    private void skipLiving() {
        final String mobile = AppImp.getApp().getUS().getUserInfo().phoneNum;
        // A phone number that is null, empty or the literal text "null" counts as not bound. In
        // that case the user is sent to bind a phone with where=1 and not to the live start
        // screen.
        if (mobile == null || "".equals(mobile) || "null".equals(mobile)) {
            new ToastTipImp(context).showToast("认证红人需要先绑定手机号");
            Intent intent = new Intent(context, BindingPhoneActivity.class);
            intent.putExtra("where", 1);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CLVBStartActivity.class);
            context.startActivity(intent);
        }
    }

    /*
     * 跳到直播间
     */
    private void skipLiveRoom() {
        // The room is sent inside a nested Bundle under "bundle", keyed "programRoom".
        if (mProgramRoom != null) {
            Intent intent = new Intent(context, AppointmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("programRoom" , mProgramRoom);
            intent.putExtra("bundle" , bundle);
            context.startActivity(intent);
        }
    }

    private void shareVisitCard(int flag) {
        // Nothing is opened until both the user info and the room have been bound.
        if (mUserInfo != null && mProgramRoom != null) {
            mIntent = new Intent(context, VisitCardActivity.class);
            mIntent.putExtra("card_type", flag);
            Bundle bundle = new Bundle();
            // These keys are Class.toString() values, e.g. "class
            // la.meizhi.app.gogal.entity.UserInfo", so the receiving activity must read them with
            // the same expressions. Flag 0 comes from the live grid and 1 from the store grid.
            bundle.putParcelable(UserInfo.class.toString(), mUserInfo);
            bundle.putParcelable(ProgramRoom.class.toString(), mProgramRoom);
            mIntent.putExtra(Bundle.class.toString(), bundle);
            context.startActivity(mIntent);
        }
    }

    /*
     * 跳往节目单
     */
    private void skipProgramList() {
        if (mUserInfo != null) {
            mIntent = new Intent(context, PersonalProgramsActivity.class);
            mIntent.putExtra("isHost", isHost);
            Bundle bundle = new Bundle();
            bundle.putParcelable(UserInfo.class.toString(), mUserInfo);
            mIntent.putExtra(Bundle.class.toString(), bundle);
            context.startActivity(mIntent);
        }
    }

    //数据统计
    private void skipStatistics() {
        mIntent = new Intent(context, DataStatisticsActivity.class);
        context.startActivity(mIntent);
    }

    /*
     * 添加产品
     */
    private void showAddProduct() {
        mIntent = new Intent(context, PutawayProductActivity.class);
        context.startActivity(mIntent);
    }

    /*
     * 产品列表
     */
    private void showProductList(boolean isAgent) {
        if (mUserInfo != null) {
            mIntent = new Intent(context, ProductListMgrActivity.class);
            mIntent.putExtra("intent.extra.ishost", isHost);
            mIntent.putExtra("isAgent", isAgent);
            mIntent.putExtra("intent.extra.userid", mUserInfo.userId);
            context.startActivity(mIntent);
        }
    }

    private void showStoreconfig() {
        if (mUserInfo != null) {
            mIntent = new Intent(context, StoreConfigActivity.class);
            // Unlike the other screens, the UserInfo goes directly into the intent under the
            // class-name key and is not wrapped in a Bundle.
            mIntent.putExtra(UserInfo.class.toString() , mUserInfo);
            context.startActivity(mIntent);
        }
    }

    public void skipDistribut() {
        mIntent = new Intent(context, DistributionListActivity.class);
        context.startActivity(mIntent);
    }

    //认证红人入口，按认证状态跳转到名片页或信息页
    private void identRederCard(int flag) {
        // Users who are not the host always get the card page. For the host, state 3 opens the
        // card page and every other state, 0 included, opens the info page.
        if (!isHost) {
            mIntent = new Intent(context, RederCardActivity.class);
            mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard" , mUserCardInfo);
            mIntent.putExtra("bundle" , bundle);
            context.startActivity(mIntent);
        } else{
            if (flag == UserCardInfo.STATE_NONE){
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo" , mUserCardInfo);
                mIntent.putExtra("bundle" , bundle);
                context.startActivity(mIntent);
            }else if(flag == UserCardInfo.STATE_PASS){
                mIntent = new Intent(context, RederCardActivity.class);
                mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
                Bundle bundle = new Bundle();
                bundle.putParcelable("userCard" , mUserCardInfo);
                mIntent.putExtra("bundle" , bundle);
                context.startActivity(mIntent);
            } else{
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo" , mUserCardInfo);
                mIntent.putExtra("bundle" , bundle);
                context.startActivity(mIntent);
            }
        }
    }


    /*
     * 加载活动
     */
    public void loadActivities() {
        // The success and failure callbacks cast context to BaseActivity and Activity, so this
        // widget must be hosted directly by a BaseActivity.
        new LoadActivitiesUtils<ArrayList>(ActivityByEntranceTypeReq.TYPE_USER_DETAIL)
                .setOnLoadActivitiesListener(new LoadActivitiesUtils.OnLoadActivitiesListener<ArrayList>() {
                    @Override
                    public void onSuccess(ArrayList obj, BonusActivity bonus) {
                        ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                        // Only the first configured entrance is used. A null or empty list shows a
                        // toast and opens nothing.
                        if (entranceCfgs == null || entranceCfgs.isEmpty()) {
                            ((BaseActivity) context).getToastTip().showToast("暂时没有分享有奖活动");
                            return;
                        }
                        ActivityEntranceCfg entranceCfg = entranceCfgs.get(0);
                        MobclickAgent.onEvent(context, "a_relive_activity");

                        String activityUrl = entranceCfg.url;
                        // The parameters are appended with '&', so the configured URL must already
                        // carry a query string. For example "…/a?id=5" with user 42 becomes
                        // "…/a?id=5&userId=42&close=true".
                        activityUrl += "&userId=" + AppImp.getApp().getAS().getUserId()+ "&close=true";

                        ActivityHelper.showActivities((Activity) context, entranceCfg,
                                7, activityUrl);
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        ((BaseActivity) context).getToastTip().showToast(errMsg);
                    }
                });
    }

    /**
     * 获取消息数量、是否有消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is built during construction with no looper given, so it runs on the
            // constructing thread's looper. CmdConnector callbacks post here so that adapters and
            // dialogs are touched on that thread and not on the callback's thread.
            switch (msg.what) {
                case MSG_USER_ORDER_NUM_SUC:
                    GetOrderNumRsp response = (GetOrderNumRsp) msg.obj;
                    refreshItemMsgNum(response);
                    break;
                // A failed count request is only logged, and any counts already shown stay as they
                // were.
                case MSG_USER_ORDER_NUM_ERR:
                    Log.d((String) msg.obj);
                    break;
                case MSG_CHAT_MESSAGE_SUC:
                    ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                    GetUnReadNumRes res = (GetUnReadNumRes) msg.obj;
                    skipChatToService(res);
                    break;
                case MSG_CHAT_MESSAGE_ERR:
                    ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                    ((BaseActivity) context).getToastTip().showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Helper, privateChat and Service are dereferenced without checks, so the response must
     * contain all three. The counts go out as long extras.
     */
    private void skipChatToService(GetUnReadNumRes res) {
        long helperNum = res.Helper.getHelperNum();
        long privateChatNum = res.privateChat.privateChatNum;
        long serviceNum = res.Service.serviceNum;
        boolean isLogin = ((BaseActivity) context).isLogin(LoginActivity.INTENT_EXTRA_FROM_ME);
        if (isLogin) {
            Intent intent = new Intent(context, MessagesEntryActivity.class);
            intent.putExtra("helperNum", helperNum);
            intent.putExtra("privateChatNum", privateChatNum);
            intent.putExtra("serviceNum", serviceNum);

            Bundle bundle = new Bundle();
            // The boolean flag tells the receiver whether the bundle holds the parcel. The
            // "content" bundle is attached even when it is empty.
            if (res.Helper.unreadHelper != null) {
                intent.putExtra("hasUnreadHelper", true);
                bundle.putParcelable("unreadHelper", res.Helper.unreadHelper);
            } else{
                intent.putExtra("hasUnreadHelper", false);
            }

            if (res.Service.unreadService != null) {
                intent.putExtra("hasUnreadService", true);
                bundle.putParcelable("unreadService", res.Service.unreadService);
            }else{
                intent.putExtra("hasUnreadService", false);
            }
            intent.putExtra("content", bundle);
            context.startActivity(intent);
        }
    }

    //获取未读信息数量
    private void hasUnReadNum() {
        ((BaseActivity) context).getProgressTip().showLoadingDialog("加载中···");
        // The loading dialog shown above is dismissed only through the handler, on either the
        // success or the error message.
        GetUnReadNumReq req = new GetUnReadNumReq();
        req.toUserId = AppImp.getApp().getAS().getUserId();
        CmdConnector.sendRequest(CmdCommand.CMD_UNREAD_NUM, req, GetUnReadNumRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUnReadNumRes res = (GetUnReadNumRes) data;
                mHandler.obtainMessage(MSG_CHAT_MESSAGE_SUC, 0, 0, res).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_CHAT_MESSAGE_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    //跳转到建议反馈
    private void skipFeedBack() {
        mIntent = new Intent(context, FeedBackActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 刷新出消息数量
     */
    private void refreshItemMsgNum(GetOrderNumRsp response) {
        // Item 4 of the order grid gets no count, so the order list needs at least four entries
        // and the task list below also needs four. The adapters must already exist, which means
        // resetData() has to run before the response arrives.
        mOrderLists.get(0).msgNum = response.createNum;
        mOrderLists.get(1).msgNum = response.noDeliverNum;
        mOrderLists.get(2).msgNum = response.deliverNum;
        mOrderLists.get(3).msgNum = response.refundNum;
        mOrderAdapter.notifyDataSetChanged();

        // The same four task slots show different counters by role. An anchor sees apply, receive,
        // submit and not-passed counts; other users see not-checked, not-paid, in-progress and
        // completed counts.
        mTaskLists.get(0).msgNum = isAnchor ? response.applyNum : response.noCheckNum;
        mTaskLists.get(1).msgNum = isAnchor ? response.receiveNum : response.noPayNum;
        mTaskLists.get(2).msgNum = isAnchor ? response.submitNum : response.proceedNum;
        mTaskLists.get(3).msgNum = isAnchor ? response.notpassNum : response.completeNum;
        mTaskAdapter.notifyDataSetChanged();

        // Only slot 4 of the centre grid carries a message count, so only that item is redrawn.
        // The centre list must hold at least five entries.
        mCentroLists.get(4).msgNum = response.messageNum;
        mCentroAdapter.notifyItemChanged(4);
    }

    private void getAllOrderNum(int flag) {
        GetOrderNumReq req = new GetOrderNumReq();
        // The response is handed to mHandler in both outcomes, so no view is touched from the
        // callback thread.
        req.flag = flag;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_ORDER_NUM, req, GetOrderNumRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetOrderNumRsp rsp = (GetOrderNumRsp) data;
                mHandler.obtainMessage(MSG_USER_ORDER_NUM_SUC, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_USER_ORDER_NUM_ERR, msg).sendToTarget();
            }
        });

    }
}
