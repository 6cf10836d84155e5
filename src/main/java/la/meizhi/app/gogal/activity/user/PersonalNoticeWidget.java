/*
 * Shows a paged, pull-to-refresh list of a user's live-show notices. The owner can publish, edit,
 * delete or start a live from a notice, and a viewer can subscribe, unsubscribe or share. Each
 * server call goes through CmdConnector, and its callback only posts a message; handleMessage then
 * applies the result on the handler's thread, so all view and adapter changes happen there. A
 * refresh resets mPage to 1 and replaces the adapter's items, while reaching the list end bumps
 * mPage and appends. Selection and edit mode live in the adapter's public fields checked, isEditor
 * and programId, which the click handlers, the delete request and the delete result all share.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.SubscribeInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.AddSubscribeReq;
import la.meizhi.app.gogal.proto.program.AddSubscribeRsp;
import la.meizhi.app.gogal.proto.program.DeletePrevueReq;
import la.meizhi.app.gogal.proto.program.GetPrevueListReq;
import la.meizhi.app.gogal.proto.program.GetPrevueListRsp;
import la.meizhi.app.gogal.proto.program.RemoveSubscribeReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ShareUtils;

/**
 * Acts as its own handler callback, pull-to-refresh handler, list-row and button click listener,
 * and the adapter's per-row action listener, since it passes itself to PrevueListAdapter.
 */
