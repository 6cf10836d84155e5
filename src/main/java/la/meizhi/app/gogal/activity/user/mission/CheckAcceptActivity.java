package la.meizhi.app.gogal.activity.user.mission;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetec.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.mission.CheckMissionReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListRsp;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.UserParams;

/**
 * 已接单红人
 */
public class CheckAcceptActivity extends BaseActivity implements PtrHandler{
    /**
     * Intent key for the task id. Without it the id is 0, and 0 is sent in every list request.
     */
    public static final String INTENT_TASK_ID = "taskId";
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_LOAD_ANCHOR_SUC = 2;
    private static final int MSG_LOAD_ANCHOR_FAIL = 3;
    private PagingListView mPagingListView;
    private PtrClassicFrameLayout mPtrClassic;
    private CheckAcceptAdapter adapter;
    //是否回放
    private boolean isReview = true;
    private long taskId;//任务id
    /**
     * Page number used by load-more. It is raised before each load-more call, so the first
     * load-more asks for page 2. Refresh always asks for page 1 and leaves this value alone.
     */
    private int refreshPage = 1;
    private static final int MSG_REFRESH_ANCHOR_SUC = 4;
    private static final int MSG_REFRESH_ANCHOR_FAIL = 5;
    private static final int MSG_CHECK_MISSION_SUC = 6;
    private static final int MSG_CHECK_MISSION_FAIL = 7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_list);
        setTitleText("已接单红人");
        // A missing extra gives 0, not an error.
        taskId = getIntent().getLongExtra(INTENT_TASK_ID, 0);
        setRightBtnBg(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2000 is set before finishing so the caller can tell, in
                // onActivityResult, that this screen was left through the title-bar back button.
                setResult(2000);
                finish();
            }
        });
        initView();
        // The first load is treated as a refresh: it asks for page 1 and clears the adapter when
        // the reply arrives.
        getLists(true, taskId);
    }

    private void initView(){
        mPtrClassic = (PtrClassicFrameLayout) findViewById(R.id.anchor_prt_classic);
        mPagingListView = (PagingListView) findViewById(R.id.anchor_paging_list);
        mPtrClassic.setPtrHandler(this);
        mPtrClassic.setLastUpdateTimeRelateObject(this);
        // Pauses image loading while the list scrolls or flings, and resumes it when scrolling
        // stops.
        mPagingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mPagingListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                refreshPage ++;
                getLists(false, taskId);
            }
        });
        adapter = new CheckAcceptAdapter(this);
        mPagingListView.setAdapter(adapter);
        adapter.setOnCheckAcceptListener(checkAcceptListener);
    }

    /**
     * 请求数据
     * @param isRefresh
     */
    private void getLists(final boolean isRefresh,long taskId){
        getProgressTip().showLoadingDialog("加载中···");
        ChooseAnchorListReq anchorReq = new ChooseAnchorListReq();
        anchorReq.pageNum = isRefresh ? 1: refreshPage;
        // Fixed page size of 8 rows.
        anchorReq.pageSize = 8;
        anchorReq.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_CHOOSE_ANCHOR_LIST, anchorReq, ChooseAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse res) {
                ChooseAnchorListRsp rsp = (ChooseAnchorListRsp)res;
                int what = isRefresh ? MSG_REFRESH_ANCHOR_SUC : MSG_LOAD_ANCHOR_SUC;
                // arg1 carries hasMore and arg2 total. handleMsg treats only hasMore == 1 as "more
                // pages" and never reads total.
                getHandler().obtainMessage(what,rsp.hasMore,rsp.total,rsp.taskAnchorInfoList).sendToTarget();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                int what = isRefresh ? MSG_REFRESH_ANCHOR_FAIL : MSG_LOAD_ANCHOR_FAIL;
                // arg1 carries the server error code. Both failure branches in handleMsg show the
                // same network toast whatever the code is.
                sendMessage(what, errorCode, 0);
            }
        });

    }

    CheckAcceptAdapter.OnCheckAcceptListener checkAcceptListener = new CheckAcceptAdapter.OnCheckAcceptListener() {
        @Override
        public void onScan(TaskAnchorInfo info) {
            // With programs, the last entry in the list is played. Without any, the anchor's
            // achievement text is shown as a toast.
            if(info.programInfoList != null && info.programInfoList.size() > 0){
                MobclickAgent.onEvent(CheckAcceptActivity.this, "a_personal_videocover");
                // While this flag is set, only a prompt toast is shown and no playback starts.
                if(UserParams.getInstance().getBoolean("intent.extra.living")){
                    getToastTip().showToast(getResources().getString(R.string.small_prompt));
                }else {
                    NetworkTypePrompt(info.programInfoList.get(info.programInfoList.size()-1));
                }
            }else {
                Toast.makeText(CheckAcceptActivity.this, info.achievement, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void OnChcek(TaskAnchorInfo info, boolean isPass) {
            // Accept opens the bonus confirmation. Refuse opens the remark input.
            if(isPass){
                showCheckWindow(info,isPass);
            }else {
                showRefuseWindow(info,isPass);
            }

        }
    };

    /**
     * Sends one review decision for a single user. isAccept is 1 for pass and 0 for refuse.
     * isBonus is filled in only when passing, and checkerRemark only when refusing.
     */
    public void checkaccept(boolean isPass,TaskAnchorInfo info,String checkerRemark,int isAccept,int isBonus){
        CheckMissionReq req = new CheckMissionReq();
        req.isAccept = isAccept;
        if(isPass){
            req.isBonus = isBonus;
        }else {
            req.checkerRemark = checkerRemark;
        }
        req.taskId = info.taskId;
        List<Long>userIds = new ArrayList<Long>();
        userIds.add(info.userId);
        req.userIds = userIds;
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_MISSION, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse res) {
                getHandler().obtainMessage(MSG_CHECK_MISSION_SUC, 0, 0, 0).sendToTarget();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                getToastTip().showToast("操作失败,"+ errorMsg);
                // Success and failure both reload page 1, so each row's state comes from the
                // server rather than from a local guess.
                sendMessage(MSG_CHECK_MISSION_FAIL, errorCode, 0);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_CLOSE_PTR:
                mPtrClassic.refreshComplete();
                break;
            case MSG_LOAD_ANCHOR_SUC: {
                getProgressTip().dismissLoadingDialog();
                boolean isMore = msg.arg1 == 1 ;
                List<TaskAnchorInfo> beans = (List<TaskAnchorInfo>)msg.obj;
                // Load-more result: rows are appended, and isMore decides whether the list may ask
                // for the next page.
                mPagingListView.onFinishLoading(isMore, beans);
                break;
            }
            case MSG_LOAD_ANCHOR_FAIL :
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                // After a failed load, load-more is turned off so the list does not keep firing
                // requests at its end. A successful refresh turns it back on through
                // onFinishLoading.
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_REFRESH_ANCHOR_SUC :
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPtrClassic.refreshComplete();
                boolean hasMoreItems = msg.arg1 == 1;
                // Items are cleared only once page 1 has arrived, so the old rows stay visible
                // while the refresh is running.
                adapter.removeAllItems();
                List<TaskAnchorInfo> datas = (List<TaskAnchorInfo>)msg.obj;
                mPagingListView.onFinishLoading(hasMoreItems, datas);
                break;
            case MSG_REFRESH_ANCHOR_FAIL :
                getToastTip().showToast("下载数据失败，请检查网络");
                getProgressTip().dismissLoadingDialog();
                hideLoadingView();
                mPagingListView.setHasMoreItems(false);
                mPtrClassic.refreshComplete();
                break;
            case MSG_CHECK_MISSION_SUC:
                getLists(true, taskId);
                break;
            case MSG_CHECK_MISSION_FAIL:
                getLists(true, taskId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getLists(true, taskId);
        // Load-more is turned off while the refresh is in flight, so a page request cannot race
        // the page-1 reload.
        mPagingListView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        // Closes the pull header after 5 s even if no reply arrives. Any pending close is removed
        // first, so repeated pulls keep only one timer.
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
    }


    /**
     * 网络环境提示
     */
    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program){
        if(program == null){
            return;
        }
        // On anything other than Wi-Fi, the user must confirm before playback. On Wi-Fi it starts
        // at once.
        if(NetworkUtils.getNetWorkType(this) != ConnectivityManager.TYPE_WIFI){
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(CheckAcceptActivity.this);
            alertWindow.setMessage(getResources().getString(R.string.small_prompt));
            alertWindow.setRightButtonColor(R.color.red);
            alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterVideo(program);
                }
            });
            alertWindow.show();
        }else {
            enterVideo(program);
        }
    }

    private void enterVideo(ProgramInfo info){
        //程序回放
        if(isReview){
            // Only the first playback from this screen uses the overload that takes the flag. It
            // receives false, because the field is cleared just before the call. Later playbacks
            // use the other overload.
            isReview = false;
            LoadProgramHelper.handleClickProgram(this, CheckAcceptActivity.this, info, isReview);
        }else {
            LoadProgramHelper.handleClickProgram(this, CheckAcceptActivity.this, info);
        }
    }

    /**
     * Pass dialog. The checkbox becomes isBonus 1 or 0, and the dialog closes before the request
     * is sent.
     */
    private void showCheckWindow(final TaskAnchorInfo info, final boolean isPass) {
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_check, null);
        alertWindow.initWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final CheckBox mCheck = (CheckBox) view.findViewById(R.id.mission_check_bonus);
        ImageView mCancel = (ImageView) view.findViewById(R.id.mission_check_cancel);
        ImageView mOk = (ImageView) view.findViewById(R.id.mission_check_ok);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
                boolean isBonus = mCheck.isChecked();
                checkaccept(isPass, info, null, 1, isBonus ? 1 : 0);
            }
        });
        alertWindow.show();
    }

    /**
     * Refuse dialog with a free-text remark. The remark is sent as typed, and may be empty.
     */
    private void showRefuseWindow(final TaskAnchorInfo info, final boolean isPass) {
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mission_refuse, null);
        alertWindow.initWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText mRefuceContent = (EditText) view.findViewById(R.id.mission_refuce_content);
        final TextView mLenght = (TextView) view.findViewById(R.id.mission_refuce_lenght);
        ImageView mCancel = (ImageView) view.findViewById(R.id.mission_refuce_cancel);
        ImageView mOk = (ImageView) view.findViewById(R.id.mission_refuce_ok);
        mRefuceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The colored span runs from index 3 to 3 plus the number of digits. For 12 chars
                // the text is "已输入12/20字", and the span 3..5 covers "12".
                String string = "已输入"+s.length()+"/20字";
                TextUtils.setColourfulText(CheckAcceptActivity.this,string,3
                        ,String.valueOf(s.length()).length()+3,mLenght);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
                checkaccept(isPass, info, mRefuceContent.getText().toString(), 0, 0);
            }
        });
        alertWindow.show();
    }
}
