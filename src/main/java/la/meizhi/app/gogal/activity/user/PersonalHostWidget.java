/*
 * Builds the personal page as a header widget plus seven grids of shortcut tiles (orders, tasks,
 * live, store, centre, shopping aide, about) inside a pull-to-refresh scroll view, and sends each
 * tile tap to another screen. A refresh sends a user-info request and a card-details request;
 * their network callbacks post messages to mHandler, which applies the results. The user-info
 * reply sets isAnchor and rebuilds every tile list from UserManageData. Only after that does it
 * request order counts, whose reply writes badge numbers into tiles by fixed index. Most tile
 * actions branch on isAnchor and show an authentication prompt to non-sellers, and the host
 * context is cast to Activity and BaseActivity throughout, so it must be a BaseActivity.
 */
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.LogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.VisitCardActivity;
import la.meizhi.app.gogal.activity.messages.ChatContactsListActivity;
import la.meizhi.app.gogal.activity.messages.CustomServiceMessagesActivity;
import la.meizhi.app.gogal.activity.order.OrderListActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.putaway.PutawayProductActivity;
import la.meizhi.app.gogal.activity.seckill.StoreConfigActivity;
import la.meizhi.app.gogal.activity.user.activities.LoadActivitiesUtils;
import la.meizhi.app.gogal.activity.user.aide.MoshopConfigActivity;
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
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.chat.GetUnReadNumReq;
import la.meizhi.app.gogal.proto.chat.GetUnReadNumRes;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsRsp;
import la.meizhi.app.gogal.proto.user.GetOrderNumReq;
import la.meizhi.app.gogal.proto.user.GetOrderNumRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.ToastTipImp;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.UserManageData;

/**
 * Serves as the refresh listener for its own scroll view and as the click listener for the header
 * frame and the two entry labels; bindEvent registers it for these.
 */