public class PersonalNoticeWidget extends FrameLayout implements Handler.Callback, PtrHandler,
        AdapterView.OnItemClickListener,View.OnClickListener, PrevueAndShareListener {
    /**
     * Routes replies from network callbacks to handleMessage, where the what-codes below are
     * dispatched.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    /**
     * Message codes only need to be distinct within this handler; MSG_CLOSE_PTR is the 5000 ms
     * timeout that forces the pull header closed.
     */
    private static final int ADD_SUBSCRIBE_SUC = 7;
    private static final int ADD_SUBSCRIBE_ERR = 8;
    private static final int DELETE_PREVUE_SUC = 5;
    private static final int DELETE_PREVUE_ERR = 6;
    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CLOSE_PTR = 500;
    private static final int REMOVE_SUBSCRIBE_SUC = 9;
    private static final int REMOVE_SUBSCRIBE_ERR = 10;
    /**
     * Sent as pageSize on every list request.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Request code for both publishing and modifying a notice, so the hosting activity gets the
     * same code for either result.
     */
    public static final int CODE_SKIP_PUBLISH = 1000;

    /**
     * Must be a BaseActivity, because the widget casts it for loading views, toasts, the title-bar
     * button and startActivityForResult.
     */
    private Context context;
    private PtrClassicFrameLayout mPtrFrame;
    private PagingListView mListView;
    private PrevueListAdapter mAdapter;
    private TextView mEmptyView;
    private TextView mPublishPrevue;
    private UserInfo mUserInfo;
    /**
     * 1-based page number of the latest list request; reset to 1 on refresh and incremented before
     * each load-more.
     */
    private int mPage = 1;
    /**
     * Holds whichever create or modify intent was built last.
     */
    private Intent mIntent;

    // for extra
    private boolean isHost;
    /**
     * Always the inverse of isHost; guests get no publish button, different empty-state text and a
     * guest-mode adapter.
     */
    private boolean isGuest;
    private int type;
    /**
     * Whose notices are listed; it is sent as targetUserId alongside the signed-in user's id.
     */
    private long targetUserId;
    private OnNoticeWidgetListener mOnNoticeWidgetListener;

    /**
     * Receives, after each successful refresh, whether the first page held any items.
     */
    public interface OnNoticeWidgetListener{
        void hasMore(boolean hasMore);
    }

    /**
     * Inflates and wires the views, then starts the first page load at once, so the context must
     * already be a BaseActivity that can display the results.
     */
    public PersonalNoticeWidget(@NonNull Context context, int type, boolean isHost, long targetUserId) {
        super(context);
        this.context = context;
        this.isHost = isHost;
        this.isGuest = !isHost;
        this.type = type;
        this.targetUserId = targetUserId;
        setContentView();
    }

    private void setContentView() {
        // Inflating with this as root attaches the layout directly to the widget.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_user_notice, this);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mPublishPrevue = (TextView) view.findViewById(R.id.prevue_publish);
        mPublishPrevue.setOnClickListener(this);
        mPublishPrevue.setVisibility(isGuest ? GONE : VISIBLE);

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.prevue_list_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        // Ties the header's last-update time to this instance.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Lets horizontal swipes pass through without starting a pull.
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) view.findViewById(R.id.prevue_list_listview);
        // Pauses image loading while the list is scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true, null));
        mListView.setOnItemClickListener(this);
        // Bumps mPage first so that loadPrevueList(false) asks for the next page. For example,
        // after a refresh loads page 1, the first load-more asks for page 2.
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                loadPrevueList(false);
            }
        });

        mAdapter = new PrevueListAdapter(context, type, isGuest, this);
        mListView.setAdapter(mAdapter);

        mEmptyView = (TextView) view.findViewById(R.id.prevue_empty);
    }

    /**
     * Public so that a caller can reload page 1; the constructor already calls it once.
     */
    public void initData() {
        loadPrevueList(true);
    }

    public void onStop() {}

    /**
     * Logs an analytics event, then opens the notice editor in create mode; the result goes back
     * to the hosting activity under CODE_SKIP_PUBLISH.
     */
    private void skipPublishPrevue() {
        MobclickAgent.onEvent(context, "a_personal_releasenotice");
        mIntent = new Intent(context, CreateLVBNotifyActivity.class);
        mIntent.putExtra("intent.extra.is.create.notice", true);
        ((BaseActivity)context).startActivityForResult(mIntent, CODE_SKIP_PUBLISH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 carries rsp.hasMore, where 1 means another page exists; the list view appends
            // the new items.
            case MSG_LOAD_MORE_SUC:
                boolean isLoadMoreHasMore = (msg.arg1 == 1);
                List<ProgramInfo> list3 = (List<ProgramInfo>) msg.obj;
                mListView.onFinishLoading(isLoadMoreHasMore, list3);
                break;

            // Stops paging so that the list does not keep asking for more, and closes the pull
            // header.
            case MSG_LOAD_MORE_FAIL:
                ((BaseActivity) context).hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            case MSG_REFRESH_SUC:
                ((BaseActivity) context).hideLoadingView();
                mPtrFrame.refreshComplete();
                // Uses the same arg1 convention as load-more, where 1 means more pages.
                boolean isRefreshHasMore = (msg.arg1 == 1);

                // delete前先判断是否有数据
                if (mAdapter != null && mAdapter.getCount() != 0) {
                    mAdapter.removeAllItems();
                }

                List<ProgramInfo> list4 = (List<ProgramInfo>) msg.obj;
                if (list4 != null) {

                    // The empty check below runs after this call has handed the page to the list.
                    mListView.onFinishLoading(isRefreshHasMore, list4);

                    // 无数据时显示空提示，否则显示编辑按钮
                    if (mAdapter != null && mAdapter.getCount() <= 0) {
                        if (isGuest) {
                            mEmptyView.setText(context.getString(R.string.prevue_empty_guest));
                        } else {
                            mEmptyView.setText(context.getString(R.string.prevue_empty_create));
                        }
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Only the owner gets the edit button in the title bar, and only when
                        // there are rows.
                        if (!isGuest) {
                            ((BaseActivity) context).setRightTextBtn(context.getString(R.string.btn_edit), this);
                        }
                        mEmptyView.setVisibility(View.GONE);
                    }

                    // Passes whether this page had any items, not the rsp.hasMore flag carried in
                    // arg1.
                    if (mOnNoticeWidgetListener != null){
                        mOnNoticeWidgetListener.hasMore(!list4.isEmpty());
                    }
                } else {
                    // When no list came back, the hint is shown with the text for this viewer.
                    mEmptyView.setText(context.getString(isGuest ? R.string.prevue_empty_guest : R.string.prevue_empty_create));
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                break;

            // Does the same cleanup as a failed load-more: paging stops and the header closes.
            case MSG_REFRESH_FAIL:
                ((BaseActivity) context).hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

                // Delete直播预告
            case DELETE_PREVUE_SUC:
                ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.delete_live_suc));
                ((BaseActivity) context).setRightTextBtn(context.getString(R.string.btn_edit), this);
                ((BaseActivity) context).setRightBtnTextColor(R.color.c4d4d4d);
                // Clears the selection and leaves edit mode, then reloads page 1 so that the
                // deleted notice disappears; the title button was reset to the edit label just
                // above.
                mAdapter.checked = -1;
                mAdapter.isEditor = false;
                loadPrevueList(true);
                break;

                // Delete直播预告失败
            case DELETE_PREVUE_ERR:
                ((BaseActivity) context).getToastTip().showToast(msg.obj.toString());
                break;

                // Add subscribe
            case ADD_SUBSCRIBE_SUC:
                ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.parade_live_suc));
                // obj is the subscribe record from the reply; when it is null, only the toast is
                // shown and no broadcast goes out.
                if (msg.obj != null) {
                    SubscribeInfo subscribeInfo = (SubscribeInfo) msg.obj;
                    mAdapter.updataAdd(subscribeInfo);

                    // 发送消息给直播节目单
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("action", "LiveNotify");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                break;

            case ADD_SUBSCRIBE_ERR:
                ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.parade_live_ero));
                break;

                // Remove subscribe
            case REMOVE_SUBSCRIBE_SUC:
                ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.unparade_live_suc));
                // obj is the boxed program id posted by onRemovePrevue; it is unboxed and passed
                // to the adapter to update the matching row.
                if (msg.obj != null) {
                    long remoteProgramId = (Long) msg.obj;
                    mAdapter.updataRemove(remoteProgramId);

                    // 发送消息给直播节目单
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("action", "LiveNotify");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                break;

            case REMOVE_SUBSCRIBE_ERR:
                ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.unparade_live_ero));

                break;

            // Fallback from onRefreshBegin: closes the header if no reply has done so within 5000
            // ms.
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    /**
     * Tapping the checked row clears the selection, and tapping any other row selects it. For
     * example, with checked at 2, tapping 2 gives -1 and tapping 4 gives 4. programId is updated
     * on every tap, including one that clears the selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter.checked == position) {
            mAdapter.checked = -1;
        } else {
            mAdapter.checked = position;
        }
        mAdapter.programId = mAdapter.getItemId(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Stops load-more while page 1 is fetched, and replaces any earlier timeout so that only
        // one close is pending.
        mListView.setHasMoreItems(false);
        mHandlerBinder.getHandler().removeMessages(MSG_CLOSE_PTR);
        mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
        loadPrevueList(true);
    }

    /**
     * Shared by the publish button and the title-bar button; the switch matches the title-bar
     * label, and the id check matches the publish button.
     */
    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;
        switch (tv.getText().toString().trim()) {
            // On the first label, switches the title button to the delete label and color and
            // redraws the rows in edit mode.
            case "编辑":
                tv.setText(context.getResources().getString(R.string.op_delete_img));
                ((BaseActivity) context).setRightBtnTextColor(R.color.btn_prevue_delete_color);
                mAdapter.isEditor = true;
                mAdapter.notifyDataSetChanged();
                break;
            // On the second label, deletes the selected notice, or shows a prompt when nothing is
            // checked (checked is -1).
            case "删除":
                if (mAdapter.checked >= 0) {
                    deletePrevue();
                } else {
                    ((BaseActivity) context).getToastTip().showToast(context.getString(R.string.delete_live_prompt));
                }
                break;
        }

        if (v.getId() == R.id.prevue_publish)
            skipPublishPrevue();
    }

    @Override
    public void onRemovePrevue(long programID) {
        // Returns without sending a request when isLogin reports no signed-in user.
        if (!((BaseActivity) context).isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_PREVUE)) return;
        final long uId = AppImp.getApp().getAS().getUserId();
        RemoveSubscribeReq removeSubscribeReq = new RemoveSubscribeReq();
        removeSubscribeReq.programId = programID;
        removeSubscribeReq.userId = uId;
        CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_SUBSCRIBE, removeSubscribeReq, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Posts the id boxed as a Long, which the REMOVE_SUBSCRIBE_SUC case unboxes.
                mHandlerBinder.sendMessage(REMOVE_SUBSCRIBE_SUC, Long.valueOf(programID));
            }
            @Override
            public void onError(int errcode, String errmsg) {
                mHandlerBinder.sendMessage(REMOVE_SUBSCRIBE_ERR, null);
            }
        });
    }

    @Override
    public void onPrevue(long programID) {
        // Uses the same login gate as onRemovePrevue; only the program id goes into the request.
        if (!((BaseActivity) context).isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_PREVUE)) return;
        AddSubscribeReq req = new AddSubscribeReq();
        req.programId = programID;
        CmdConnector.sendRequest(CmdCommand.CMD_ADD_SUBSCRIBE, req, AddSubscribeRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                AddSubscribeRsp rsp = (AddSubscribeRsp) response;
                // Hands the reply's subscribe record to the handler; if it is null, only a toast
                // follows.
                mHandlerBinder.sendMessage(ADD_SUBSCRIBE_SUC, rsp.subscribe);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mHandlerBinder.sendMessage(ADD_SUBSCRIBE_ERR, null);
            }
        });
    }

    @Override
    public void onShare(ProgramInfo programInfo) {
        // Formats the host's user name into the share-title template.
        String title = String.format(getResources().getString(R.string.shareParadeTitle), programInfo.user.userName);
        // prevueTime is multiplied by 1000 to get milliseconds; the helper's first two strings are
        // joined by a space and followed directly by the location.
        String[] dataTime = DateUtils.getDateByNotify(context, programInfo.prevueTime * 1000L);
        String shareText = programInfo.title + "\n" + dataTime[0] + " " + dataTime[1] + programInfo.location;
        // 分享到链接
        ShareEntity shareEntity = new ShareEntity(context.getString(R.string.app_name), title,
                shareText, "http://www.share.example/app/herald.html?id=" + programInfo.programId +
                "&type=" + CmdConnector.NETWORK, programInfo.coverPic,
                ImageLoader.getInstance().loadImageSync("drawable://2130838174"),
                0);
        ShareUtils.showShareView((BaseActivity) context, shareEntity, null);
    }

    @Override
    public void onCreateLive(ProgramInfo programInfo) {
        // A null program only logs an error; otherwise, the live start screen opens in edit-notice
        // mode with the program attached.
        if (programInfo == null) {
            Log.e("Create Live failed, the program is null");
        } else {
            Intent intent = new Intent();
            intent.setClass(context, CLVBStartActivity.class);
            intent.putExtra("intent.extra.program", programInfo);
            intent.putExtra("intent.extra.is.edit.notice", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void onModify(ProgramInfo programInfo) {
        // Follows the same flow as publishing, with the same analytics event and request code, but
        // opens the editor in edit mode with the program attached.
        MobclickAgent.onEvent(context, "a_personal_releasenotice");
        mIntent = new Intent(context, CreateLVBNotifyActivity.class);
        mIntent.putExtra("intent.extra.is.edit.notice", true);
        mIntent.putExtra("intent.extra.program", programInfo);
        ((BaseActivity)context).startActivityForResult(mIntent, CODE_SKIP_PUBLISH);
    }

    /**
     * Builds the page request from mPage and PAGE_COUNT, resetting mPage to 1 first on refresh.
     * The captured isRefresh flag decides whether replies go to the refresh codes or the load-more
     * codes.
     */
    private void loadPrevueList(final boolean isRefresh) {
        long uId = AppImp.getApp().getAS().getUserId();
        if (isRefresh) mPage = 1;
        GetPrevueListReq req = new GetPrevueListReq();
        req.pageSize = PAGE_COUNT;
        req.pageNum = mPage;
        req.targetUserId = targetUserId;
        req.userId = uId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_PREVUE_LIST, req, GetPrevueListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                GetPrevueListRsp rsp = (GetPrevueListRsp) response;
                // hasMore and total ride in arg1 and arg2, and the item list in obj.
                mHandlerBinder.getHandler()
                        .obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC,
                                rsp.hasMore, rsp.total, rsp.datalist)
                        .sendToTarget();
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // The error code goes in arg1; the fail cases do not read it.
                mHandlerBinder.getHandler()
                        .obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL, errcode, 0)
                        .sendToTarget();
            }
        });
    }

    /**
     * Deletes the notice whose id the last row tap stored. On success, the handler reloads page 1;
     * on failure, the server's message is shown as a toast.
     */
    private void deletePrevue() {
        DeletePrevueReq req = new DeletePrevueReq();
        req.programId = mAdapter.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_DELETE_PREVUE, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                mHandlerBinder.sendMessage(DELETE_PREVUE_SUC, null);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mHandlerBinder.sendMessage(DELETE_PREVUE_ERR, errmsg);
            }
        });
    }

    public void setOnNoticeWidgetListener(OnNoticeWidgetListener onNoticeWidgetListener) {
        mOnNoticeWidgetListener = onNoticeWidgetListener;
    }
}
