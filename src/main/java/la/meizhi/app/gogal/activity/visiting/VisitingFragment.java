/*
 * Shows a paged list of programs from the hot-feed command and takes a tapped program through a
 * status query, an optional chat-room join and a network check before handing it to
 * LoadProgramHelper. Each network or IM callback posts a message whose what code picks a branch in
 * handleMsg, so views, dialogs and adapter rows change only there. A refresh asks for page 1 and
 * clears the adapter first, while a load-more advances mPage and keeps the existing rows. The
 * isClicked flag spans the whole tap path: a tap sets it, the path's exits clear it, and while it
 * is set further taps are ignored.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.TIMCallBack;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.HotFragment;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfoChangeHotFragment;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetFeedsClassifyReq;
import la.meizhi.app.gogal.proto.program.GetFeedsClassifyRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.dragtoplayout.AttachUtil;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;

/**
 * Implements the pull-to-refresh handler and row clicks itself. The lint suppression permits the
 * category constructor below, whose value lives only in a field, so a fragment the framework
 * re-creates through the no-argument constructor falls back to category 1.
 */
@SuppressLint("ValidFragment")
public class VisitingFragment extends BaseFragment implements PtrHandler, AdapterView.OnItemClickListener {

    /**
     * What codes for handleMsg; callbacks post these instead of touching views, so every outcome
     * of a request is handled in one switch.
     */
    private final static int MSG_REFRESH_SUC = 1;
    private final static int MSG_REFRESH_ERR = 2;
    private final static int MSG_LOAD_MORE_SUC = 3;
    private final static int MSG_LOAD_MORE_ERR = 4;
    private final static int MSG_QUERY_PROGRAM_SUC = 5;
    private final static int MSG_QUERY_PROGRAM_ERR = 6;
    private final static int MSG_LOAD_BANNER_SUC = 7;
    private final static int MSG_LOAD_BANNER_ERR = 8;
    private final static int MSG_JOIN_GROUP_SUC = 9;
    private final static int MSG_JOIN_GROUP_ERR = 10;
    private final static int MSG_LOAD_ACTIVE_SUC = 11;
    private final static int MSG_LOAD_ACTIVE_FAI = 12;
    private final static int MSG_COUNT_SUC = 13;
    private final static int MSG_COUNT_FAL = 14;
    private final static int MSG_CHANGE_FOLLOW = 15;
    private final static int MSG_SEND_PARISE = 16;

    private final static String TAG = "VisitingFragment";
    /**
     * Paging list whose Pagingable callback drives load-more; onFinishLoading receives each page
     * together with its has-more flag.
     */
    private PagingListView mPagingGridView;
    private VisitingGridViewAdapter mAdapter = null;
    /**
     * Program the user tapped, replaced by the server's fresh copy once the query succeeds and
     * reused when a chat-room join is retried.
     */
    private ProgramInfo mChooseProgram = null;
    /**
     * 1-based page index for load-more; callers reset it to 1 before a refresh, and a refresh
     * request sends page 1 anyway.
     */
    private int mPage = 1;
    /**
     * Tap guard: onItemClick proceeds only while this is false and then sets it; the click path
     * clears it when it finishes or fails, and onResume clears it too.
     */
    private boolean isClicked;
    /**
     * Host captured in onAttach, used for the network-type check, the alert window and the living
     * prompt toast.
     */
    private BaseActivity mActivity;
    private final static int PAGE_COUNT = 5;
    /**
     * Feed category; the value 6 changes the request flag and the second argument passed to
     * requestProgramList.
     */
    private int categroy = 1;
    private List<BannerObjInfo> banners = new ArrayList<>();
    /**
     * Failed chat-room joins since the last successful program query; the MSG_JOIN_GROUP_ERR
     * branch uses it to cap retries.
     */
    private int joinNum;
    private boolean isReview = false; // 是否是回看


    public VisitingFragment(){}