public class PersonalHostWidget extends FrameLayout implements PullToRefreshBase.OnRefreshListener<ScrollView>,
        View.OnClickListener {
    /**
     * Created in the constructor before the layout is inflated, so initView can add it into the
     * head frame.
     */
    private PersonalHeadWidget mPersonalHeadWidget;
    /**
     * Each grid has its own adapter, wrapping the matching list field below; the same adapter type
     * is told its column count through a LINE_* constant.
     */
    private HostManageAdapter mOrderAdapter;
    private HostManageAdapter mTaskAdapter;
    private HostManageAdapter mLiveAdapter;
    private HostManageAdapter mStoreAdapter;
    private HostManageAdapter mCentroAdapter;
    private HostManageAdapter mAideAdapter;
    private HostManageAdapter mUsAdapter;
    private PullToRefreshScrollView mPullToRefresh;
    /**
     * Supplies the tile definitions; the order and task sets differ with isAnchor, the others do
     * not take it.
     */
    private UserManageData mUserManageData;

    private RecyclerView mUserManageOrder;//客户管理-我的订单
    private TextView mUserEntryOrder;
    private RecyclerView mUserManageTask;//客户管理-我的任务
    private TextView mUserEntryTask;
    private RecyclerView mUserManageLive;//直播管理
    private RecyclerView mUserManageStore;//星店
    private RecyclerView mUserManageCentre;//代售中心
    private RecyclerView mUserManageAide;//购物助手
    private RecyclerView mUserManageUs;//关于我们
    private FrameLayout mHostHeadFrame;
    /**
     * These lists are handed to the adapters in initView and refilled in place by setUserInfo;
     * refreshItemMsgNum indexes into them and so needs them filled first.
     */
    private List<ActionBean> mOrderLists = new ArrayList<>();
    private List<ActionBean> mTaskLists = new ArrayList<>();
    private List<ActionBean> mLiveLists = new ArrayList<>();
    private List<ActionBean> mStoreLists = new ArrayList<>();
    private List<ActionBean> mCentroLists = new ArrayList<>();
    private List<ActionBean> mAideLists = new ArrayList<>();
    private List<ActionBean> mUsLists = new ArrayList<>();
    private Context context;
    /**
     * Starts true and is passed to the prevue, program list, product list and card screens as the
     * host flag.
     */
    private boolean isHost = true;
    /**
     * Scratch intent shared by the navigation helpers; each one assigns a fresh Intent and starts
     * it straight away.
     */
    private Intent mIntent;
    /**
     * Stays null until the first user-info reply, so the helpers that need it check for null and
     * do nothing until then.
     */
    private UserInfo mHostInfo;
    /**
     * Filled by the card-details reply; read by the red card tile in the centre grid.
     */
    private UserCardInfo mHostCardInfo;
    /**
     * Comes from the same user-info reply as mHostInfo and is null until it arrives; skipLiveRoom
     * and shareVisitCard check it.
     */
    private ProgramRoom mHostProgramRoom;
    /**
     * Set only by the public onRefresh(); a pull gesture alone reuses whatever id is stored, which
     * is 0 until onRefresh() has run once.
     */
    private long mHostUserId;
    /**
     * True when the loaded user's role equals ROLE_SALER; this decides buyer or seller order
     * lists, which task screen opens, and whether live, store and distribution tiles open or show
     * the prompt.
     */
    private boolean isAnchor = false;

    /**
     * The data helper and header widget are built before setContentView, because initView adds
     * mPersonalHeadWidget into the inflated frame and needs it to exist.
     */
    public PersonalHostWidget(@NonNull Context context) {
        super(context);
        this.context = context;
        mUserManageData = new UserManageData(context);
        mPersonalHeadWidget = new PersonalHeadWidget(context);
        setContentView();
    }

    /**
     * Applies a user-info reply: it updates the fields and header, resets the entry labels, then
     * rebuilds every tile list for the new role and tells each adapter to redraw.
     */
    private void setUserInfo(UserInfo userInfo, ProgramRoom programRoom) {
        mHostInfo = userInfo;
        mHostProgramRoom = programRoom;
        // This must be set before refreshView and the get*Actions calls below, since both read
        // isAnchor.
        isAnchor = (userInfo.role == UserInfoService.ROLE_SALER);
        mPersonalHeadWidget.setUserInfo(userInfo, programRoom);
        refreshView();

        // The lists are cleared first so that repeated refreshes replace the tiles instead of
        // appending a second copy of each.
        mOrderLists.clear();
        mTaskLists.clear();
        mLiveLists.clear();
        mStoreLists.clear();
        mCentroLists.clear();
        mAideLists.clear();
        mUsLists.clear();

        // The adapters were built with these same list objects, so the lists are refilled in place
        // rather than reassigned.
        mOrderLists.addAll(mUserManageData.getOrderActions(isAnchor));
        mTaskLists.addAll(mUserManageData.getTaskActions(isAnchor));
        mLiveLists.addAll(mUserManageData.getLiveActions());
        mStoreLists.addAll(mUserManageData.getStoreActions());
        mCentroLists.addAll(mUserManageData.getCentroActions());
        mAideLists.addAll(mUserManageData.getShoppingAides());
        mUsLists.addAll(mUserManageData.getUsActions());

        // All seven adapters redraw, because any list's content may have changed with the role.
        mOrderAdapter.notifyDataSetChanged();
        mTaskAdapter.notifyDataSetChanged();
        mLiveAdapter.notifyDataSetChanged();
        mStoreAdapter.notifyDataSetChanged();
        mCentroAdapter.notifyDataSetChanged();
        mAideAdapter.notifyDataSetChanged();
        mUsAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the card details for the red card tile and passes them on to the header for display.
     */
    private void setUserCardInfo(UserCardInfo userCardInfo) {
        mHostCardInfo = userCardInfo;
        mPersonalHeadWidget.setUserCardInfo(userCardInfo);
    }

    /**
     * Inflating with this as root attaches the layout directly to the FrameLayout; initView runs
     * before bindEvent because bindEvent uses the views it finds.
     */
    private void setContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_personal_host, this);
        initView(view);
        bindEvent();
    }

    private void initView(View view) {
        mPullToRefresh = (PullToRefreshScrollView) view
                .findViewById(R.id.personal_host_scroll_view);
        mHostHeadFrame = (FrameLayout) view.findViewById(R.id.personal_host_head);
        // The header widget built in the constructor is placed into the head frame here, and the
        // frame itself becomes clickable in bindEvent.
        mHostHeadFrame.addView(mPersonalHeadWidget);
        mUserManageOrder = (RecyclerView) view.findViewById(R.id.user_manage_order);
        mUserEntryOrder = (TextView) view.findViewById(R.id.user_entry_order);

        mUserManageTask = (RecyclerView) view.findViewById(R.id.user_manage_task);
        mUserEntryTask = (TextView) view.findViewById(R.id.user_entry_task);

        mUserManageLive = (RecyclerView) view.findViewById(R.id.user_manage_live);
        mUserManageStore = (RecyclerView) view.findViewById(R.id.user_manage_store);
        mUserManageCentre = (RecyclerView) view.findViewById(R.id.user_manage_centre);
        mUserManageAide = (RecyclerView) view.findViewById(R.id.user_manage_aide);
        mUserManageUs = (RecyclerView) view.findViewById(R.id.user_manage_us);

        // Each grid turns off its own vertical scrolling so that the enclosing pull-to-refresh
        // scroll view handles all scrolling; the order grid uses five columns.
        mUserManageOrder.setLayoutManager(new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageOrder.setItemAnimator(new DefaultItemAnimator());
        // The task grid also uses five columns, matching the five task tiles that taskListener
        // handles.
        mUserManageTask.setLayoutManager(new GridLayoutManager(context, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageTask.setItemAnimator(new DefaultItemAnimator());

        // The live and store grids use three columns.
        mUserManageLive.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageLive.setItemAnimator(new DefaultItemAnimator());

        mUserManageStore.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageLive.setItemAnimator(new DefaultItemAnimator());

        // The centre, aide and about grids use four columns.
        mUserManageCentre.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageCentre.setItemAnimator(new DefaultItemAnimator());

        mUserManageAide.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageAide.setItemAnimator(new DefaultItemAnimator());

        mUserManageUs.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mUserManageUs.setItemAnimator(new DefaultItemAnimator());

        // Each adapter receives its backing list and a column constant that matches the span count
        // set above, then gets the click listener that maps tile tags to actions.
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
        mAideAdapter = new HostManageAdapter(context, mAideLists, HostManageAdapter.LINE_FOUR);
        mUserManageAide.setAdapter(mAideAdapter);
        mAideAdapter.setOnItemClickListener(aideListener);
        mUsAdapter = new HostManageAdapter(context, mUsLists, HostManageAdapter.LINE_FOUR);
        mUserManageUs.setAdapter(mUsAdapter);
        mUsAdapter.setOnItemClickListener(usListener);
    }

    /**
     * Tags 0 to 3 open the order list at a given status tab and tag 4 opens it without a tab;
     * sellers get the sales view and everyone else gets the purchases view.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener orderListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ActionBean data) {
                    switch (data.tag) {
                        case 0://已召集---已创建
                            if (!isAnchor) {
                                showBuyList(OrderListActivity.TYPE_UNPAID);
                            } else {
                                showSalelList(OrderListActivity.TYPE_UNPAID);
                            }
                            break;
                        case 1://待发货
                            if (!isAnchor) {
                                showBuyList(OrderListActivity.TYPE_UNSEND);
                            } else {
                                showSalelList(OrderListActivity.TYPE_UNSEND);
                            }
                            break;
                        case 2://已发货
                            if (!isAnchor) {
                                showBuyList(OrderListActivity.TYPE_UNRECEIVE);
                            } else {
                                showSalelList(OrderListActivity.TYPE_UNRECEIVE);
                            }
                            break;
                        case 3://售后单
                            if (!isAnchor) {
                                showBuyList(OrderListActivity.TYPE_BACK);
                            } else {
                                showSalelList(OrderListActivity.TYPE_BACK);
                            }
                            break;
                        // With no index argument, the list opens without an item_position extra.
                        case 4://全部订单
                            if (!isAnchor) {
                                showBuyList();
                            } else {
                                showSalelList();
                            }
                            break;
                    }
                }
            };

    /**
     * Sellers are sent to the accept screen at a tab; others go to the issue screen. Tag 4 opens
     * either screen without a tab.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener taskListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ActionBean data) {
                    switch (data.tag) {
                        case 0:
                            // Each tag maps to a different constant for each role: for example tag
                            // 2 means TYPE_ACCEPT_SUBLITED for a seller and TYPE_MISSION_PAID for
                            // anyone else.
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

    /**
     * Tags 0 to 4 need seller status and otherwise show the authentication prompt; tag 8 opens
     * statistics for any user.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener liveListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ActionBean data) {
                    switch (data.tag) {
                        case 0:
                            // Logs the role flag each time the start-live tile is tapped.
                            LogTool.logK("isAnchor:" + isAnchor);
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
                                // Card type 0 is passed to the visit card screen from the live
                                // grid, while the store grid passes 1.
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
                        // No role check is made here, so the statistics tile opens for every user.
                        case 8:
                            skipStatistics();
                            break;
                    }
                }
            };

    /**
     * Every store tile needs seller status; tags 1 and 2 open the same product list, with isAgent
     * false and true.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener storeListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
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

    /**
     * Tags 0 and 2 need seller status; tags 1, 3, 4, 6 and 7 act for every user, and any other tag
     * does nothing.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener centroListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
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
                            // The coupon, wallet and chat contacts screens open without any role
                            // check.
                            mIntent = new Intent(context, MyCouponActivity.class);
                            context.startActivity(mIntent);
                            break;
                        case 2:
                            if (isAnchor) {
                                // Reads the state field of the card details stored by the
                                // card-details reply, so it depends on that reply having arrived.
                                identRederCard(mHostCardInfo.state);
                            } else {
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
                        case 6:
                            // Fetches the activity entrance configuration first and opens a screen
                            // only if the server returns at least one entry.
                            loadActivities();
                            break;
                        case 7:
                            // Opens a fixed external web form in the in-app browser; the context
                            // must be an Activity for this cast.
                            ActivityHelper.openTBSWebActivity((Activity) context,
                                    "http://cn.mikecrm.com/zRy7nsC");
                            break;

                    }
                }
            };

    /**
     * Only tag 0 is handled, opening the shopping aide configuration screen.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener aideListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, ActionBean data) {
                    switch (data.tag) {
                        case 0:
                            mIntent = new Intent(context, MoshopConfigActivity.class);
                            context.startActivity(mIntent);
                            break;
                    }
                }
            };

    /**
     * Tag 1 does not navigate at once: it fetches unread counts first, and the handler opens the
     * customer service chat when the reply arrives.
     */
    HostManageAdapter.OnRecyclerViewItemClickListener usListener =
            new HostManageAdapter.OnRecyclerViewItemClickListener() {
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

    /**
     * Public entry point for a refresh: it reads the logged-in user id from the app's account
     * service and then runs the same path as a pull gesture.
     */
    public void onRefresh() {
        mHostUserId = AppImp.getApp().getAS().getUserId();
        onRefresh(mPullToRefresh);
    }

    /**
     * Only resets the header widget; the tiles and the stored user info are left as they are.
     */
    public void onRefreshHead() {
        if (mPersonalHeadWidget != null) {
            mPersonalHeadWidget.resetUserInfo();
        }
    }

    /**
     * Tile taps are handled by the adapters' listeners; only the header frame and the two text
     * entries come through onClick.
     */
    private void bindEvent() {
        mHostHeadFrame.setOnClickListener(this);
        mUserEntryTask.setOnClickListener(this);
        mUserEntryOrder.setOnClickListener(this);
        mPullToRefresh.setOnRefreshListener(this);
    }

    /**
     * Called from setUserInfo after isAnchor is updated, so the labels follow the latest role.
     */
    public void refreshView() {
        mUserEntryOrder.setText(isAnchor ? "查看购买订单" : "查看已售订单");
        mUserEntryTask.setText(isAnchor ? "查看发布任务" : "查看接单任务");
    }

    /**
     * Message codes come in success and error pairs, one pair for each of the four requests, and
     * are dispatched in mHandler.
     */
    private static final int MSG_USER_CARD_DETAILS_SUC = 1;
    private static final int MSG_USER_CARD_DETAILS_ERR = 2;
    private static final int MSG_USER_INFO_SUC = 3;
    private static final int MSG_USER_INFO_ERR = 4;
    private static final int MSG_USER_ORDER_NUM_SUC = 5;
    private static final int MSG_USER_ORDER_NUM_ERR = 6;
    private static final int MSG_CHAT_MESSAGE_SUC = 7;
    private static final int MSG_CHAT_MESSAGE_ERR = 8;

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * widget; the network callbacks post here, so view and adapter changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Order counts are requested only after setUserInfo, because the request flag (1
                // for a seller, 2 otherwise) and the badge indexes in refreshItemMsgNum depend on
                // the new isAnchor and the refilled lists.
                case MSG_USER_INFO_SUC: {
                    GetUserInfoRsp rsp = (GetUserInfoRsp) msg.obj;
                    UserInfo userInfo = rsp.userInfo;
                    ProgramRoom programRoom = rsp.programRoom;
                    setUserInfo(userInfo, programRoom);
                    getAllOrderNum(isAnchor ? 1 : 2);
                    break;
                }
                // A user-info failure changes nothing on screen; the refresh indicator is still
                // ended by the card-details reply.
                case MSG_USER_INFO_ERR:
                    break;
                // Both card-details outcomes end the pull-to-refresh animation and close any
                // loading dialog, so this request alone decides when a refresh looks finished.
                case MSG_USER_CARD_DETAILS_SUC:
                    mPullToRefresh.onRefreshComplete();
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    UserCardInfo userCardInfo = (UserCardInfo) msg.obj;
                    setUserCardInfo(userCardInfo);
                    break;
                case MSG_USER_CARD_DETAILS_ERR:
                    mPullToRefresh.onRefreshComplete();
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    break;
                case MSG_USER_ORDER_NUM_SUC:
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    // The count reply goes straight into the tile badges.
                    GetOrderNumRsp getOrderNumRsp = (GetOrderNumRsp) msg.obj;
                    refreshItemMsgNum(getOrderNumRsp);
                    break;
                case MSG_USER_ORDER_NUM_ERR:
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    // On failure the error text is only logged, and the badges keep their previous
                    // values.
                    String errMsg = (String) msg.obj;
                    Log.d(errMsg);
                    break;
                // The unread-count reply was started by the about grid's tile 1; it leads on to
                // the customer service screen.
                case MSG_CHAT_MESSAGE_SUC:
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    GetUnReadNumRes res = (GetUnReadNumRes) msg.obj;
                    skipChatToService(res);
                    break;
                // On failure the server's message is shown as a toast and no screen opens.
                case MSG_CHAT_MESSAGE_ERR:
                    ((BaseActivity) context).getProgressTip()
                            .dismissLoadingDialog();
                    ((BaseActivity) context).getToastTip().showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 刷新订单、任务和消息的数量角标
     */
    private void refreshItemMsgNum(GetOrderNumRsp getOrderNumRsp) {
        // The badges are written by fixed position. For example, a seller with applyNum 3 sees 3
        // on task tile 0, while a buyer sees noCheckNum there. The order and task lists need at
        // least four entries and the centre list at least five, or get throws.
        mOrderLists.get(0).msgNum = getOrderNumRsp.createNum;
        mOrderLists.get(1).msgNum = getOrderNumRsp.noDeliverNum;
        mOrderLists.get(2).msgNum = getOrderNumRsp.deliverNum;
        mOrderLists.get(3).msgNum = getOrderNumRsp.refundNum;
        mOrderAdapter.notifyDataSetChanged();

        // The task badges take different response fields by role, matching the different screens
        // that taskListener opens for each role.
        mTaskLists.get(0).msgNum = isAnchor ? getOrderNumRsp.applyNum : getOrderNumRsp.noCheckNum;
        mTaskLists.get(1).msgNum = isAnchor ? getOrderNumRsp.receiveNum : getOrderNumRsp.noPayNum;
        mTaskLists.get(2).msgNum = isAnchor ? getOrderNumRsp.submitNum : getOrderNumRsp.proceedNum;
        mTaskLists.get(3).msgNum = isAnchor ? getOrderNumRsp.notpassNum : getOrderNumRsp.completeNum;
        mTaskAdapter.notifyDataSetChanged();

        // Only centre tile 4 (chat contacts) gets a count, so just that item is redrawn.
        mCentroLists.get(4).msgNum = getOrderNumRsp.messageNum;
        mCentroAdapter.notifyItemChanged(4);
    }

    /**
     * Sends two independent requests for the stored user id; their replies may arrive in either
     * order and are handled separately in mHandler.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadUserInfo(mHostUserId);
        loadRederCard(mHostUserId);
    }

    /**
     * The order entry opens the purchase list for sellers and the task entry opens the issue
     * screen for sellers; anyone else gets the prompt. The header opens profile settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_entry_order:
                // The analytics event is recorded before the role check, so taps by non-sellers
                // are counted too.
                MobclickAgent.onEvent(context, "a_personal_purchased");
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
            // Started for a result with request code 1; the result goes to the host Activity, not
            // to this widget.
            case R.id.personal_host_head:
                ((Activity) context).startActivityForResult(new Intent(context, SettingsUserInfoActivity.class), 1);
                break;
        }
    }

    /**
     * Opens the order list in purchase mode without selecting a status tab.
     */
    private void showBuyList() {
        mIntent = new Intent(context, OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", true);
        context.startActivity(mIntent);
    }

    private void showIssueTask() {
        mIntent = new Intent(context, MissionIssueActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Shows a two-button dialog with the given text: the left button closes it and starts
     * authentication through ActivityHelper.applyAuth, and the right button only closes it.
     */
    private void flipDialog(String content) {
        final TwoButtonAlertWindow window = new TwoButtonAlertWindow((Activity) context);
        window.setCanceledOnTouchOutside(true);
        window.setCancelable(true);
        window.setMessage(content);
        window.setLeftBtn("立即认证",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        ActivityHelper.applyAuth(context);
                    }
                });
        window.setRightBtnText("暂不认证",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
        window.show();
    }

    /**
     * 查看购物列表
     */
    private void showBuyList(int index) {
        // The index is one of the OrderListActivity TYPE_ constants and is sent as item_position;
        // isAlreadyBuy true selects the purchase side.
        mIntent = new Intent(context, OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", true);
        mIntent.putExtra("item_position", index);
        context.startActivity(mIntent);
    }

    /**
     * 查看售卖列表
     */
    private void showSalelList(int index) {
        // Same as showBuyList(int) except isAlreadyBuy is false, which selects the sales side.
        mIntent = new Intent(context, OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", false);
        mIntent.putExtra("item_position", index);
        context.startActivity(mIntent);
    }

    /**
     * 查看售卖列表
     */
    private void showSalelList() {
        // Opens the sales list with no status tab.
        Intent mIntent = new Intent(context, OrderListActivity.class);
        mIntent.putExtra("isAlreadyBuy", false);
        context.startActivity(mIntent);
    }

    /**
     * 跳转任务发布
     */
    private void skipMissionIssue(int index) {
        // The index is a MissionIssueActivity TYPE_MISSION_ constant chosen in taskListener.
        mIntent = new Intent(context, MissionIssueActivity.class);
        mIntent.putExtra("item_position", index);
        context.startActivity(mIntent);
    }

    /**
     * 跳转接单发布
     */
    private void skipAcceptIssue(int index) {
        // The index is a MissionAcceptActivity TYPE_ACCEPT_ constant chosen in taskListener.
        mIntent = new Intent(context, MissionAcceptActivity.class);
        mIntent.putExtra("item_position", index);
        context.startActivity(mIntent);
    }

    /**
     * 跳转接单发布
     */
    private void skipMissionAccept() {
        // Opens the accept screen without a tab, for the seller's "all" tile.
        mIntent = new Intent(context, MissionAcceptActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Opens the issue screen without a tab, for a non-seller's "all" tile.
     */
    private void skipMissionIssue() {
        mIntent = new Intent(context, MissionIssueActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 跳转开始直播
     */
    private void skipLiving() {
        // The phone number is read from the app's stored user info, not from mHostInfo.
        String phoneNum = AppImp.getApp().getUS().getUserInfo().phoneNum;
        // A null, empty or literal "null" phone number counts as unbound; the user is sent to bind
        // one (where=1) instead of starting a live stream.
        if (phoneNum == null || "".equals(phoneNum) || "null".equals(phoneNum)) {
            ToastTipImp mToastTip = new ToastTipImp(context);
            mToastTip.showToast("认证红人需要先绑定手机号");
            Intent intent = new Intent(context, BindingPhoneActivity.class);
            intent.putExtra("where", 1);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, CLVBStartActivity.class));
        }
    }

    /**
     * 跳转直播间
     */
    private void skipLiveRoom() {
        // Does nothing if the user-info reply has not yet supplied a room.
        if (mHostProgramRoom != null) {
            Intent intent = new Intent(context, AppointmentActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("programRoom", mHostProgramRoom);
            intent.putExtra("bundle", mBundle);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转预告
     */
    private void skipNotice() {
        // Passes the loaded user's id and the inverse of isHost to the prevue list.
        if (mHostInfo != null) {
            Intent intent = new Intent(context, PrevueListActivity.class);
            intent.putExtra("intent.extra.userid", mHostInfo.userId);
            intent.putExtra("intent.extra.ishost", !this.isHost);
            context.startActivity(intent);
        }
    }

    /**
     * 分享名片
     */
    private void shareVisitCard(int type) {
        // Both the user and the room are needed for the card, so the tap is ignored until the
        // user-info reply has supplied both.
        if (mHostInfo == null || mHostProgramRoom == null) {
            return;
        }
        mIntent = new Intent(context, VisitCardActivity.class);
        mIntent.putExtra("card_type", type);
        Bundle bundle = new Bundle();
        // The bundle keys are the class toString strings, so the receiving screen must read them
        // with the same keys.
        bundle.putParcelable(UserInfo.class.toString(), mHostInfo);
        bundle.putParcelable(ProgramRoom.class.toString(), mHostProgramRoom);
        mIntent.putExtra(Bundle.class.toString(), bundle);
        context.startActivity(mIntent);
    }

    /**
     * 跳转节目单
     */
    private void skipProgramList() {
        // Sends the user inside a bundle that is itself keyed by the Bundle class string, along
        // with the isHost flag.
        if (mHostInfo != null) {
            mIntent = new Intent(context, PersonalProgramsActivity.class);
            mIntent.putExtra("isHost", isHost);
            Bundle b = new Bundle();
            b.putParcelable(UserInfo.class.toString(), mHostInfo);
            mIntent.putExtra(Bundle.class.toString(), b);
            context.startActivity(mIntent);
        }
    }

    private void skipStatistics() {
        mIntent = new Intent(context, DataStatisticsActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 添加商品
     */
    private void showAddProduct() {
        mIntent = new Intent(context, PutawayProductActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * The isAgent flag decides which product list the manager shows; the user id and host flag go
     * along with it.
     */
    private void showProductList(boolean isAgent) {
        if (mHostInfo != null) {
            mIntent = new Intent(context, ProductListMgrActivity.class);
            mIntent.putExtra("intent.extra.ishost", isHost);
            mIntent.putExtra("isAgent", isAgent);
            mIntent.putExtra("intent.extra.userid", mHostInfo.userId);
            context.startActivity(mIntent);
        }

    }

    /**
     * 跳转星店配置
     */
    private void showStoreconfig() {
        // The user is put directly into the intent as an extra, not wrapped in a bundle as in the
        // other helpers.
        if (mHostInfo != null) {
            mIntent = new Intent(context, StoreConfigActivity.class);
            mIntent.putExtra(UserInfo.class.toString(), mHostInfo);
            context.startActivity(mIntent);
        }
    }

    /**
     * 跳转分销
     */
    public void skipDistribut() {
        // Public, but called here only from the centre grid's seller-only tile 0.
        mIntent = new Intent(context, DistributionListActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * 跳转红人认证
     */
    private void identRederCard(int state) {
        // Branches on the card state: STATE_PASS opens the card screen with the card details, and
        // STATE_NONE or any other state opens the info screen with where set to 0.
        if (isHost == false) {
            mIntent = new Intent(context, RederCardActivity.class);
            mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("userCard", mHostCardInfo);
            mIntent.putExtra("bundle", bundle);
            context.startActivity(mIntent);
        } else {
            if (state == UserCardInfo.STATE_NONE) {
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo", mHostCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            } else if (state == UserCardInfo.STATE_PASS) {
                mIntent = new Intent(context, RederCardActivity.class);
                mIntent.putExtra("where", RederCardActivity.INTENT_FROM_USER_PAGE);
                Bundle bundle = new Bundle();
                bundle.putParcelable("userCard", mHostCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            } else {
                mIntent = new Intent(context, RederInfoActivity.class);
                mIntent.putExtra("where", 0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("cardInfo", mHostCardInfo);
                mIntent.putExtra("bundle", bundle);
                context.startActivity(mIntent);
            }

        }
    }

    // 自定义活动入口 ---start
    public void loadActivities() {
        // Asks for activity entrance configs of the user-detail type; only the first returned
        // entry is used.
        new LoadActivitiesUtils<ActivityEntranceCfg>(ActivityByEntranceTypeReq.TYPE_USER_DETAIL).setOnLoadActivitiesListener(
                new LoadActivitiesUtils.OnLoadActivitiesListener() {

                    @Override
                    public void onSuccess(ArrayList obj,
                                          BonusActivity bonusActivity) {
                        ArrayList<ActivityEntranceCfg> entranceCfgs = obj;
                        // A null or empty result gives a toast saying no share-reward activity is
                        // available, and nothing opens.
                        if (entranceCfgs == null || entranceCfgs.isEmpty()) {
                            ((BaseActivity) context).getToastTip().showToast("暂时没有分享有奖活动");
                        } else {
                            ActivityEntranceCfg cfg = entranceCfgs.get(0);
                            MobclickAgent.onEvent(context, "a_relive_activity");
                            // Query parameters are appended to the configured url: for url "x?a=1"
                            // and user 42 the result is "x?a=1&userId=42&close=true".
                            String url = cfg.url + "&userId="
                                    + AppImp.getApp().getAS().getUserId()
                                    + "&close=true";
                            // Records an analytics event, then opens the activity with entrance
                            // value 7 and the built url; the context must be an Activity.
                            ActivityHelper.showActivities((Activity) context, cfg,
                                    7, url);
                        }
                    }

                    // The failure message from the loader is shown to the user as a toast.
                    @Override
                    public void onFail(int errorcode, String errMsg) {
                        ((BaseActivity) context).getToastTip().showToast(errMsg);
                    }
                });
    }

    // 自定义活动入口 ---end

    private void skipChatToService(GetUnReadNumRes res) {
        // The service count is read before the login check, so res.Service must be present even
        // when no screen opens.
        long serviceNum = res.Service.serviceNum;
        // The chat screen opens only when isLogin returns true for the "from me" source.
        if (((BaseActivity) context).isLogin(LoginActivity.INTENT_EXTRA_FROM_ME)) {
            Intent intent = new Intent(context, CustomServiceMessagesActivity.class);
            Bundle bundle = new Bundle();
            // A pending unread service message is passed in the bundle and flagged; otherwise the
            // flag is false and the bundle goes empty.
            if (res.Service.unreadService != null) {
                intent.putExtra("hasUnreadService", true);
                bundle.putParcelable("unreadService", res.Service.unreadService);
            } else {
                intent.putExtra("hasUnreadService", false);
            }
            intent.putExtra("serviceNum", serviceNum);
            intent.putExtra("content", bundle);
            context.startActivity(intent);
        }
    }

    /***
     * 反馈
     */
    private void skipFeedBack() {
        // Opens the feedback screen from the about grid's tile 3.
        mIntent = new Intent(context, FeedBackActivity.class);
        context.startActivity(mIntent);
    }

    /***
     * 加载个人信息
     */
    public void loadUserInfo(long targetUserId) {
        // The same id is sent as both the target and the requesting user, so the reply describes
        // that user.
        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId = targetUserId;
        req.userId = targetUserId;
        // The callbacks only post messages; all handling happens in mHandler.
        CmdConnector.sendRequest(CmdCommand.CMD_USER_INFO_V4, req,
                GetUserInfoRsp.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserInfoRsp rsp = (GetUserInfoRsp) data;
                        mHandler.obtainMessage(MSG_USER_INFO_SUC, 0, 0, rsp)
                                .sendToTarget();
                    }

                    @Override
                    public void onError(int errorcode, String msg) {
                        // The error code travels in arg1, but the error handler makes no use of
                        // it.
                        mHandler.obtainMessage(MSG_USER_INFO_ERR, errorcode, 0,
                                msg).sendToTarget();
                    }
                });
    }

    /***
     * 加载红人认证信息
     */
    public void loadRederCard(long userId) {
        // Requests the card details for the given user; the reply carries the card object that the
        // handler stores.
        UserCardDetailsReq req = new UserCardDetailsReq();
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS, req,
                UserCardDetailsRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        UserCardDetailsRsp rsp = (UserCardDetailsRsp) data;
                        // Only the card object inside the response is posted, and the handler
                        // casts msg.obj to UserCardInfo.
                        mHandler.obtainMessage(MSG_USER_CARD_DETAILS_SUC, 0, 0,
                                rsp.userCardInfo).sendToTarget();
                    }

                    @Override
                    public void onError(int errorcode, String errMsg) {
                        mHandler.obtainMessage(MSG_USER_CARD_DETAILS_ERR, errorcode,
                                0, errMsg).sendToTarget();
                    }
                });
    }

    /**
     * The flag is 1 for a seller and 2 otherwise, as chosen in the user-info handler.
     */
    private void getAllOrderNum(int flag) {
        GetOrderNumReq req = new GetOrderNumReq();
        req.flag = flag;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_ORDER_NUM, req,
                GetOrderNumRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetOrderNumRsp rsp = (GetOrderNumRsp) data;
                        // This two-argument form leaves arg1 and arg2 at zero; on error only the
                        // message text is posted.
                        mHandler.obtainMessage(MSG_USER_ORDER_NUM_SUC, rsp)
                                .sendToTarget();
                    }

                    @Override
                    public void onError(int errorcode, String errMsg) {
                        mHandler.obtainMessage(MSG_USER_ORDER_NUM_ERR, errMsg)
                                .sendToTarget();
                    }
                });
    }

    /***
     * 是否有未读消息
     */
    private void hasUnReadNum() {
        ((BaseActivity) context).getProgressTip()
                .showLoadingDialog("加载中···");
        // The loading dialog shown just above is closed in mHandler on both success and failure.
        GetUnReadNumReq req = new GetUnReadNumReq();
        // The unread count is requested for the logged-in account, not for mHostUserId.
        req.toUserId = AppImp.getApp().getAS().getUserId();
        CmdConnector.sendRequest(CmdCommand.CMD_UNREAD_NUM, req,
                GetUnReadNumRes.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUnReadNumRes res = (GetUnReadNumRes) data;
                        mHandler.obtainMessage(MSG_CHAT_MESSAGE_SUC, 0, 0,
                                res).sendToTarget();
                    }

                    @Override
                    public void onError(int errorcode, String errMsg) {
                        // The error text becomes a toast in the handler; the code in arg1 is not
                        // used there.
                        mHandler.obtainMessage(MSG_CHAT_MESSAGE_ERR, errorcode,
                                0, errMsg).sendToTarget();
                    }
                });
    }
}
