/*
 * Shows a pull-to-refresh, paged list of programs filtered by the single tag passed in the
 * fragment arguments, and opens a program when its row or live card is tapped. Network callbacks
 * never touch views directly: each posts a message with a code defined below, and handleMsg
 * applies the result on the handler's side. Opening a program runs as a chain: queryProgram
 * fetches fresh details, then queryProgramSuc may log into IM and join the program's chat group,
 * then networkTypePrompt may ask before mobile-data playback, and finally enterVideo hands over to
 * LoadProgramHelper. The isClicked flag, joinNum and mCheckedProgram are shared across that chain
 * so that one open runs at a time and join failures can be retried.
 */
package la.meizhi.app.gogal.activity.home.live;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.TIMCallBack;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.ClassifyProgrmListReq;
import la.meizhi.app.gogal.proto.program.ClassifyProgrmListRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;

public class LiveHomeFragment extends BaseFragment implements PtrHandler, Pagingable, AdapterView.OnItemClickListener, LiveHomeAdapter.OnLiveItemClickListener{

    private static final String TAG = LiveHomeFragment.class.toString();

    private PtrClassicFrameLayout mLiveHomePtrClassic;
    private PagingListView mLiveHomePagingList;
    private LiveHomeAdapter mLiveHomeAdapter;
    /**
     * Holds exactly one entry, the tag from the arguments, and is sent as the filter on every list
     * request.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * Cleared by the first refresh result, success or error, so the blocking loading dialog
     * appears only for the initial load.
     */
    private boolean isFristRefresh = true;
    private boolean isReview = false;
    /**
     * Guard against a second program query while one is in flight. A tap sets it, and it is
     * cleared by a failed query, a final join failure, a review join failure, an invalid program,
     * declining the network prompt, or entering the video. It is toggled rather than assigned, so every path relies on it being
     * true at that point.
     */
    private boolean isClicked = false;
    /**
     * Refresh resets this to 1, but the request sends pageNum 0 for any refresh. For example, the
     * initial load sends 0 and the first load-more increments to 2 and sends 2.
     */
    private int page = 1;
    /**
     * Counts join failures for the current program. From 0, a failure retries and sets it to 1; a
     * second failure retries and sets it to 2; a third failure (2 > 1) gives up, so a program gets
     * three attempts at most.
     */
    private int joinNum;
    /**
     * Last program returned by the detail query, kept so a join failure can call queryProgramSuc
     * again with the same data.
     */
    private ProgramInfo mCheckedProgram;
    private String tag;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_home, null, false);
        // The argument key is this class's toString(), and getArguments() must be non-null here,
        // otherwise this throws.
        tag = getArguments().getString(LiveHomeFragment.class.toString());
        tags.clear();
        tags.add(tag);
        initView(view);
        bindData();
        // The first load goes through the refresh path, so it requests page 0 and shows the
        // loading dialog.
        getClassifyProgrmList(true, page);
        return view;
    }

    private void initView(View view) {
        mLiveHomePtrClassic = (PtrClassicFrameLayout) view.findViewById(R.id.live_home_ptr_classic);
        mLiveHomePagingList = (PagingListView) view.findViewById(R.id.live_home_paging_list);
        mLiveHomePtrClassic.setPtrHandler(this);
        mLiveHomePagingList.setPagingableListener(this);
    }

    private void bindData() {
        // Paging stays off until a response reports hasMore, so onLoadMoreItems cannot fire before
        // the first page arrives.
        mLiveHomePagingList.setIsLoading(false);
        mLiveHomePagingList.setHasMoreItems(false);
        mLiveHomeAdapter = new LiveHomeAdapter(getContext(), this);
        mLiveHomePagingList.setAdapter(mLiveHomeAdapter);
        mLiveHomePagingList.setOnItemClickListener(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only when the list content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Refresh and paging are routed through the handler, so page is changed only inside
        // handleMsg.
        getHandler().obtainMessage(MSG_PTR_REFRESH).sendToTarget();
    }

    @Override
    public void onLoadMoreItems() {
        getHandler().obtainMessage(MSG_PAGING_LOAD).sendToTarget();
    }

    @Override
    public void onItemClick(AdapterView view, View item, int position, long id) {
        ProgramInfo programInfo = mLiveHomeAdapter.getItem(position);
        // Taps are ignored while an open is already in progress.
        if (!isClicked) {
            MobclickAgent.onEvent(getContext(), "a_live_trailer");
            // When this stored flag is true, a prompt is shown and no query starts, so isClicked
            // stays false.
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
            } else {
                // isClicked is false here, so the toggle sets it to true before the query is sent.
                isClicked = !isClicked;
                queryProgram(programInfo);
            }
        }
    }

    @Override
    public void onShowClick(View view, UserInfo userInfo) {
        ActivityHelper.showUser(getActivity(), userInfo);
    }

    @Override
    public void onAccostClick(View view, UserInfo userInfo, int position) {
        // Requires the host activity to be a BaseActivity; isLogin gates both follow and chat.
        if(((BaseActivity)getActivity()).isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
            // isIntro 0 sends a follow request of type 1; any other value opens a C2C chat with
            // the user instead.
            if (userInfo.isIntro == 0) {
                changeFollow(1, userInfo.userId, position);
            } else {
                ActivityHelper.chatToAnyone(getActivity(), userInfo, "C2C");
            }
        }
    }

    @Override
    public void onProductItemClcik(View view, ProductInfo productInfo) {
        ActivityHelper.showProductDetailPage(getActivity(), productInfo);
    }

    @Override
    public void onInteractiveItemClick(View view, UserInfo userInfo) {
        ActivityHelper.showUser(getActivity(), userInfo);
    }

    @Override
    public void onLiveItemClick(View view, ProgramInfo programInfo) {
        // Same guarded open sequence as onItemClick, triggered from a live card inside a row.
        if (!isClicked) {
            MobclickAgent.onEvent(getContext(), "a_live_trailer");
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
            } else {
                isClicked = !isClicked;
                queryProgram(programInfo);
            }
        }
    }

    /**
     * Codes for the handler messages posted by the request and IM callbacks; arg1 and obj carry
     * each result as noted where it is posted.
     */
    private static final int MSG_PTR_REFRESH = 1;
    private static final int MSG_PAGING_LOAD = 2;
    private static final int MSG_REFRESH_CLASSIFY_PROGRAM_SUC = 3;
    private static final int MSG_REFRESH_CLASSIFY_PROGRAM_ERR = 4;
    private static final int MSG_LOAD_CLASSIFY_PROGRAM_SUC = 5;
    private static final int MSG_LOAD_CLASSIFY_PROGRAM_ERR = 6;
    private static final int MSG_QUERY_PROGRAM_SUC = 7;
    private static final int MSG_QUERY_PROGRAM_ERR = 8;
    private static final int MSG_JOIN_GROUP_SUC = 9;
    private static final int MSG_JOIN_GROUP_ERR = 10;
    private static final int MSG_CHANGE_FOLLOW_SUC = 11;
    private static final int MSG_CHANGE_FOLLOW_ERR = 12;

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_PTR_REFRESH:
                page = 1;
                getClassifyProgrmList(true, page);
                break;
            case MSG_PAGING_LOAD:
                // The page is advanced before the request, and a load error does not roll it back.
                page++;
                getClassifyProgrmList(false, page);
                break;
            case MSG_REFRESH_CLASSIFY_PROGRAM_SUC:
                isFristRefresh = false;
                // Old rows are cleared before onFinishLoading appends the new list. If the list is
                // null, the adapter stays empty.
                mLiveHomeAdapter.clearData();
                getProgressTip().dismissLoadingDialog();
                mLiveHomePtrClassic.refreshComplete();
                // arg1 carries the response's hasMore, so only a value of 1 keeps paging enabled.
                boolean isCanPull = msg.arg1 == 1;
                List<ProgramInfo> programInfos = (List<ProgramInfo>) msg.obj;
                if (programInfos != null) {
                    mLiveHomePagingList.onFinishLoading(isCanPull, programInfos);
                }
                break;
            case MSG_REFRESH_CLASSIFY_PROGRAM_ERR:
                isFristRefresh = false;
                getProgressTip().dismissLoadingDialog();
                mLiveHomePtrClassic.refreshComplete();
                String refreshMsg = (String) msg.obj;
                getToastTip().showToast(refreshMsg);
                break;
            case MSG_LOAD_CLASSIFY_PROGRAM_SUC:
                boolean isLoadCanDo = msg.arg1 == 1;
                List<ProgramInfo> loadChoicePrograms = (List<ProgramInfo>) msg.obj;
                if(loadChoicePrograms != null) {
                    mLiveHomePagingList.onFinishLoading(isLoadCanDo, loadChoicePrograms);
                }
                break;
            case MSG_LOAD_CLASSIFY_PROGRAM_ERR:
                // After a load-more error, paging is switched off until the next refresh
                // re-enables it.
                mLiveHomePagingList.setHasMoreItems(false);
                String loadMsg = (String) msg.obj;
                getToastTip().showToast(loadMsg);
                break;
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                // A fresh detail result starts a new join sequence, so the retry counter restarts
                // at zero.
                joinNum = 0;
                mCheckedProgram = (ProgramInfo)msg.obj;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                String errmsg = (String) msg.obj;
                getToastTip().showToast(errmsg);
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;
                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // isClicked was set by the tap, so this toggle returns it to false and allows the
                // next tap.
                isClicked = isClicked ? false : true;
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                // After a successful group join, the open sequence continues at the network-type
                // check.
                networkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                getProgressTip().dismissLoadingDialog();
                if(isReview){
                    isReview = false;
                    isClicked = false;
                    break;
                }
                // When the attempts are used up, the counter resets and isClicked is released.
                // Otherwise the same program is retried from the IM login step.
                if(joinNum > 1){
                    joinNum = 0;
                    getToastTip().showToast(R.string.network_error_retry);
                    isClicked = isClicked ? false : true;
                    break;
                }
                joinNum++;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_CHANGE_FOLLOW_SUC:
                getProgressTip().dismissLoadingDialog();
                // The shown text is fixed; the response body is not read.
                getToastTip().showToast("关注成功");
                // obj is the row's program taken when the follow request was sent.
                ((ProgramInfo) msg.obj).user.isIntro = 1;
                mLiveHomeAdapter.notifyDataSetChanged();
                break;
            case MSG_CHANGE_FOLLOW_ERR:
                getProgressTip().dismissLoadingDialog();
                String changeMsg = (String) msg.obj;
                getToastTip().showToast(changeMsg);
                break;
        }
    }

    private void queryProgramSuc(final ProgramInfo programInfo) {
        if (programInfo != null) {
            // Users without a token, and programs that are not an online push-LVB stream, skip IM
            // entirely and go straight to the network prompt.
            String token = AppImp.getApp().getAS().getUserToken();
            if (token != null && !token.isEmpty()) {
                if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE && programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                    // The IM login runs first if it has not yet succeeded. A login failure posts
                    // the same join-error message, so it shares the retry budget.
                    if (!ImManager.getIntance().loginSuccess()) {
                        ImManager.getIntance().login(new TIMCallBack() {
                            @Override
                            public void onSuccess() {
                                openLive(programInfo);
                            }
                            @Override
                            public void onError(int i, String s) {
                                getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                            }
                        });
                    }else {
                        openLive(programInfo);
                    }
                } else {
                    networkTypePrompt(programInfo);
                }
            } else {
                networkTypePrompt(programInfo);
            }
        }
    }

    private void openLive(final ProgramInfo programInfo) {
        if (programInfo != null) {
            // The join result is posted back with the program, so a success continues from the
            // network prompt and a failure enters the retry logic.
            ImChatRoom.getIntance().joinGroup(false, programInfo.groupId, new IImCallback() {
                @Override
                public void onSuccess(int type, Object obj) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_SUC, programInfo).sendToTarget();
                }
                @Override
                public void onError(int type, int errCode, String msg) {
                    getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    public void networkTypePrompt(final ProgramInfo program) {
        if (program != null) {
            // Any network other than Wi-Fi asks the user first. The left button cancels by
            // clearing isClicked, and the right button continues to enterVideo.
            if (NetworkUtils.getNetWorkType(getActivity()) != ConnectivityManager.TYPE_WIFI) {
                final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(getActivity());
                alertWindow.setMessage(getResources().getString(R.string.network_prompt));
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClicked = false;
                    }
                });
                alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterVideo(program);
                    }
                });
                alertWindow.show();
            } else {
                enterVideo(program);
            }
        }
    }

    private void enterVideo(ProgramInfo info) {
        // Every path that reaches here has isClicked true, so the toggle releases it as the video
        // opens.
        isClicked = !isClicked;
        // 区分是否为正常回放
        if(isReview){
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, info, isReview);
        }else{
            LoadProgramHelper.handleClickProgram(getActivity(), this, info);
        }
    }

    private void getClassifyProgrmList(final boolean isRefresh, int page) {
        // Only the first load shows this dialog; later refreshes rely on the pull-to-refresh
        // header.
        if (isFristRefresh) {
            getProgressTip().showLoadingDialog("加载中···");
        }
        ClassifyProgrmListReq req = new ClassifyProgrmListReq();
        // A refresh always requests page 0, and every request asks for five items.
        req.pageNum = isRefresh ? 0: page;
        req.pageSize = 5;
        req.tags = tags;
        CmdConnector.sendRequest(CmdCommand.CMD_CLASSIFY_PROGRAM_lIST, req, ClassifyProgrmListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ClassifyProgrmListRsp rsp = (ClassifyProgrmListRsp) data;
                // hasMore goes into arg1, total into arg2, and the list into obj, matching what
                // handleMsg reads.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_CLASSIFY_PROGRAM_SUC : MSG_LOAD_CLASSIFY_PROGRAM_SUC, rsp.hasMore, rsp.total, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_CLASSIFY_PROGRAM_ERR : MSG_LOAD_CLASSIFY_PROGRAM_ERR, msg).sendToTarget();
            }
        });
    }

    private void queryProgram(final ProgramInfo programInfo) {
        // A missing program or a programId of 0 sends no request and toggles isClicked back to
        // false, because the caller had just set it.
        if (programInfo == null || programInfo.programId == 0) {
            isClicked = !isClicked;
            return;
        }
        getProgressTip().showLoadingDialog("");
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = programInfo.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramInfoRsp rsp = (GetProgramInfoRsp) data;
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_SUC, rsp.programInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code rides in arg1, but handleMsg reads only the message text in obj.
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_ERR, error, 0, msg).sendToTarget();

            }
        });
    }

    private void changeFollow(final int type, long targetUserId, final int position) {
        getProgressTip().showLoadingDialog("");
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = targetUserId;
        req.type = type;
        // The row's ProgramInfo is taken when the request is sent, and a success marks that
        // object's user as followed. The position must be valid in the adapter at this moment.
        final ProgramInfo item = mLiveHomeAdapter.getItem(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_CHANGE_FOLLOW_SUC, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_CHANGE_FOLLOW_ERR, msg).sendToTarget();
            }
        });
    }
}
