/*
 * Shows a paged list of upcoming live-show notices (HeraldInfo) with pull-to-refresh, and lets the
 * user subscribe, unsubscribe and share each one. List pages come from loadLiveNotify through
 * CmdConnector, and each network callback only posts a Message to the activity handler, so
 * handleMsg makes the resulting list and toast updates. A refresh resets mPage to 1 and clears the
 * adapter when the answer arrives, while load-more increments mPage and appends. Subscribing needs
 * a logged-in user with a bound phone; without a phone the CheckPhoneUtils dialog runs first. A
 * successful subscribe or unsubscribe triggers a full reload.
 */
package la.meizhi.app.gogal.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.OrderLiveNotifyRsp;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.GetHeraldListMoreReq;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ShareUtils;

/**
 * Registered as the PtrHandler of the pull-to-refresh frame, which calls checkCanDoRefresh to
 * decide if a pull may start and onRefreshBegin when it does.
 */
public class OrderLiveActivity extends BaseActivity implements PtrHandler {

    private PtrClassicFrameLayout mClassicFrameLayout;
    private PagingListView mRecyclerView;
    /**
     * One-based page of the next list request; a refresh sets it back to 1, and each load-more
     * adds one before requesting.
     */
    private int mPage = 1;
    private OrderLiveAdapter mAdapter;

