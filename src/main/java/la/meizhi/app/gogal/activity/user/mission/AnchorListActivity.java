/*
 * Shows one task's anchors as a paged list, either the sign-up list or the chosen list, and lets
 * the user pick an anchor from it. onCreate reads the source page and task id from the intent, and
 * these set the title and which endpoint getLists calls. Pulling down reloads page 1, and
 * scrolling to the end loads page refreshPage. Network callbacks only post messages to the
 * activity handler, and handleMsg then updates the loading dialog, the pull header and the paging
 * list. A successful pick through chooseAnchor reloads the list from page 1.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.drabetec.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorRsp;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 任务报名红人列表
 */
public class AnchorListActivity extends BaseActivity implements PtrHandler {
    /**
     * Intent extra keys read in onCreate; INTENT_FROM carries one of the three INTENT_FROM_*
     * values below, which are also passed to the adapter.
     */
    public static final String INTENT_FROM = "from"; //fromType,从哪儿跳转过来
    public static final String INTENT_TASK_ID = "taskId"; //taskId
    public static final int INTENT_FROM_APPLY = 0;
    public static final int INTENT_FROM_FILT = 1;
    public static final int INTENT_FROM_ACCEPT = 2;
    private PtrClassicFrameLayout mPtrClassic;
    private PagingListView mPagingListView;
    private AnchorListAdapter adapter;
    /**
     * from keeps the raw source value for the adapter; isAnchorApply picks the endpoint: true
     * requests the chosen list (ChooseAnchorListReq), false the sign-up list (ApplyAnchorListReq).
     */
    private int from;
    private boolean isAnchorApply;
    private long taskId;//任务id
    /**
     * Page number for the next load-more request; it starts at 1, is incremented before each
     * load-more, and is reset to 1 on pull-to-refresh and after a successful pick.
     */
    private int refreshPage = 1;
    /**
     * Handler message codes, one per outcome of each request; each code is its own case in
     * handleMsg.
     */
    private static final int MSG_LOAD_APPLY_SUC = 2;
    private static final int MSG_LOAD_APPLY_FAIL = 3;
    private static final int MSG_REFRESH_APPLY_SUC = 4;
    private static final int MSG_REFRESH_APPLY_FAIL = 5;

    private static final int MSG_LOAD_ANCHOR_SUC = 6;
    private static final int MSG_LOAD_ANCHOR_FAIL = 7;
    private static final int MSG_REFRESH_ANCHOR_SUC = 8;
    private static final int MSG_REFRESH_ANCHOR_FAIL = 9;

    /**
     * Posted five seconds after a pull starts so the header closes even if no reply arrives.
     */
    private static final int MSG_CLOSE_PTR = 10;

