/*
 * Shows the user's feed of followed programs as a pull-to-refresh, paged list, with a header of
 * expert recommendations, and opens a chosen live or replay program. Every success callback from a
 * CmdConnector request turns its result into a Handler message, and handleMsg applies that result
 * to the views. mPage and the refresh flag decide which page is requested. mChooseFollowInfo and
 * isReview carry the chosen item and review mode from a click, through queryProgram, an optional
 * chat-group join and the network-type prompt, into enterVideo. A token error on a list or program
 * request logs the user out.
 */
package la.meizhi.app.gogal.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.FollowListInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.AddShareReq;
import la.meizhi.app.gogal.proto.AddShareRsp;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetFollowListInfoReq;
import la.meizhi.app.gogal.proto.program.GetFollowListInfoRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.gogal.proto.user.GetFollowUserListReq;
import la.meizhi.app.gogal.proto.user.GetFollowUserListRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.dragtoplayout.AttachUtil;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.UserParams;

public class FocusFragment extends MultilayerBaseFragment implements PtrHandler, AdapterView.OnItemClickListener {
    private static final String TAG = "FocusFragment";


    /**
     * These what-codes are shared by the request callbacks and handleMsg. Each request posts one
     * of them, and handleMsg switches on it to update the views.
     */
    public static final int MSG_LOAD_RECOMMEND_SUC = 0;
    public static final int MSG_LOAD_RECOMMEND_FAL = 1;
    public static final int MSG_REFRESH_LIST_SUC = 2;
    public static final int MSG_REFRESH_LIST_FAL = 3;
    public static final int MSG_LOAD_LIST_SUC = 4;
    public static final int MSG_LOAD_LIST_FAL = 5;

    private static final int MSG_QUERY_PROGRAM_SUC = 6;
    private static final int MSG_QUERY_PROGRAM_ERR= 7;

    private static final int MSG_JOIN_GROUP_SUC = 8;
    private static final int MSG_JOIN_GROUP_ERR = 9;

    private static final int MSG_COUNT_SUC = 10;
    private static final int MSG_COUNT_FAL = 11;

    private static final int MSG_SEND_PARISE = 12;

    /**
     * Page size sent with every list request. A load-more therefore asks for the next five
     * entries.
     */
    private static final int PAGE_COUNT = 5;

    private ExpertRecommendWidget recommendView;

    private PagingListView mListView;
    private PtrClassicFrameLayout mPtrFrame;

