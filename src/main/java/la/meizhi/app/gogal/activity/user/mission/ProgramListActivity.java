/*
 * Lets the user pick one of their own live programs and submit it as the result of the task whose
 * id arrives in the "taskId" intent extra. Programs load ten per page, on pull-to-refresh or when
 * the list asks for more items. Network callbacks only post messages, and handleMsg does all list,
 * dialog and refresh-header updates. mPage holds the last page requested: it is reset to 1 on
 * refresh, raised before a load-more and lowered again if that load fails. A successful submit
 * sets CODE_FROM_PROGRAM_LIST as the result and finishes the activity.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.UserProgramListAdapter;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetUserProgramListReq;
import la.meizhi.app.gogal.proto.GetUserProgramListRsp;
import la.meizhi.app.gogal.proto.mission.SubmitTaskReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class ProgramListActivity extends BaseActivity implements PtrHandler,
        AdapterView.OnItemClickListener {


    public static final int ADAPTER_TYPE_MISSION = -2;

    /**
     * Fallback that closes the pull-to-refresh header five seconds after a refresh starts, even if
     * no reply has arrived.
     */
    private static final int MSG_CLOSE_PTR = 1;

    private static final int MSG_REFRESH_SUC = 2;
    private static final int MSG_REFRESH_ERR = 3;

    private static final int MSG_LOAD_MORE_SUC = 4;
    private static final int MSG_LOAD_MORE_ERR = 5;

    private static final int MSG_SUBLIT_TASK_SUC=6;
    private static final int MSG_SUBLIT_TASK_ERR=7;

    /**
     * Sent as pageSize, so page 3 covers items 21 to 30.
     */
    private static final int PAGE_COUNT = 10;

    private PagingListView mListView;
    private PtrClassicFrameLayout mPtrFrame;

    private UserProgramListAdapter mAdapter;
    private Button mBottomBtn;
    /**
     * 0 when the starting intent carries no "taskId" extra.
     */
    private long taskId;



    private int mPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_user_page);
        setTitleText("选择直播视频");
        setRightTextBtn("确定", R.color.black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sublitProgram();
            }
        });
        this.taskId=getIntent().getLongExtra("taskId",0);
        initView();
    }

    private void initView() {
        mBottomBtn = (Button) findViewById(R.id.btn_follow_user);
        // The shared layout's bottom button is not used on this screen.
        mBottomBtn.setVisibility(View.GONE);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame_user);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mListView = (PagingListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // The two true flags pause image loading while the list is scrolled and while it is flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setPagingableListener(new Pagingable() {

            @Override
            public void onLoadMoreItems() {
                // Raised before the request so it asks for the next page; MSG_LOAD_MORE_ERR lowers
                // it again if the request fails.
                mPage++;
                getUserProgramList(false);
            }

        });

        mAdapter = new UserProgramListAdapter(this, ADAPTER_TYPE_MISSION,true);
        mListView.setAdapter(mAdapter);
        // The first load counts as a refresh, so it starts at page 1.
        getUserProgramList(true);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getUserProgramList(true);
        // Dropping any pending close keeps a timer left from an earlier refresh from closing this
        // one early.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);

    }



    /**
     * 选中一个直播视频，其余的取消选中
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clearing every item first keeps at most one row checked.
        for(int i=0;i<mAdapter.getCount();i++){
            ProgramInfo programInfo=mAdapter.getItem(i);
            programInfo.isChecked=0;
        }

        ProgramInfo programInfo=mAdapter.getItem(position);
        // The loop has just set this item to 0, so the toggle always gives 1: tapping an already
        // selected row keeps it selected.
        programInfo.isChecked=programInfo.isChecked==0?1:0;
        // programIds therefore holds exactly the one tapped program id.
        this.programIds.clear();
        programIds.add(programInfo.programId);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
            case MSG_REFRESH_SUC: {
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                // A refresh replaces the list: old rows are removed before page 1 is handed over.
                mAdapter.removeAllItems();

                final List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;

                // arg1 carries rsp.hasMore; 1 tells the list that further pages exist.
                mListView.onFinishLoading(msg.arg1 == 1, tempList);
            }
            break;
            case MSG_REFRESH_ERR:
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_SUC: {
                final List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;

                getProgressTip().dismissLoadingDialog();

                mListView.onFinishLoading(msg.arg1 == 1, tempList);
            }
            break;
            case MSG_LOAD_MORE_ERR:
                // The failed page was not loaded, so the next load-more asks for it again.
                if (mPage > 1) {
                    mPage--;
                }
                // Clears the list's loading flag after the failed page request.
                mListView.setIsLoading(false);
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                break;
            case MSG_SUBLIT_TASK_SUC:
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                // Tells the calling screen that the program submission succeeded.
                setResult(AcceptDetailsActivity.CODE_FROM_PROGRAM_LIST);
                finish();
                break;
            case MSG_SUBLIT_TASK_ERR:
                getProgressTip().dismissLoadingDialog();
                mPtrFrame.refreshComplete();
                getToastTip().showToast("任务提交失败");
                break;
            default:
                break;
        }
    }

    private void getUserProgramList(final boolean isRefresh) {



        if (isRefresh) {
            // 刷新都是从第一页开始算的
            mPage = 1;
        }


        GetUserProgramListReq req = new GetUserProgramListReq();
        req.pageNum = mPage;
        // Only the current app user's programs are requested.
        req.targetUserId = AppImp.getApp().getAS().getUserId();
        req.pageSize = PAGE_COUNT;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_PROGRAMLIST, req, GetUserProgramListRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserProgramListRsp rsp = (GetUserProgramListRsp) data;
                        // Results are posted through the handler so all UI work happens in
                        // handleMsg; arg1 is hasMore and obj is the page of programs.
                        getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC,
                                rsp.hasMore, 0, rsp.programList).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The error code and message are not forwarded; only the refresh or
                        // load-more kind is kept.
                        getHandler().obtainMessage(isRefresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR).sendToTarget();
                    }
                });
    }

    /**
     * Filled only by onItemClick and sent unchanged as the submitted program ids.
     */
    private List<Long> programIds = new ArrayList<>();

    private void sublitProgram() {
        // With nothing selected the user gets a toast and no request is sent.
        if (programIds == null || programIds.isEmpty()) {
            getToastTip().showToast("请选择您要提交的任务直播");
            return;
        }

        getProgressTip().showLoadingDialog("提交数据中···");
        SubmitTaskReq req=new SubmitTaskReq();
        req.programIds=programIds;
        req.taskId=taskId;
        // Marks the submitted result as a live-program result.
        req.resultType=TaskAnchorInfo.RESULT_TYPE_LIVING;
        // The reply is parsed as GetUserProgramListRsp, but onSuccess does not read it.
        CmdConnector.sendRequest(CmdCommand.CMD_SUBLIT_PROGRAMS, req, GetUserProgramListRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Any success reply leads to MSG_SUBLIT_TASK_SUC; the attached 0 is not
                        // read by handleMsg.
                        sendMessage(MSG_SUBLIT_TASK_SUC, Integer.valueOf(0));
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The error code rides in the message, but handleMsg shows the same toast
                        // for every error.
                        sendMessage(MSG_SUBLIT_TASK_ERR, error, 0);
                    }
                });
    }

}