    /**
     * Message codes for handleMsg: 1 and 2 answer load-more pages, 7 and 8 answer refreshes, and 3
     * to 6 answer subscribe and unsubscribe requests.
     */
    private static final int ORDER_LIVE_GET_SUCCESS = 1;
    private static final int ORDER_LIVE_GET_FAIL = 2;
    private static final int ADD_SUBSCRIBE_SUC = 3;
    private static final int ADD_SUBSCRIBE_ERR = 4;
    private static final int REMOVE_SUBSCRIBE_SUC = 5;
    private static final int REMOVE_SUBSCRIBE_ERR = 6;
    private static final int MSG_REFRESH_SUC = 7;
    private static final int MSG_REFRESH_FAL = 8;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_live);
        setTitleText(R.string.order_live_title);
        setTitleColor(R.color.order_more_title_bgc);

        initView();
        // The first load is a refresh, so page 1 is requested and the answer arrives as
        // MSG_REFRESH_SUC or MSG_REFRESH_FAL.
        loadData(true);
    }

    private void initView() {
        mClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.order_list_frame);
        // This activity decides and handles pulls; setLastUpdateTimeRelateObject keys the frame's
        // last-update time to this activity, and horizontal drags don't start a pull.
        mClassicFrameLayout.setPtrHandler(this);
        mClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mClassicFrameLayout.disableWhenHorizontalMove(true);

        mRecyclerView = (PagingListView) findViewById(R.id.order_list_recycler);
        // PauseOnScrollListener pauses ImageLoader while the list is dragged or flung, and passes
        // each scroll event on to mOnScrollListener.
        mRecyclerView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
        mRecyclerView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Increment before loading so the request asks for the next page; loadData(false)
                // keeps mPage, so after page 1 this requests page 2.
                mPage++;
                loadData(false);
            }
        });

        mAdapter = new OrderLiveAdapter(OrderLiveActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        // Item buttons: the order click goes through the checkBindPhone dialog, share opens the
        // share view directly, and subscribe toggles the subscription.
        mAdapter.setOnOrderClickListener(new OnOrderClickListener() {
            @Override
            public void OnOrderClick(HeraldInfo herald, int position) {
                checkBindPhone(OrderLiveActivity.this, herald, null);
            }

            @Override
            public void onShareClick(HeraldInfo herald, int position) {
                // The share title fills the user name into the shareParadeTitle pattern.
                String title = String.format(getResources().getString(R.string.shareParadeTitle), herald.info.user.userName);
                // prevueTime is multiplied by 1000L, so the product is a long and a value like
                // 1,500,000,000 gives 1,500,000,000,000 instead of wrapping as an int; the first
                // two date parts are joined without a space here.
                String[] timeArr = DateUtils.getDateByNotify(OrderLiveActivity.this, herald.info.prevueTime * 1000L);
                String content = herald.info.title + "\n" + timeArr[0] + timeArr[1] +
                        herald.info.location;
                // The share link carries the programId and CmdConnector.NETWORK as query values,
                // and the cover picture plus a bundled drawable, loaded synchronously, are passed
                // as image arguments.
                ShareEntity se = new ShareEntity(getString(R.string.app_name),
                        title, content, "http://www.share-host.example/app/herald.html?id=" + herald.info.programId
                        + "&type=" + CmdConnector.NETWORK,
                        herald.info.coverPic,
                        ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                        0);
                ShareUtils.showShareView(OrderLiveActivity.this, se, null);
            }

            @Override
            public void onSubscribe(final HeraldInfo herald, int position) {
                // Nothing below runs unless isLogin returns true for the home-notify entry point.
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                    String phoneNum = AppImp.getApp().getUS().getUserInfo().phoneNum;
                    // A null or empty phone number means no bound phone: the CheckPhoneUtils
                    // dialog is shown, and the subscribe toggle waits until onMatchSuccess.
                    if ((phoneNum == null) || ("".equals(phoneNum))) {
                        CheckPhoneUtils.shareDialogView(OrderLiveActivity.this, herald);
                        CheckPhoneUtils.setOnMatchCodeListener(new OnMatchCodeListener() {
                            @Override
                            public void onMatchSuccess() {
                                // When isTaked is 1 the call is RemovePrevue; any other value
                                // calls Prevue.
                                if (herald.info.isTaked == 1) {
                                    RemovePrevue(herald.info.programId);
                                } else {
                                    Prevue(herald.info.programId);
                                }
                            }

                            @Override
                            public void onMatchFail(int error, String msg) {
                                // Maps the failure code to a toast: an already-registered phone, a
                                // wrong or expired code, 11000 for the hourly code limit, and
                                // anything else a busy-server message.
                                switch (error) {
                                    case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
                                        getToastTip().showToast("手机号码已经被注册");
                                        break;
                                    case ErrorCode.ERROR_SVR_VERIFY_CODE:
                                        getToastTip().showToast("验证码不正确或者失效");
                                        break;
                                    case 11000:
                                        getToastTip().showToast("同一号码每小时只能获取三次验证码");
                                        break;
                                    default:
                                        getToastTip().showToast("服务器繁忙");
                                        break;
                                }
                            }
                        }
                        );
                    } else {
                        if (herald.info.isTaked == 1) {
                            RemovePrevue(herald.info.programId);
                        } else {
                            Prevue(herald.info.programId);
                        }
                    }

                    // The order dialog is dismissed right after either branch starts, without
                    // waiting for phone verification or the network answer.
                    OrderShareUtils.dismiss();
                }
            }
        });
    }



    /**
     * isRefersh true restarts at page 1; false requests the page already held in mPage, and
     * loadLiveNotify tags the answer with the same flag.
     */
    protected void loadData(boolean isRefersh) {
        if (isRefersh) {
            mPage = 1;
        }

        loadLiveNotify(mPage, isRefersh);

    }

    /**
     * Last list scroll offsets, written by mOnScrollListener when the list goes idle.
     */
    public int scrolledX = 0;
    public int scrolledY = 0;
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Positions are captured only once scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE) {
                //停止滚动时记录当前滚动位置
                scrolledX = mRecyclerView.getScrollX();
                scrolledY = mRecyclerView.getScrollY();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void setTitleText(int resId) {
        super.setTitleText(resId);
    }

    @Override
    @Deprecated
    public void setTitleColor(int textColor) {
        super.setTitleColor(textColor);
    }

    /**
     * Sends an add-subscribe request; success posts ADD_SUBSCRIBE_SUC with rsp.subscribe as obj,
     * and failure posts ADD_SUBSCRIBE_ERR without the server's code or message.
     */
    private void Prevue(final long programID) {
        AddSubscribeReq req = new AddSubscribeReq();
        req.programId = programID;
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_SUBSCRIBE, req, AddSubscribeRsp.class, new CmdCallback() {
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
     * Sends a remove-subscribe request with the user id from getAS(); success posts the program id
     * with REMOVE_SUBSCRIBE_SUC.
     */
    public void RemovePrevue(final long programID) {
        final long userId = AppImp.getApp().getAS().getUserId();
        RemoveSubscribeReq req = new RemoveSubscribeReq();
        req.programId = programID;
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_SUBSCRIBE, req, BaseResponse.class, new CmdCallback() {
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
     * Requests one page of four notices for the current user; isRefresh only chooses the message
     * code, so the answer reaches either the refresh branch or the append branch of handleMsg.
     */
    private void loadLiveNotify(int pageNum, final boolean isRefresh) {
        final long userId = AppImp.getApp().getAS().getUserId();
        GetHeraldListMoreReq req = new GetHeraldListMoreReq();
        req.userId = userId;
        req.pageNum = pageNum;
        req.pageSize = 4;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_LIVE_MORE_NOTIFY_LIST, req, OrderLiveNotifyRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                OrderLiveNotifyRsp rsp = (OrderLiveNotifyRsp) data;
                // arg1 carries hasMore, arg2 the total and obj the page list; handleMsg treats
                // hasMore as true only when it equals 1.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : ORDER_LIVE_GET_SUCCESS,
                        rsp.hasMore, rsp.total, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code rides in arg1; handleMsg's failure branches don't read it.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAL : ORDER_LIVE_GET_FAIL, error, 0).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // The base class sees every message first, then this switch handles this screen's codes;
        // any other code, such as MSG_CLOSE_PTR, falls to default here.
        super.handleMsg(msg);
        switch (msg.what) {
            case ORDER_LIVE_GET_SUCCESS:
                // Load-more answer: onFinishLoading takes the page and hasMore, and a null list
                // leaves the list untouched.
                boolean hasMore = (msg.arg1 == 1);
                if (msg.obj != null) {
                    List<HeraldInfo> list = (List<HeraldInfo>) msg.obj;
                    mRecyclerView.onFinishLoading(hasMore, list);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // A failed page load stops further paging, ends any pull and hides the whole list.
            case ORDER_LIVE_GET_FAIL:
                hideLoadingView();
                mRecyclerView.setHasMoreItems(false);
                mClassicFrameLayout.refreshComplete();
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ADD_SUBSCRIBE_SUC:
                getToastTip().showToast("预约成功，请留意直播开播的短信通知");
                // Reload from page 1 so the changed isTaked state shows in the list.
                loadData(true);
                break;
            case ADD_SUBSCRIBE_ERR:
                getToastTip().showToast("预约失败");
                break;
            case REMOVE_SUBSCRIBE_SUC:
                // The same full reload after unsubscribing, with no toast.
                loadData(true);
                break;
            case REMOVE_SUBSCRIBE_ERR:
                getToastTip().showToast("取消预约失败");
                break;
            case MSG_REFRESH_SUC:
                // Refresh answer: end the loading view and the pull, and show the list again in
                // case a failed page load hid it, before its contents are replaced.
                hideLoadingView();
                mClassicFrameLayout.refreshComplete();
                mRecyclerView.setVisibility(View.VISIBLE);
                boolean hasMore3 = (msg.arg1 == 1);

                //刷新时先清空已有数据
                mAdapter.removeAllItems();
                if (msg.obj != null) {
                    List<HeraldInfo> list3 = (List<HeraldInfo>) msg.obj;
                    mRecyclerView.onFinishLoading(hasMore3, list3);
                }
                mRecyclerView.computeScroll();
                break;
            // Unlike a failed page load, a failed refresh keeps the current list visible.
            case MSG_REFRESH_FAL:
                hideLoadingView();
                mRecyclerView.setHasMoreItems(false);
                mClassicFrameLayout.refreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 校验绑定手机
     */

    protected void checkBindPhone(Activity activity, final HeraldInfo mHeraldInfo, ProgramInfo program) {
        // Opens the OrderShareUtils dialog for this notice. Its order action repeats the login
        // check, phone binding and subscribe toggle from onSubscribe. Its share action builds the
        // same share entity, but with a space between the two date parts.
        OrderShareUtils.shareDialogView(OrderLiveActivity.this, mHeraldInfo);
        OrderShareUtils.setOnHanlerNotifyListener(new OnHanlerNotifyListener() {
            @Override
            public void onNotifyOrder(HeraldInfo info) {
                if (isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_NOTIFY)) {
                    String phoneNum = AppImp.getApp().getUS().getUserInfo().phoneNum;
                    if ((phoneNum == null) || ("".equals(phoneNum))) {
                        CheckPhoneUtils.shareDialogView(OrderLiveActivity.this, mHeraldInfo);
                        CheckPhoneUtils.setOnMatchCodeListener(new OnMatchCodeListener() {
                            @Override
                            public void onMatchSuccess() {
                                if (mHeraldInfo.info.isTaked == 1) {
                                    RemovePrevue(mHeraldInfo.info.programId);
                                } else {
                                    Prevue(mHeraldInfo.info.programId);
                                }
                            }

                            @Override
                            public void onMatchFail(int error, String msg) {
                                switch (error) {
                                    case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
                                        getToastTip().showToast("手机号码已经被注册");
                                        break;
                                    case ErrorCode.ERROR_SVR_VERIFY_CODE:
                                        getToastTip().showToast("验证码不正确或者失效");
                                        break;
                                    case 11000:
                                        getToastTip().showToast("同一号码每小时只能获取三次验证码");
                                        break;
                                    default:
                                        getToastTip().showToast("服务器繁忙");
                                        break;
                                }
                            }
                        });
                    } else {
                        if (mHeraldInfo.info.isTaked == 1) {
                            RemovePrevue(mHeraldInfo.info.programId);
                        } else {
                            Prevue(mHeraldInfo.info.programId);
                        }
                    }

                    // Closes the order dialog after either branch, even while the phone dialog is
                    // still open.
                    OrderShareUtils.dismiss();
                }
            }

            @Override
            public void onNotifyShare(HeraldInfo mHeraldInfo) {
                String title = String.format(getResources().getString(R.string.shareParadeTitle), mHeraldInfo.info.user.userName);
                // Uses the application context for date formatting and the app name, with the same
                // 1000L long scaling as the item share.
                String[] timeArr = DateUtils.getDateByNotify(getApplicationContext(), mHeraldInfo.info.prevueTime * 1000L);
                String content = mHeraldInfo.info.title + "\n" + timeArr[0] + " " + timeArr[1] +
                        mHeraldInfo.info.location;
                ShareEntity se = new ShareEntity(getApplicationContext().getString(R.string.app_name),
                        title, content,
                        "http://www.share-host.example/app/herald.html?id=" + mHeraldInfo.info.programId
                        + "&type=" + CmdConnector.NETWORK,
                        mHeraldInfo.info.coverPic,
                        ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                        0);
                ShareUtils.showShareView(OrderLiveActivity.this, se, null);
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        // A pull may start only when PtrDefaultHandler finds the content scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is turned off while refreshing; onFinishLoading gets the new hasMore value when
        // the answer arrives.
        mRecyclerView.setHasMoreItems(false);
        // Any pending MSG_CLOSE_PTR is removed before a new one is queued 5000 ms later, so
        // repeated pulls keep a single pending timer.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
        loadData(true);
    }

    /**
     * Handler code for the pull timer, kept apart from the 1 to 8 range used by the data messages.
     */
    private static final int MSG_CLOSE_PTR = 500;

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
