/*
 * Builds a user's personal page as a pull-to-refresh frame holding a header widget above a host
 * widget, and keeps both fed from two server calls. onResume, and each pull, lead to a user-info
 * request and a card-details request, whose callbacks post messages that handleMessage applies on
 * the handler thread. A user-info reply rebinds both widgets and recomputes isAnchor. A
 * card-details reply rebinds both widgets and closes the pull header, and a card-details error
 * also closes it. A pull does not fetch at once; it schedules the fetch 5000 ms later.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;

public class PersonalPageFramLayout extends FrameLayout implements Handler.Callback, PtrHandler {
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    /**
     * Posted 5000 ms after a pull starts; handling it reloads both data sets rather than just
     * closing the header.
     */
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_GET_CART_TOTAL_SUC = 2;
    private static final int MSG_GET_CART_TOTAL_FAIL = 3;
    private static final int MSG_USER_CARD_DETAILS_SUC = 4;
    private static final int MSG_USER_CARD_DETAILS_ERR = 5;
    private static final int MSG_USER_INFO_SUC = 6;
    private static final int MSG_USER_INFO_ERR = 7;

    private Context context;
    private PtrClassicFrameLayout mUserPagePtrFrame;
    private LinearLayout mUserPageHeadLayout;

    // data
    private boolean isHost;
    private long userId;
    private UserInfo mUserInfo;
    /**
     * Holds the latest values from the server replies; they are written only in handleMessage.
     */
    private UserCardInfo mUserCardInfo;
    private ProgramRoom mProgramRoom;

    /**
     * Set from role == 1 by the first constructor or passed in by the second, and recomputed on
     * each user-info reply; the host widget is created with the value known at construction.
     */
    private boolean isAnchor;

    // widget
    private PersonalPageHeadWidget pageHeadWidget = null;
    private PersonalPageHostWidget pageHostWidget = null;

    /**
     * Requires a non-null userInfo with a non-null role, because role is unboxed here.
     */
    public PersonalPageFramLayout(Context context, boolean isHost, long userId, UserInfo userInfo) {
        super(context);
        this.context = context;
        this.isHost = isHost;
        this.userId = userId;
        this.mUserInfo = userInfo;
        isAnchor = mUserInfo.role.intValue() == 1;
        setContentView();
    }

    /**
     * Takes the anchor flag as given instead of reading it from userInfo.
     */
    public PersonalPageFramLayout(Context context, boolean isHost, long userId, UserInfo userInfo, boolean isAnchor) {
        super(context);
        this.context = context;
        this.isHost = isHost;
        this.userId = userId;
        this.mUserInfo = userInfo;
        this.isAnchor = isAnchor;
        setContentView();
    }


    /**
     * Inflates into this frame and builds the child widgets but fetches nothing, so data arrives
     * only after onResume or a pull.
     */
    public void setContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_layout_user_page, this);
        initView(view);
    }

    private void initView(View view) {
        mUserPagePtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.user_page_ptr_frame);
        mUserPagePtrFrame.setPtrHandler(this);
        mUserPagePtrFrame.setLastUpdateTimeRelateObject(this);
        mUserPagePtrFrame.setPullToRefresh(true);
        mUserPageHeadLayout = (LinearLayout) view.findViewById(R.id.user_page_head_layout);
        // Order matters: the header is added before the host widget, so it sits above it in the
        // linear layout.
        initHeadView(mUserPageHeadLayout);
        initHostView(mUserPageHeadLayout);
    }

    private void initHeadView(LinearLayout parent) {
        // The header widget receives the inverse of isHost.
        pageHeadWidget = new PersonalPageHeadWidget(context, !isHost);
        parent.addView(pageHeadWidget);
    }

    private void initHostView(LinearLayout parent) {
        pageHostWidget = new PersonalPageHostWidget(context, isHost, isAnchor);
        parent.addView(pageHostWidget);
        // Resets the host widget before any server data is bound.
        pageHostWidget.resetData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Replaces any pending reload so that repeated pulls lead to a single fetch.
        mHandlerBinder.getHandler().removeMessages(MSG_CLOSE_PTR);
        mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
    }


    public void onActivityCreated(Activity activity) {}

    /**
     * Fires both requests without waiting on each other; each reply is applied on its own, so
     * their arrival order does not matter.
     */
    public void onResume() {
        loadUserInfo(userId);
        loadRederCard(userId);
    }

    public void refreshUserInfo() {}

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE_PTR:
                // load data here
                loadUserInfo(userId);
                loadRederCard(userId);
                break;

            case MSG_USER_CARD_DETAILS_SUC:
                ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                // The header closes only here or on a card-details error; a user-info reply leaves
                // it open.
                mUserPagePtrFrame.refreshComplete();
                mUserCardInfo = (UserCardInfo) msg.obj;
                pageHeadWidget.bindUserCardInfo(mUserCardInfo);
                pageHostWidget.bindData(mUserCardInfo);
                break;
            case MSG_USER_CARD_DETAILS_ERR:
                mUserPagePtrFrame.refreshComplete();
                break;

            case MSG_USER_INFO_SUC:
                GetUserInfoRsp rsp = (GetUserInfoRsp) msg.obj;
                mUserInfo = rsp.userInfo;
                mProgramRoom = rsp.programRoom;

                // Recomputed from the fresh role, while the host widget keeps the flag it was
                // built with.
                isAnchor = mUserInfo.role.intValue() == 1;

                pageHeadWidget.bindUserInfo(mUserInfo, mProgramRoom);
                pageHostWidget.bindData(mUserInfo, mProgramRoom);
                break;

        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    /**
     * Sends the given id as both target and requesting user, and posts the whole reply object in
     * obj for the handler to unpack.
     */
    public void loadUserInfo(final long userId) {
        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId = userId;
        req.userId = userId;

        CmdConnector.sendRequest(CmdCommand.CMD_USER_INFO_V4, req, GetUserInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                final GetUserInfoRsp rsp = (GetUserInfoRsp) response;
                mHandlerBinder.getHandler()
                        .obtainMessage(MSG_USER_INFO_SUC, 0, 0, rsp)
                        .sendToTarget();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mHandlerBinder.getHandler()
                        .obtainMessage(MSG_USER_INFO_ERR, errcode, 0, errmsg)
                        .sendToTarget();
            }
        });
    }

    /**
     * Fetches card details for userId and posts only the reply's card info; on error, it posts the
     * code and message, and the handler just closes the header.
     */
    public void loadRederCard(final long userId) {
        UserCardDetailsReq req = new UserCardDetailsReq();
        req.userId = userId;

        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS, req, UserCardDetailsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                UserCardDetailsRsp rsp = (UserCardDetailsRsp) response;
                mHandlerBinder.getHandler()
                        .obtainMessage(MSG_USER_CARD_DETAILS_SUC, 0, 0, rsp.userCardInfo)
                        .sendToTarget();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mHandlerBinder.getHandler()
                        .obtainMessage(MSG_USER_CARD_DETAILS_ERR, errcode, 0, errmsg)
                        .sendToTarget();
            }
        });
    }
}