    public VisitingFragment(int categroy){
        this.categroy = categroy;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other Context throws
        // ClassCastException here.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_visiting, null);

        mPagingGridView = (PagingListView) contentView.findViewById(R.id.listview);
        // Start idle with no has-more flag and no rows, so the load-more footer stays off until
        // the first page reports more.
        mPagingGridView.setIsLoading(false);
        mPagingGridView.onFinishLoading(false, null);
        mPagingGridView.setOnItemClickListener(this);
        // PauseOnScrollListener pauses Universal Image Loader during both scrolling and flinging
        // (the two true arguments) and forwards scroll events to the inner listener.
        mPagingGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Posts AttachUtil.isAdapterViewAttach's result for this list on the default
                // EventBus on every scroll callback, so subscribers can follow the list's position
                // as it moves.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        }));
        mPagingGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Advance before requesting so the non-refresh request carries the next page;
                // after page 1, the first load-more asks for page 2.
                mPage++;
                requestProgramList(false, true);
            }
        });
        // Paging stays off until a response sets the has-more flag.
        mPagingGridView.setHasMoreItems(false);

        // 预告
        mAdapter = new VisitingGridViewAdapter(getActivity(), 10001, true);
        mAdapter.notifyDataSetChanged();

        mPagingGridView.setAdapter(mAdapter);
        setListViewHeightBasedOnChildren(mPagingGridView);

        // Product taps inside a row open the product detail page, separate from the whole-row tap
        // handled by onItemClick.
        mAdapter.setOnRecyclerViewItemClickListener(new VisitingGridViewAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, ProductInfo info) {
                ActivityHelper.showProductDetailPage(getActivity(), info);
            }
        });

        return contentView;
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
    }

    /**
     * 恢复到初始位置
     */
    public void restore(){
        // The list is null until onCreateView has run, so calling restore before that does
        // nothing.
        if(mPagingGridView != null){
            mPagingGridView.setSelection(0);
        }
    }

    @Override
    public void setEmptyType(int type) {
        // Only the no-content and no-network types change the empty view's text and image; any
        // other type leaves them as they are.
        switch (type) {
            case EMPTY_TYPE_NO_CONTENT:
                setEmptyText(getString(R.string.user_guest_program_empty));
                setEmptyImage(R.drawable.bg_nocontent_guest);
                break;
            case EMPTY_TYPE_NO_NETWORK:
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
                break;
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = 1;
        // First load once the host activity exists; the second argument is true for every category
        // except 6.
        requestProgramList(true, categroy != 6);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from page 1 only when the app data center's removeBoolean(2) returns true;
        // otherwise the current rows stay.
        if (AppImp.getApp().getDataCenter().removeBoolean(2)) {
            mPage = 1;
            requestProgramList(true, categroy != 6);
        }

        // Clears the tap guard on return, so a click path that moved to another screen does not
        // block later taps.
        isClicked = false;
    }

    public void refresh(){
        mPage = 1;
        requestProgramList(true, categroy != 6);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops adapter rows along with the view; a re-created view starts empty until the next
        // refresh.
        if(mAdapter!= null) mAdapter.clearData();
    }


    private void requestProgramList(final boolean isRefresh, boolean passActive){

            GetFeedsClassifyReq req = new GetFeedsClassifyReq();
            // A refresh always asks for page 1, whatever mPage holds.
            req.pageNum = isRefresh ? 1 : mPage;
            req.pageSize = PAGE_COUNT;
            // The flag is 1 for every category except 6, where it follows AppImp.isHide(): 1 when
            // that returns true, 0 otherwise.
            if (categroy == 6) {
                if (AppImp.isHide()) {
                    req.flag = 1;
                } else {
                    req.flag = 0;
                }
            } else {
                req.flag = 1;
            }

            CmdConnector.sendRequest(CmdCommand.CMD_GET_HOT_FEED_LIST, req, GetFeedsClassifyRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    final GetFeedsClassifyRsp rsp = (GetFeedsClassifyRsp) data;
                    int msg = isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC;
                    // arg1 carries the server's hasMore, read as more pages only when it equals 1;
                    // obj carries the rows.
                    getHandler().obtainMessage(msg, rsp.hasMore, 0, rsp.list).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    int msgType = isRefresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR;
                    // The error code travels in arg1, but handleMsg does not read it.
                    sendMessage(msgType, error, 0);
                }
            });

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void handleMsg(Message msg) {
        ProgramInfo entity;
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                if (msg.obj != null && mAdapter != null) {
                    // A refresh replaces the rows: the adapter is cleared before the new page
                    // reaches the list.
                    mAdapter.clearData();
                    List<ProgramInfo> tempList = (List<ProgramInfo>)msg.obj;
                    if (mPagingGridView != null) {
                        mPagingGridView.onFinishLoading(msg.arg1 == 1, tempList);
                        setListViewHeightBasedOnChildren(mPagingGridView);
                    }

                }else{
                    // With no rows or no adapter, paging is switched off.
                    if(mPagingGridView != null)
                        mPagingGridView.setHasMoreItems(false);
                }

                // The empty view follows the adapter after the update: any rows hide it, none set
                // the no-content text and image.
                if(mAdapter != null) {
                    if (mAdapter.getCount() > 0) {
                        hideEmptyView();
                    } else {
                        setEmptyType(EMPTY_TYPE_NO_CONTENT);
                    }
                }
                hideLoadingView();
                // Every list outcome, success or error, ends the pull-to-refresh through
                // HotFragment's static onRefreshComplete and reports to the listener with true.
                HotFragment.onRefreshComplete();

                if (onVisitingRefreshListener != null) {
                    onVisitingRefreshListener.onVisitingRefresh(true);
                }
                break;
            case MSG_REFRESH_ERR:
                // Existing rows stay visible after a failed refresh; with none, the no-network
                // text is set only when there is no connection, otherwise the empty view is left
                // unchanged.
                if(mAdapter != null && mAdapter.getCount() > 0){
                    hideEmptyView();
                }else{
                    if(!NetworkUtils.hasInternet(AppImp.getApp())){
                        setEmptyType(EMPTY_TYPE_NO_NETWORK);
                    }
                }
                hideLoadingView();
                HotFragment.onRefreshComplete();

                if (onVisitingRefreshListener != null) {
                    onVisitingRefreshListener.onVisitingRefresh(true);
                }
                break;
            case MSG_LOAD_MORE_SUC:
                hideLoadingView();
                // A null page switches paging off instead of handing rows to the list.
                if (msg.obj != null) {
                    List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;
                    mPagingGridView.onFinishLoading(msg.arg1 == 1, tempList);
                } else {
                    mPagingGridView.setHasMoreItems(false);
                }
                HotFragment.onRefreshComplete();

                if (onVisitingRefreshListener != null) {
                    onVisitingRefreshListener.onVisitingRefresh(true);
                }
                break;
            case MSG_LOAD_MORE_ERR:
                // A failed page switches off further load-more callbacks until a later response
                // re-enables them.
                mPagingGridView.setHasMoreItems(false);
                HotFragment.onRefreshComplete();

                if (onVisitingRefreshListener != null) {
                    onVisitingRefreshListener.onVisitingRefresh(true);
                }
                break;
            case MSG_QUERY_PROGRAM_SUC:     // 获取直播间地址成功
            {
                // Dismisses the query's loading dialog; the fresh program replaces the tapped row
                // and becomes mChooseProgram, and joinNum restarts at 0 before the join path
                // begins.
                getProgressTip().dismissLoadingDialog();
                joinNum = 0;
                entity = (ProgramInfo) msg.obj;
                mAdapter.updateProgram(entity);
                mAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(mPagingGridView);
                mChooseProgram = entity;
                queryProgramSuc(entity);
                break;
            }
            case MSG_QUERY_PROGRAM_ERR:     // 获取直播间地址失败
            {
                getProgressTip().dismissLoadingDialog();

                // The review flag picks the toast text and is cleared once used.
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;
                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // Flipping releases the guard set in onItemClick, so the row can be tapped again.
                isClicked = !isClicked;
                break;
            }

            case MSG_JOIN_GROUP_SUC:
                entity = (ProgramInfo) msg.obj;
                // Even after a successful join, playback still waits on the network prompt.
                NetworkTypePrompt(entity);
                break;
            case MSG_JOIN_GROUP_ERR:

                // In review mode a failed join only clears both flags. Otherwise it retries
                // through queryProgramSuc while joinNum is at most 1: the first failure goes 0 to
                // 1 and retries, the second 1 to 2 and retries, the third sees 2 and shows the
                // retry toast, so three attempts in all.
                if (isReview) {
                    isReview = false;
                    isClicked = false;
                } else {
                    if(joinNum>1) {
                        joinNum=0;
                        getToastTip().showToast(R.string.network_error_retry);
                        isClicked = !isClicked;
                    }else{
                        joinNum++;
                        queryProgramSuc(mChooseProgram);
                    }
                }
                break;
            // The new banner list replaces the old one and the feed is then refreshed; a banner
            // failure below still refreshes the feed.
            case MSG_LOAD_ACTIVE_SUC:
                banners.clear();
                banners.addAll((Collection<? extends BannerObjInfo>) msg.obj);
                requestProgramList(true, categroy == 6);
                break;
            case MSG_LOAD_ACTIVE_FAI:
                requestProgramList(true,  categroy == 6 ? true : false);
                break;
            case MSG_COUNT_SUC:
                ProgramInfo programInfo = (ProgramInfo)msg.obj;
                if (programInfo != null) {
                    int shareNum = programInfo.shareNum;
                    // The share count shown is one more than the server value, for example
                    // shareNum 4 becomes 5.
                    int shareCnt = programInfo.shareNum + 1;
                    mAdapter.update(programInfo, shareCnt, VisitingGridViewAdapter.SHARENUM);
                    mAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(mPagingGridView);
                }
                break;
            case MSG_CHANGE_FOLLOW:
                // Other listeners learn of the follow change through EventBus before the matching
                // row is updated.
                EventBus.getDefault().post(new UserInfoChangeHotFragment("hot_fragment_user_info_change"));
                mAdapter.update((ProgramInfo)msg.obj);
                mAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(mPagingGridView);

                break;
            case MSG_SEND_PARISE:
                int arg = msg.arg1;
                ProgramInfo info = (ProgramInfo) msg.obj;
                if (info != null) {
                    // Praise works the same way, for example praiseNum 10 becomes 11.
                    int pariseNum = info.praiseNum + 1;
                    mAdapter.update(info, pariseNum, VisitingGridViewAdapter.PARISENUM);
                    mAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(mPagingGridView);
                }
                break;
        }
    }

    /**
     * 查询直播间状态成功
     * @param entity
     */
    private void queryProgramSuc( ProgramInfo entity){
        // A null entity ends the path without further action.
        if (entity != null) {
            String token = AppImp.getApp().getAS().getUserToken();
            // Without a user token, or for anything other than an online push live program, the
            // chat room is skipped and the network prompt follows directly; only online push live
            // programs with a token join a room.
            if ((token == null || token.isEmpty()) ) {
                NetworkTypePrompt(entity);
            }else{
                if (entity.state != ProgramInfo.PROGRAM_STATE_ONLINE || entity.programType != ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                    NetworkTypePrompt(entity);
                } else {
                    if (!ImManager.getIntance().loginSuccess()) { // 如果IM没有登录，要先登录
                        ImManager.getIntance().login(new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                // An IM login failure is treated as a join failure, so it goes
                                // through the same retry count.
                                sendMessage(MSG_JOIN_GROUP_ERR, null);
                            }

                            @Override
                            public void onSuccess() {
                                openLive(entity);
                            }

                        } );
                    } else {
                        openLive(entity);
                    }
                }
            }
        }
    }


    private void openLive(final ProgramInfo entity) {
        if (entity != null) {
            // Joins the program's chat group by groupId; success forwards the entity to the
            // network prompt, while failure sends no data because the retry reads mChooseProgram.
            ImChatRoom.getIntance().joinGroup(false, entity.groupId, new IImCallback() {
                @Override
                public void onSuccess(int type, Object data) {
                    sendMessage(MSG_JOIN_GROUP_SUC, entity);
                }
                @Override
                public void onError(int type, int errCode, String msg) {
                    Log.e(TAG, "链接聊天室失败:" + msg + "  type:" + type + "  errCode:" + errCode);
                    sendMessage(MSG_JOIN_GROUP_ERR, null);

                }
            });
        }
    }

    private void  enterVideo(final ProgramInfo entity){
        // The flip releases the tap guard before handing off; in the review branch isReview is
        // cleared first, so handleClickProgram receives false.
        isClicked = !isClicked;
        if (isReview) {
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, entity, isReview);
        }else {
            LoadProgramHelper.handleClickProgram(getActivity(), this, entity);
        }
    }

    /**
     * 网络提示<br>
     * 会导致网络流量消耗
     *
     * @param entity

     */
    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(ProgramInfo entity) {
        if(entity != null) {
            // Any network type other than Wi-Fi asks for confirmation before playback, since per
            // the method note it consumes traffic. The left button only closes the dialog.
            if (NetworkUtils.getNetWorkType(mActivity) != NetworkUtils.TYPE_WIFI) {
                TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(mActivity);
                alertWindow.setMessage(getResources().getString(R.string.network_prompt));
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining clears the guard so the list accepts taps again.
                        isClicked = false;
                    }
                });
                alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterVideo(entity);
                    }
                });
                alertWindow.show();
            } else {
                enterVideo(entity);
            }
        }
    }

    private void queryProgram(){
        // Needs a tapped program with a nonzero id; otherwise the guard set in onItemClick is
        // released and nothing is queried.
        if (mChooseProgram != null && mChooseProgram.programId != 0) {
            // The loading dialog stays up until either query outcome dismisses it in handleMsg.
            getProgressTip().showLoadingDialog("");

            GetProgramInfoReq req = new GetProgramInfoReq();
            req.programId = mChooseProgram.programId;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Message message = new Message();
                    message.what = MSG_QUERY_PROGRAM_SUC;
                    message.obj = ((GetProgramInfoRsp)data).programInfo;
                    // arg1 carries the response's praise value; the success branch reads only obj.
                    message.arg1 = ((GetProgramInfoRsp)data).praise;
                    getHandler().sendMessage(message);
                }

                @Override
                public void onError(int error, String msg) {
                    sendMessage(MSG_QUERY_PROGRAM_ERR, error, 0);
                }
            });

        }else{
            isClicked = !isClicked;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh starts only when the default handler finds the content can be pulled
        // down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPage = 1;
        requestProgramList(true, categroy != 6);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The analytics event is logged on every tap, including taps the guard then ignores.
        MobclickAgent.onEvent(getContext(), "a_live_trailer");

        LogTool.logK("onItemClick-isClicked:" + isClicked);
        if(!isClicked){

            // While the intent.extra.living user flag is true, taps only show a prompt and the
            // guard stays clear.
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                mActivity.getToastTip().showToast(getResources().getString(R.string.small_prompt));
            }else {
                isClicked = !isClicked;
                mChooseProgram = mAdapter.getItem(position);
                queryProgram();
            }
        }
    }

    /**
     * Double-tapping the title scrolls the list back to its first row, the same as restore.
     */
    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if (mPagingGridView != null)
            mPagingGridView.setSelection(0);
    }

    public void setOnVisitingRefreshListener(OnVisitingRefreshListener onVisitingRefreshListener) {
        this.onVisitingRefreshListener = onVisitingRefreshListener;
    }

    /**
     * Single listener, replaced by each setter call; every list result in handleMsg calls it when
     * set.
     */
    private OnVisitingRefreshListener onVisitingRefreshListener;

    public interface OnVisitingRefreshListener {
        /**
         * handleMsg passes true in every branch that calls it.
         */
        void onVisitingRefresh(boolean isConstantRefresh);
    }

}