    private static final int MSG_CHOOSE_ANCHOR_SUC = 11;
    private static final int MSG_CHOOSE_ANCHOR_FAIL = 12;
    /**
     * Last pick event, stored by onPickListener before the choose request is sent.
     */
    private boolean returnIsPick;
    private List<TaskAnchorInfo> returnInfos;
    private int returnPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to INTENT_FROM_APPLY, and a missing task id falls back to 0.
        from = getIntent().getIntExtra(INTENT_FROM, INTENT_FROM_APPLY);
        taskId = getIntent().getLongExtra(INTENT_TASK_ID, 0);
        setContentView(R.layout.activity_anchor_list);
        //根据来源页面决定标题及列表类型
        if (from == INTENT_FROM_APPLY) {
            isAnchorApply = false;
            setTitleText("已报名红人");
        } else if (from == INTENT_FROM_FILT) {
            isAnchorApply = true;
            setTitleText("已筛选红人");
        } else if (from == INTENT_FROM_ACCEPT) {
            // isAnchorApply keeps its default false here, so this source also loads the sign-up
            // list.
            setTitleText("已报名红人");
        }
        //电话按钮点击暂无操作
        setRightBtnBg(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2000 is returned to the caller whenever the left button closes the
                // screen.
                setResult(2000);
                finish();
            }
        });

        initView();
    }

    private void initView() {
        mPtrClassic = (PtrClassicFrameLayout) findViewById(R.id.anchor_prt_classic);
        mPagingListView = (PagingListView) findViewById(R.id.anchor_paging_list);
        // The activity itself is the PtrHandler, so checkCanDoRefresh and onRefreshBegin below
        // drive pull-to-refresh.
        mPtrClassic.setPtrHandler(this);
        mPtrClassic.setLastUpdateTimeRelateObject(this);
        // Pauses image loading while the list scrolls or flings.
        mPagingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));

        mPagingListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The increment comes before the request, so the first load-more after the initial
                // page asks for page 2 and the next one for page 3.
                refreshPage += 1;
                getLists(isAnchorApply, false, taskId);
            }
        });

        // The adapter gets the source value so it can decide per row whether the pick button is
        // visible.
        adapter = new AnchorListAdapter(this, from);
        mPagingListView.setAdapter(adapter);

        adapter.setOnPickListener(onPickListener);

        // The initial load counts as a refresh, so it asks for page 1 and its success clears the
        // adapter first.
        getLists(isAnchorApply, true, taskId);
    }

    /**
     * 任务报名红人列表点击监听
     */
    AnchorListAdapter.OnPickListener onPickListener = new AnchorListAdapter.OnPickListener() {

        @Override
        public void onPick(List<TaskAnchorInfo> infos, int position, boolean isPick) {
            // Kept in fields; the choose request itself needs only the tapped row's task id and
            // user id.
            returnInfos = infos;
            returnPosition = position;
            returnIsPick = isPick;

            TaskAnchorInfo anchorInfo = infos.get(position);
            // ChooseAnchorReq takes a list of user ids, so the single tapped user is wrapped in a
            // one-element list.
            List<Long> list = new ArrayList<>();
            list.add(anchorInfo.userId);
            chooseAnchor(anchorInfo.taskId, list);
        }

        @Override
        public void onPic(UserInfo userInfo) {
            // The adapter can pass null when a row has no user info; then nothing is tracked and
            // no profile opens.
            if (userInfo != null) {
                // Records the avatar tap with both analytics SDKs before opening the user's page.
                StatService.trackCustomEvent(AnchorListActivity.this, "a_main_user_head","主界面 头像");
                MobclickAgent.onEvent(AnchorListActivity.this, "a_trailer_portrait");

                ActivityHelper.showUser(AnchorListActivity.this, userInfo);
            }
        }
    };
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Lets a pull start only when the list is at its top, using the library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting here means the first load-more after a refresh asks for page 2 again.
        refreshPage = 1;
        getLists(isAnchorApply, true, taskId);

        // Removing any pending close first stops repeated pulls from stacking timers, and the
        // delayed MSG_CLOSE_PTR collapses the header after 5 seconds even without a reply.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
    }

    //获取红人列表信息
    private void getLists(final boolean isAnchor, final boolean isRefresh, long taskId) {
        // Shown for every list request and dismissed in each success and failure case of
        // handleMsg.
        getProgressTip().showLoadingDialog("加载中···");
        // Only one of the two requests is built; the other stays null, and the ternaries below
        // keep the command, request and response class matched to isAnchor.
        ApplyAnchorListReq applyReq = null;
        ChooseAnchorListReq req = null;
        if (isAnchor) {
            req = new ChooseAnchorListReq();
            // A refresh asks for page 1 whatever refreshPage holds; the page size is fixed at 15.
            req.pageNum = isRefresh ? 1 : refreshPage;
            req.pageSize = 15;
            req.taskId = taskId;
        } else {
            applyReq = new ApplyAnchorListReq();
            applyReq.pageNum = isRefresh ? 1 : refreshPage;
            applyReq.pageSize = 15;
            applyReq.taskId = taskId;
        }

        // The callback does no UI work itself; it turns the reply into a handler message whose
        // code encodes the list type and refresh versus load-more.
        CmdConnector.sendRequest(isAnchor ? CmdCommand.CMD_CHOOSE_ANCHOR_LIST : CmdCommand.CMD_APPLY_ANCHOR_LIST, isAnchor ? req : applyReq, isAnchor ? ChooseAnchorListRsp.class : ApplyAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (isAnchor) {
                    ChooseAnchorListRsp temp = (ChooseAnchorListRsp) data;
                    int msgType = isRefresh ? MSG_REFRESH_ANCHOR_SUC : MSG_LOAD_ANCHOR_SUC;
                    // hasMore goes into arg1 and total into arg2; handleMsg treats arg1 equal to 1
                    // as more pages available and does not read arg2.
                    getHandler().obtainMessage(msgType, temp.hasMore, temp.total, temp.taskAnchorInfoList).sendToTarget();
                } else {
                    ApplyAnchorListRsp temp = (ApplyAnchorListRsp) data;
                    int msgType = isRefresh ? MSG_REFRESH_APPLY_SUC : MSG_LOAD_APPLY_SUC;
                    getHandler().obtainMessage(msgType, temp.hasMore, temp.total, temp.taskAnchorInfoList).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (isAnchor) {
                    int msgType = isRefresh ? MSG_REFRESH_ANCHOR_FAIL : MSG_LOAD_ANCHOR_FAIL;
                    // Posts only the error code through the base-class helper; the server message
                    // is not passed on for list errors.
                    sendMessage(msgType, error, 0);
                } else {
                    int msgType = isRefresh ? MSG_REFRESH_APPLY_FAIL : MSG_LOAD_APPLY_FAIL;
                    sendMessage(msgType, error, 0);
                }
            }
        });
    }

    /**
     * 选择红人的请求
     *
     * @param taskId  任务的id
     * @param userIds 选择红人的id(从点击事件的位置)
     */
    public void chooseAnchor(long taskId, List<Long> userIds) {
        // Both outcomes of this request are handled in handleMsg, through MSG_CHOOSE_ANCHOR_SUC
        // and MSG_CHOOSE_ANCHOR_FAIL.
        ChooseAnchorReq req = new ChooseAnchorReq();
        req.taskId = taskId;
        req.userIds = userIds;
        CmdConnector.sendRequest(CmdCommand.CMD_CHOOSE_ANCHOR, req, ChooseAnchorRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Message msg = new Message();
                msg.what = MSG_CHOOSE_ANCHOR_SUC;
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(int error, String msg) {
                Message message = new Message();
                message.what = MSG_CHOOSE_ANCHOR_FAIL;
                message.arg1 = error;
                // The server message travels in obj so that the failure case can show it as a
                // toast.
                message.obj = msg;
                getHandler().sendMessage(message);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        List<TaskAnchorInfo> datas;
        boolean status;
        switch (msg.what) {
            case MSG_LOAD_APPLY_SUC:
                getProgressTip().dismissLoadingDialog();
                // For load-more, onFinishLoading adds the new rows after the existing ones, and
                // arg1 equal to 1 keeps paging enabled.
                status = msg.arg1 == 1;
                datas = (List<TaskAnchorInfo>) msg.obj;
                if (datas != null) {
                    mPagingListView.onFinishLoading(status, datas);
                }
                break;
            case MSG_LOAD_APPLY_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                // Each failure case disables load-more and ends the pull header, whether or not a
                // pull was in progress.
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_REFRESH_APPLY_SUC:
                // Clearing before onFinishLoading makes the refreshed page replace the list
                // instead of being appended to it.
                adapter.removeAllItems();
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPtrClassic.refreshComplete();

                status = msg.arg1 == 1;
                datas = (List<TaskAnchorInfo>) msg.obj;
                if (datas != null) {
                    mPagingListView.onFinishLoading(status, datas);
                }
                break;
            case MSG_REFRESH_APPLY_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_LOAD_ANCHOR_SUC:
                getProgressTip().dismissLoadingDialog();
                status = msg.arg1 == 1;
                datas = (List<TaskAnchorInfo>) msg.obj;
                mPagingListView.onFinishLoading(status, datas);
                break;
            case MSG_LOAD_ANCHOR_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_REFRESH_ANCHOR_SUC:
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPtrClassic.refreshComplete();
                status = msg.arg1 == 1;
                // As in MSG_REFRESH_APPLY_SUC, the old rows are dropped before page 1 is added.
                adapter.removeAllItems();
                datas = (List<TaskAnchorInfo>) msg.obj;

                mPagingListView.onFinishLoading(status, datas);
                break;
            case MSG_REFRESH_ANCHOR_FAIL:
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_CHOOSE_ANCHOR_SUC:
                // After a successful pick the list is reloaded from page 1, so the picked row's
                // new state comes from the server.
                refreshPage = 1;
                getLists(isAnchorApply, true, taskId);
                break;
            case MSG_CHOOSE_ANCHOR_FAIL:
                // Appending an empty string turns the server message in obj into text for the
                // toast.
                getToastTip().showToast(msg.obj + "");
                break;
            case MSG_CLOSE_PTR:
                mPtrClassic.refreshComplete();
                break;

            default:
                break;
        }
    }

}