    private BaseActivity mActivity;
    private FollowListAdapter mAdapter = null;
    /**
     * Page number for load-more requests. It starts at 1 and is reset to 1 on pull-to-refresh.
     * Each time the list reaches its end it is incremented before the request, so the first
     * load-more asks for page 2.
     */
    private int mPage = 1;
    /**
     * The item being opened. queryProgram parses its object field back into a ProgramInfo, so this
     * must be set before queryProgram is called.
     */
    private FollowListInfo mChooseFollowInfo = null;
    /**
     * Set only by the review action of an adapter row. It makes enterVideo open the program in
     * review mode. Any path that ends the entry resets it, so a later plain click does not inherit
     * review mode.
     */
    private boolean isReview = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the host must be a BaseActivity. The share, login check and network
        // prompt all rely on it.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_visiting, null);
        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Stops a horizontal drag from starting a pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) contentView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // The image loader pauses during both scrolling and flinging. The wrapped listener still
        // receives every scroll callback.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On every scroll callback, posts AttachUtil's attach state for the list to the
                // default EventBus.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        }));
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page is advanced before the request, because requestProgramList(false) sends
                // mPage as the page number.
                mPage++;
                requestProgramList(false);
            }
        });


        recommendView = new ExpertRecommendWidget(getActivity());
        // The header occupies adapter position 0. This is why onItemClick subtracts one from the
        // position.
        mListView.addHeaderView(recommendView);
        mAdapter = new FollowListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(new FollowListAdapter.OnProgramListener() {

            @Override
            public void onShare(final ProgramInfo info, final int type) {
                String title,content,webUrl,thumb_title;
                ShareEntity shareEntity;
                title = info.title;
                thumb_title = info.title;
                // Programs in the parade state get the parade title template. Their share text is
                // the title, the two parts returned by DateUtils for prevueTime (seconds,
                // multiplied by 1000 into milliseconds) and the location. The share link points to
                // the herald page. Every other state uses the live-or-replay template, with the
                // bare title as its text.
                if(info.state ==ProgramInfo.PROGRAM_STATE_PARADE){
                    title=String.format(getResources().getString(R.string.shareParadeTitle),info.user.userName);
                    String[] time = DateUtils.getDateByNotify(mActivity,info.prevueTime*1000L);
                    content = info.title+time[0]+time[1]+info.location;
                    webUrl = "http://www.share-host.example/app/herald.html?id="+info.programId+"&type="+ CmdConnector.NETWORK;
                    shareEntity = new ShareEntity(mActivity.getString(R.string.app_name),title,content,webUrl,info.coverPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"),0);
                }else{
                    title=String.format(getResources().getString(R.string.shareLvOrReplayTitle),info.user.userName);
                    content = info.title;
                    webUrl = "http://www.share-host.example/app/directSeeding.html?id="+info.programId+"&type="+CmdConnector.NETWORK;
                    shareEntity = new ShareEntity(mActivity.getString(R.string.app_name),title,content,webUrl,info.coverPic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"),0);
                }
                ShareUtils.showShareView(mActivity,shareEntity, new OnSharedListener() {
                    @Override
                    public void onShared(){
                        // The share is counted only after the share view reports completion. A
                        // cancelled share leaves shareNum unchanged.
                        countByShare(info,type);
                    }
                });
            }

            @Override
            public void onReview(ProgramInfo pi, int type) {
                // Continues only when isLogin reports a logged-in user.
                if(mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_LIST))
                {
                    isReview = true;
                    FollowListInfo fi = new FollowListInfo();
                    fi.type=type;
                    // The ProgramInfo is wrapped in a FollowListInfo with its serialized form.
                    // This lets review entries follow the same queryProgram path as list clicks.
                    fi.object = CmdParser.fromObject(pi);
                    mChooseFollowInfo=fi;
                    queryProgram();
                }
            }

            @Override
            public void onPraise(ProgramInfo info, int type) {
                SendProgramPraise(info,type);
            }
        });
        loadExperts();
        requestProgramList(true);
        return contentView;
    }

    /**
     * Sends one praise for the program. On success, posts the row type in arg1, the server's
     * praiseNum in arg2 and the ProgramInfo in obj. Errors are dropped, so a failed praise changes
     * nothing on screen.
     */
    private void SendProgramPraise(final ProgramInfo info, final int type) {
        SendProgramPraiseReq req = new SendProgramPraiseReq();
        req.programId = info.programId;
        req.praise = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req, SendProgramPraiseRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                SendProgramPraiseRsp rsp = (SendProgramPraiseRsp) data;
                getHandler().obtainMessage(MSG_SEND_PARISE,type,rsp.praiseNum,info).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    /**
     * Reports a completed share to the server with type 1. Only on success does handleMsg raise
     * the local share count. A failed report leaves the count as it was.
     */
    private void countByShare(final ProgramInfo info,final int type) {
        AddShareReq vreq=new AddShareReq();
        vreq.programId = info.programId;
        vreq.type = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SHARE_COUNT,vreq,AddShareRsp.class,new CmdCallback(){
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_COUNT_SUC,type,0,info).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_RECOMMEND_SUC:
                // The recommendation list fills the header widget. A failure
                // (MSG_LOAD_RECOMMEND_FAL) leaves the header unchanged.
                recommendView.setData((List)msg.obj);
                break;
            case MSG_REFRESH_LIST_SUC:
                hideLoadingView();
                mPtrFrame.refreshComplete();
                // A non-null list replaces the adapter contents. onFinishLoading receives arg1 ==
                // 1 as the server's has-more flag. A null list keeps the old rows but stops
                // further paging.
                if(msg.obj!=null){
                    mAdapter.clearData();
                    List<FollowListInfo>  tempList= (List<FollowListInfo>) msg.obj;
                    mListView.onFinishLoading(msg.arg1 == 1, tempList);
                }else{
                    mListView.setHasMoreItems(false);
                }

                // The empty view depends on the final adapter count. For example, a refresh that
                // returns an empty list clears the rows and shows the empty state for no followed
                // content.
                if(mAdapter.getCount()>0){
                    hideEmptyView();
                }else{
                    showEmptyViewInList(mListView);
                    setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_COUNT);
                }
                break;
            case MSG_REFRESH_LIST_FAL:
                if(ErrorCode.isTokenError(msg.arg1)){
                    doLogout();
                }else{
                    if(mAdapter.getCount()>0){
                        hideEmptyView();
                    }else{
                        showEmptyViewInList(mListView);
                        // The empty type is chosen in order. A missing or empty token selects the
                        // not-logged-in state; otherwise the no-content state is used. No network
                        // then overrides either choice, because it is set last.
                        String token = AppImp.getApp().getAS().getUserToken();
                        if(token==null||token.isEmpty()){
                            setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_LOGIN);
                        }else{
                            setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_COUNT);
                        }
                        if(!NetworkUtils.hasInternet(AppImp.getApp())){
                            setEmptyType(EMPTY_TYPE_NO_NETWORK);
                        }
                    }
                    hideLoadingView();
                    mPtrFrame.refreshComplete();
                }

                break;

            case MSG_LOAD_RECOMMEND_FAL:
                break;
            case MSG_LOAD_LIST_SUC:
                // Paging appends without clearing, in contrast to the refresh branch.
                if(msg.obj!=null){
                    List<FollowListInfo> list = (List<FollowListInfo>) msg.obj;
                    mListView.onFinishLoading(msg.arg1 == 1, list);
                }else{
                    mListView.setHasMoreItems(false);
                }
                break;
            case MSG_LOAD_LIST_FAL:
                if(ErrorCode.isTokenError(msg.arg1)){
                    doLogout();
                }else{
                    // Any error on a load-more other than a token error stops further paging.
                    // mPage keeps its incremented value.
                    mListView.setHasMoreItems(false);
                }
                break;
            case MSG_QUERY_PROGRAM_SUC:{
                getProgressTip().dismissLoadingDialog();
                final ProgramInfo entity = (ProgramInfo) msg.obj;
                mAdapter.notifyDataSetChanged();
                // Only an online program of the push live-stream type must first join its chat
                // group. Join success continues through MSG_JOIN_GROUP_SUC, and any other program
                // goes straight to the network prompt.
                if (entity.state == ProgramInfo.PROGRAM_STATE_ONLINE&&entity.programType ==ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                    ImChatRoom.getIntance().joinGroup(false,entity.groupId, new IImCallback() {
                        @Override
                        public void onSuccess(int type, Object data) {
                            sendMessage(MSG_JOIN_GROUP_SUC, entity);
                        }

                        @Override
                        public void onError(int type, int errorCode, String errorMsg) {
                            Log.e(TAG, "链接聊天室失败:" + errorMsg + "  type:" + type + "  errCode:" + errorCode);
                            sendMessage(MSG_JOIN_GROUP_ERR, null);
                        }
                    });
                } else {
                    NetworkTypePrompt(entity);
                }
                break;
            }
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                NetworkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                // A join failure ends the entry and tells the user. The review flag is cleared, so
                // the next entry opens without the review argument.
                if(isReview){
                    isReview=false;
                }
                getToastTip().showToast(R.string.network_error_retry);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                if(ErrorCode.isTokenError(msg.arg1)){
                    doLogout();
                }else{
                    if(isReview){
                        getToastTip().showToast(R.string.program_invalid_parade_review);
                        isReview=false;
                    }else {
                        getToastTip().showToast(R.string.program_invalid_parade);
                    }
                }
                break;
            case MSG_COUNT_SUC:
                int type = msg.arg1;
                ProgramInfo programInfo = (ProgramInfo) msg.obj;
                // The share count is raised locally by one. updata receives code 1 for shares and
                // code 2 for praise, along with the row type from arg1.
                programInfo.shareNum++;
                mAdapter.updata(programInfo,type,1);
                mAdapter.notifyDataSetChanged();
                break;
            case MSG_SEND_PARISE:
                type = msg.arg1;
                int num = msg.arg2;
                programInfo = (ProgramInfo) msg.obj;
                // The displayed praise count is the local value plus one, applied to the same
                // ProgramInfo object that the row was built from.
                programInfo.praiseNum++;
                mAdapter.updata(programInfo,type,2);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Consumes isReview. Review mode calls the handleClickProgram overload with the extra true
     * argument and clears the flag first, so it applies to one entry only.
     */
    private void enterVideo(ProgramInfo entity){
        if(isReview){
            isReview=false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, entity, true);
        }else{
            LoadProgramHelper.handleClickProgram(getActivity(), this, entity);
        }

    }
    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {
        // On any network other than Wi-Fi, a confirm dialog warns about mobile data cost. Only the
        // right button continues into the video. On Wi-Fi the video opens directly.
        if(NetworkUtils.getNetWorkType(mActivity)!=NetworkUtils.TYPE_WIFI){
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(mActivity);
            alertWindow.setMessage("您正在使用非Wi-Fi网络，继续观看可能会产生流量费用");
            alertWindow.setRightButtonColor(R.color.red);
            alertWindow.setLeftBtn("退出", new View.OnClickListener() {
                // Only the review flag is cleared here, so choosing this button leaves the video unopened.
                @Override
                public void onClick(View v) {
                    isReview = false;
                }
            });
            alertWindow.setRightBtnText("继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterVideo(program);
                }
            });
            alertWindow.show();
        }else{
            enterVideo(program);
        }
    }

    /**
     * Starts the login screen before clearing the account, then finishes the host activity so the
     * user cannot navigate back into the logged-out feed.
     */
    private void doLogout() {
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        getAccountService().logout(getActivity(), null);
        getActivity().finish();
    }

    /**
     * Requests the expert recommendation list for the current user ID. Both results are posted as
     * messages for handleMsg to apply to the header.
     */
    private void loadExperts() {
        GetFollowUserListReq req = new GetFollowUserListReq();
        req.userId = getAccountService().getUserId();
        CmdConnector.sendRequest(CmdCommand.CMD_GET_EXPERT_RECOMMEND_LIST, req, GetFollowUserListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetFollowUserListRsp rsp = (GetFollowUserListRsp) data;
                getHandler().obtainMessage(MSG_LOAD_RECOMMEND_SUC, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_RECOMMEND_FAL, error, 0).sendToTarget();
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list content can be pulled down, using the library's default
        // check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The page is reset here as well as in the refresh request. A later load-more then
        // continues from page 2.
        mPage = 1;
        requestProgramList(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the stored living flag is true, clicks are refused with a toast, so a second video
        // cannot be opened.
        if(UserParams.getInstance().getBoolean("intent.extra.living")){
            mActivity.getToastTip().showToast("您正在观看直播，无法打开其他视频");
        }else{
            // Subtracts one for the header view. For example, a click on the first feed row at
            // position 1 reads adapter item 0. Only live items continue to queryProgram; product
            // items do nothing.
            mChooseFollowInfo = mAdapter.getItem(position - 1);
            if (mChooseFollowInfo.type == FollowListInfo.TYPE_LIVE) {
                queryProgram();
            } else if (mChooseFollowInfo.type == FollowListInfo.TYPE_PRODUCT) {
            }
        }

    }

    private void requestProgramList(final boolean refresh) {
        GetFollowListInfoReq req = new GetFollowListInfoReq();
        // A refresh always asks for page 1, whatever mPage holds. The refresh flag also selects
        // which pair of message codes the callback posts.
        req.pageNum = refresh ? 1 : mPage;
        req.pageSize = PAGE_COUNT;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_FOCUS_LIST, req, GetFollowListInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetFollowListInfoRsp rsp = (GetFollowListInfoRsp) data;
                getHandler().obtainMessage(refresh ? MSG_REFRESH_LIST_SUC : MSG_LOAD_LIST_SUC, rsp.hasMore, 0, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(refresh ? MSG_REFRESH_LIST_FAL : MSG_LOAD_LIST_FAL, error, 0).sendToTarget();
            }
        });
    }

    private void queryProgram() {
        ProgramInfo program = CmdParser.fromJsonObject(mChooseFollowInfo.object, ProgramInfo.class);
        // Returns without showing the loading dialog when the stored object cannot be parsed or
        // has program ID 0. The click then has no visible effect, and isReview stays as it was.
        if (program == null || program.programId == 0)
            return;
        // This dialog is dismissed in both the MSG_QUERY_PROGRAM_SUC and MSG_QUERY_PROGRAM_ERR
        // branches of handleMsg.
        getProgressTip().showLoadingDialog("");
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = program.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Message message = new Message();
                message.what = MSG_QUERY_PROGRAM_SUC;
                message.obj = ((GetProgramInfoRsp) data).programInfo;
                message.arg1=((GetProgramInfoRsp) data).praise;
                getHandler().sendMessage(message);
            }

            @Override
            public void onError(int error, String msg) {
                // The error code goes in arg1, so handleMsg can tell a token error, which logs the
                // user out, from an invalid program, which shows a toast.
                sendMessage(MSG_QUERY_PROGRAM_ERR, error, 0);
            }
        });
    }
}
