/*
 * A pull-to-refresh, paged feed of followed programs sits under a header widget that shows topic
 * banners and four shortcut entries. Resuming the fragment and pulling down both reset paging to
 * page one and send two requests, one for topic banners and one for the first page of the feed,
 * while scrolling to the end asks for the next page. Every network callback posts a message to the
 * fragment's handler, and handleMsg updates the list, empty views and counters from there. Opening
 * a program runs queryProgram, then an optional IM group join, then a prompt when not on WiFi,
 * then LoadProgramHelper, with mChooseFollowInfo and isReview carrying the choice along that
 * chain.
 */
package la.meizhi.app.gogal.activity.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.ExpertHListAdapter;
import la.meizhi.app.gogal.activity.home.FollowListAdapter;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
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
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.find.TopicInfoReq;
import la.meizhi.app.gogal.proto.find.TopicInfoRsp;
import la.meizhi.app.gogal.proto.program.GetFollowListInfoReq;
import la.meizhi.app.gogal.proto.program.GetFollowListInfoRsp;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.UserParams;

public class FindFragment extends MultilayerBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PtrHandler {
    private static final String TAG = "FindFragment";

    /**
     * Page size sent with every feed request; the server's hasMore flag, not this number, decides
     * whether paging continues.
     */
    private static final int PAGE_COUNT = 5;
    /**
     * Message codes 0 to 12 are all dispatched in handleMsg; list replies carry the server's
     * hasMore or error code in arg1 and the item list in obj.
     */
    public static final int MSG_REFRESH_LIST_SUC = 0;
    public static final int MSG_REFRESH_LIST_FAL = 1;
    public static final int MSG_LOAD_LIST_SUC = 2;
    public static final int MSG_LOAD_LIST_FAL = 3;
    private static final int MSG_QUERY_PROGRAM_SUC = 4;
    private static final int MSG_QUERY_PROGRAM_ERR = 5;
    private static final int MSG_JOIN_GROUP_SUC = 6;
    private static final int MSG_JOIN_GROUP_ERR = 7;
    private static final int MSG_COUNT_SUC = 8;
    private static final int MSG_COUNT_FAL = 9;
    private static final int MSG_SEND_PARISE = 10;
    private static final int MSG_LOAD_TOPIC_SUC = 11;
    private static final int MSG_LOAD_TOPIC_ERR = 12;

    private PagingListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Set in onAttach by casting the host activity, so a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    private BaseActivity mContext;
    private TopicWidget expertWidget;

    private FollowListAdapter mAdapter = null;
    /**
     * Entry being opened, either picked from the list in onItemClick or built from a review tap in
     * onReview; queryProgram parses its object, so it must be set before that call.
     */
    private FollowListInfo mChooseFollowInfo = null;
    /**
     * Page number used by load-more requests; initDate and onRefreshBegin reset it to 1, and the
     * paging listener increments it before each load-more.
     */
    private int mPage = 1;
    /**
     * Marks that the current open request came from a review button; it chooses the toast text on
     * query failure and the LoadProgramHelper overload, and is cleared once that path ends.
     */
    private boolean isReview = false;


    /**
     * Timeout message scheduled by onRefreshBegin so the pull-to-refresh header closes even when
     * neither response comes back.
     */
    private static final int MSG_CLOSE_PTR = 500;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the XML root are not applied against
        // the container.
        final View contentView = inflater.inflate(R.layout.fragment_find, null);
        mPtrFrame = (PtrClassicFrameLayout) contentView.findViewById(R.id.store_house_ptr_frame);
        // The fragment itself decides when a pull may start and starts the reload; the last-update
        // time is keyed to this fragment, and horizontal swipes, such as in the header's scrolling
        // topics, do not start a pull.
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        expertWidget = new TopicWidget(getActivity());
        expertWidget.setListener(new ExpertHListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 3 each log a custom event to both analytics services before
                // opening a screen; the first three open HotWeekActivity with a different mode
                // extra, and any other position does nothing.
                switch (position){
                    case 0:
                        StatService.trackCustomEvent(mContext, "a_main_hotweeklist", getResources()
                                .getString(R.string.find_mta_hot));
                        MobclickAgent.onEvent(mContext,"a_find_hotanchor");
                        Intent intent1 = new Intent(mContext,HotWeekActivity.class);
                        intent1.putExtra("intent.hotweek",HotWeekActivity.HOTWEEK);
                        mContext.startActivity(intent1);
                        break;
                    case 1:
                        StatService.trackCustomEvent(mContext, "a_main_newarrival", getResources()
                                .getString(R.string.find_mta_new));
                        MobclickAgent.onEvent(mContext, "a_find_newanchor");
                        Intent intent2 = new Intent(mContext,HotWeekActivity.class);
                        intent2.putExtra("intent.hotweek",HotWeekActivity.NEW);
                        mContext.startActivity(intent2);
                        break;
                    case 2:
                        StatService.trackCustomEvent(mContext, "a_main_diligentbee", getResources()
                                .getString(R.string.find_mta_bee));
                        MobclickAgent.onEvent(mContext, "a_find_hardanchor");
                        Intent intent3 = new Intent(mContext,HotWeekActivity.class);
                        intent3.putExtra("intent.hotweek",HotWeekActivity.BEE);
                        mContext.startActivity(intent3);
                        break;
                    case 3:
                        StatService.trackCustomEvent(mContext, "a_main_masterStory", getResources()
                                .getString(R.string.find_mta_expert));
                        MobclickAgent.onEvent(mContext, "a_find_fashionanchor");
                        Intent intent4 = new Intent(mContext,ExpertActivity.class);
                        mContext.startActivity(intent4);
                        break;
                }
            }
        });


        mListView = (PagingListView) contentView.findViewById(R.id.find_listview);
        // The header takes adapter position 0, which is why onItemClick subtracts one; it is added
        // before setAdapter because older ListView releases only accept headers before an adapter
        // is set.
        mListView.addHeaderView(expertWidget);
        mAdapter = new FollowListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(new FollowListAdapter.OnProgramListener() {
            @Override
            public void onShare(final ProgramInfo info, final int type) {
                final String shareTitle;
                String shareContent;
                String title = info.title;
                String shareImage = info.title;
                if (info.state == ProgramInfo.PROGRAM_STATE_PARADE){
                    shareTitle = String.format(getResources().getString(R.string.shareParadeTitle),info.user.userName);
                    // prevueTime is in seconds and the helper takes milliseconds; multiplying by
                    // 1000L keeps the math in long, since 1,500,000,000 times 1000 would overflow
                    // an int.
                    String[] dateByNotify = DateUtils.getDateByNotify(mContext,
                            info.prevueTime*1000L);
                    // Title, the two date parts and the location are joined with no separator
                    // between them.
                    shareContent = info.title + dateByNotify[0] + dateByNotify[1] +
                            info.location;
                    // The link carries the program id and the connector's network type as query
                    // parameters.
                    String shareUrl = "http://share.example/app/herald.html?id="+info.programId
                            +"&type="+ CmdConnector.NETWORK;
                    ShareEntity entity = new ShareEntity(mContext.getString(R.string.app_name),shareTitle,
                            shareContent,shareUrl , info.coverPic, ImageLoader.getInstance()
                            .loadImageSync("drawable://2130838174"),0);
                    // The share count is only reported from onShared, so a share the user cancels
                    // is never counted.
                    ShareUtils.showShareView(mContext, entity, new OnSharedListener() {
                        @Override
                        public void onShared() {
                            countByShare(info,type);
                        }
                    });
                }else {
                    shareTitle = String.format(getResources().getString(R.string.shareLvOrReplayTitle),info.user.userName);
                    shareContent = info.title;
                    String shareUrl = "http://share.example/app/directSeeding.html?id="+info
                            .programId+"&type="+CmdConnector.NETWORK;
                    ShareEntity entity = new ShareEntity(mContext.getString(R.string.app_name),shareTitle, shareContent
                            ,shareUrl, info.coverPic, ImageLoader.getInstance().
                            loadImageSync("drawable://2130838174"),0);
                    ShareUtils.showShareView(mContext,entity,new OnSharedListener() {
                        @Override
                        public void onShared() {
                            countByShare(info,type);
                        }
                    });
                }

            }

            @Override
            public void onReview(ProgramInfo pi, int type) {
                // Proceeds only when isLogin returns true; the entry is wrapped as a
                // FollowListInfo so queryProgram can parse it the same way it parses list items.
                if (mContext.isLogin(LoginActivity.INTENT_EXTRA_FROM_HOME_LIST)){
                    isReview = true;
                    FollowListInfo info = new FollowListInfo();
                    info.type = type;
                    // Converted to the JSON object form that queryProgram later turns back into a
                    // ProgramInfo.
                    info.object = CmdParser.fromObject(pi);
                    mChooseFollowInfo = info;
                    queryProgram();
                }
            }

            @Override
            public void onPraise(final ProgramInfo info, final int type) {
                SendProgramPraise(info,type);
            }
        });
        mListView.setOnItemClickListener(this);

        // mPage is incremented before the request, so the first load-more after a refresh asks for
        // page 2.
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                requestProgramList(false);
            }
        });

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This loading view stays until the first topic or feed response hides it.
        showLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads both the banners and
        // page one.
        initDate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initDate() {
        mPage = 1;
        loadTopicInfo();
        requestProgramList(true);
    }

    private void loadTopicInfo(){
        TopicInfoReq req = new TopicInfoReq();
        // Fixed location and version keys, asking only for the first page of three banners.
        req.location = "FINDS/RECOMMEND";
        req.version = "version3.1";
        req.pageNum = 1;
        req.pageSize = 3;
        CmdConnector.sendRequest(CmdCommand.CMD_FIND_TOPIC,req, TopicInfoRsp.class, new
                CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                TopicInfoRsp rsp = (TopicInfoRsp) data;
                // The banner list rides in obj; a null list leaves the header unchanged in
                // handleMsg.
                getHandler().obtainMessage(MSG_LOAD_TOPIC_SUC,0,0,rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_TOPIC_ERR);
            }
        });
    }

    /**
     * Always sends praise value 1; on success the item type goes in arg1 and the program in obj,
     * and errors are dropped without feedback.
     */
    private void SendProgramPraise(final ProgramInfo info, final int type) {
        SendProgramPraiseReq req = new SendProgramPraiseReq();
        req.programId = info.programId;
        req.praise = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req, SendProgramPraiseRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                SendProgramPraiseRsp rsp =  (SendProgramPraiseRsp) data;
                // The handler adds one to the local praiseNum rather than reading the server count
                // placed in arg2.
                getHandler().obtainMessage(MSG_SEND_PARISE,type,rsp.praiseNum,info).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    /**
     * 分享完成后上报分享次数
     */
    private void countByShare(final ProgramInfo info, final int type) {
        // Reports one share of the program; on error nothing is posted, so the shown share count
        // stays as it was.
        AddShareReq req = new AddShareReq();
        req.programId = info.programId;
        req.type = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SHARE_COUNT, req, AddShareRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        getHandler().obtainMessage(MSG_COUNT_SUC,type,0,info).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                    }
                });
    }


    private void requestProgramList(final boolean refresh) {
        GetFollowListInfoReq req = new GetFollowListInfoReq();

        // A refresh always asks for page 1 whatever mPage holds; load-more uses mPage.
        req.pageNum = refresh ? 1 : mPage;
        req.pageSize = PAGE_COUNT;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_FOCUS_LIST, req, GetFollowListInfoRsp.class,
                new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetFollowListInfoRsp rsp = (GetFollowListInfoRsp) data;
                // rsp.hasMore goes in arg1, and the handler treats only the value 1 as meaning
                // more pages exist.
                getHandler().obtainMessage(refresh ? MSG_REFRESH_LIST_SUC : MSG_LOAD_LIST_SUC,
                        rsp.hasMore, 0, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {

                // The error code is passed in arg1 so the handler can spot an expired token and
                // log out.
                getHandler().obtainMessage(refresh ? MSG_REFRESH_LIST_FAL : MSG_LOAD_LIST_FAL,
                        error, 0).sendToTarget();
            }
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void handleMsg(Message msg) {
        // Base class handling runs first for every message, before the cases specific to this
        // fragment.
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_LIST_SUC:
                // A null list on load-more stops paging instead of adding rows.
                if (msg.obj != null) {
                    List<FollowListInfo> tempList = (List<FollowListInfo>)msg.obj;
                    mListView.onFinishLoading(msg.arg1 == 1, tempList);
                } else {
                    mListView.setHasMoreItems(false);
                }
                break;
            case MSG_LOAD_LIST_FAL:
                // A token error sends the user to login; any other failure just stops paging.
                if (ErrorCode.isTokenError(msg.arg1)) {
                    doLogout();
                } else {
                    mListView.setHasMoreItems(false);
                }
                break;
            case MSG_REFRESH_LIST_SUC:
                // The adapter is cleared only when a list arrived, so a null reply keeps the old
                // rows and stops paging.
                hideLoadingView();
                mPtrFrame.refreshComplete();
                if (msg.obj != null) {
                    mAdapter.clearData();
                    List<FollowListInfo> tempList = (List<FollowListInfo>) msg.obj;
                    mListView.onFinishLoading(msg.arg1 == 1, tempList);
                } else {
                    mListView.setHasMoreItems(false);
                }

                // The header's focus label shows only when the feed has rows; otherwise the empty
                // view is shown inside the list with the no-follow type.
                if (mAdapter.getCount() > 0) {
                    expertWidget.focus.setVisibility(View.VISIBLE);
                    hideEmptyView();
                } else {
                    expertWidget.focus.setVisibility(View.GONE);
                    showEmptyViewInList(mListView);
                    setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_COUNT);
                }

                break;
            case MSG_REFRESH_LIST_FAL:
                if (ErrorCode.isTokenError(msg.arg1)) {
                    doLogout();
                } else {
                    // Existing rows stay visible on failure; only an empty list shows the empty
                    // view.
                    if (mAdapter.getCount() > 0) {
                        hideEmptyView();
                    } else {
                        showEmptyViewInList(mListView);
                        String token = AppImp.getApp().getAS().getUserToken();
                        // A missing or empty token picks the not-logged-in type; the no-network
                        // check comes last so it wins, so a logged-out user who is offline sees
                        // the no-network view.
                        if (token == null || token.isEmpty()) {
                            setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_LOGIN);
                        } else {
                            setEmptyType(EMPTY_TYPE_HOME_FOUCE_NOT_COUNT);
                        }
                        if (!NetworkUtils.hasInternet(AppImp.getApp())) {
                            setEmptyType(EMPTY_TYPE_NO_NETWORK);
                        }
                    }
                }
                // Runs after every branch, the logout branch included, so the loading view and the
                // pull header always close.
                hideLoadingView();
                mPtrFrame.refreshComplete();
                break;
            case MSG_QUERY_PROGRAM_SUC:

                // Closes the dialog that queryProgram opened before its request.
                getProgressTip().dismissLoadingDialog();
                final ProgramInfo entity = (ProgramInfo)msg.obj;
                mAdapter.notifyDataSetChanged();
                //state 为 2 且 programType 为 1 时，先加群
                if ((entity.state == ProgramInfo.PROGRAM_STATE_ONLINE) && entity.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                    // 进群
                    ImChatRoom.getIntance().joinGroup(false, entity.groupId, new IImCallback() {
                        @Override
                        public void onSuccess(int optype, Object result) {
                            sendMessage(MSG_JOIN_GROUP_SUC,entity);
                        }

                        @Override
                        public void onError(int optype, int errCode, String errMsg) {
                            sendMessage(MSG_JOIN_GROUP_ERR,null);
                        }
                    });
                } else {
                    // Every other program goes straight to the network check.
                    NetworkTypePrompt(entity);
                }
                break;
            case MSG_QUERY_PROGRAM_ERR:

                getProgressTip().dismissLoadingDialog();
                if (ErrorCode.isTokenError(msg.arg1)) {
                    doLogout();
                } else {
                    // The review path gets its own invalid-program text and clears the flag so the
                    // next open is not treated as a review.
                    if (isReview){
                        getToastTip().showToast(R.string.program_invalid_parade_review);
                        isReview = false;
                    }else{
                        getToastTip().showToast(R.string.program_invalid_parade);
                    }
                }
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                NetworkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                // Clearing the flag here keeps a later list tap from being opened as a review.
                if (isReview) {
                    isReview = false;
                }
                // A join failure ends the entry and tells the user.
                getToastTip().showToast(R.string.network_error_retry);
                break;
            case MSG_LOAD_TOPIC_SUC:
                // The topic reply also hides the loading view and ends the pull, so whichever of
                // the two replies arrives first does this.
                hideLoadingView();
                mPtrFrame.refreshComplete();
                if (msg.obj != null){
                    List<BannerObjInfo> list= (List<BannerObjInfo>) msg.obj;
                    // An empty list hides both the scrolling topics and their label, and a
                    // non-empty one fills the adapter and shows them.
                    if (list.size()>0){
                        expertWidget.topicAdapter.update(list);
                        expertWidget.recyclerView.setVisibility(View.VISIBLE);
                        expertWidget.hot.setVisibility(View.VISIBLE);
                    }else{
                        expertWidget.recyclerView.setVisibility(View.GONE);
                        expertWidget.hot.setVisibility(View.GONE);
                    }
                }

                break;
            case MSG_LOAD_TOPIC_ERR:
                hideLoadingView();
                mPtrFrame.refreshComplete();
                // A topic failure only changes the empty view type, and only when there is no
                // connection.
                if (!NetworkUtils.hasInternet(AppImp.getApp())){
                    setEmptyType(EMPTY_TYPE_NO_NETWORK);
                }
                break;
            case MSG_CLOSE_PTR:
                    // Reached when a refresh has not finished within 5000 ms of starting.
                    mPtrFrame.refreshComplete();
                break;
            case MSG_COUNT_SUC:
                    // arg1 holds the item type sent by countByShare; the program's share count
                    // goes up by one locally and the adapter is told with flag 1, while the praise
                    // case below uses flag 2.
                    int type = msg.arg1;
                    ProgramInfo programInfo = (ProgramInfo) msg.obj;
                    programInfo.shareNum++;
                    mAdapter.updata(programInfo,type,1);
                    mAdapter.notifyDataSetChanged();
                break;
            case MSG_SEND_PARISE:
                int type1 = msg.arg1;
                ProgramInfo info1 = (ProgramInfo) msg.obj;
                info1.praiseNum++;
                mAdapter.updata(info1,type1,2);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {
        // Any connection type other than WiFi shows a confirm window, and only its right button
        // goes on to enterVideo; on WiFi the program opens at once.
        if (NetworkUtils.getNetWorkType(mContext) != NetworkUtils.TYPE_WIFI) {
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(mContext);
            alertWindow.setMessage(getResources().getString(R.string.network_prompt));
            alertWindow.setRightButtonColor(R.color.red);
            alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alertWindow.setRightBtnText(getResources().getString(R.string.network_continue),
                    new View.OnClickListener() {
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

    private void enterVideo(ProgramInfo info) {

        // The review overload is called only when the entry came from a review tap, and the flag
        // is cleared right after so it does not leak into the next open.
        if (isReview) {
            LoadProgramHelper.handleClickProgram(getActivity(),this,info,isReview);
            isReview = false;
        } else {
            LoadProgramHelper.handleClickProgram(getActivity(),this, info);
        }
    }

    /**
     * The login screen is started before the logout call and before finishing the host, so the
     * user lands on login.
     */
    private void doLogout() {
        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        getAccountService().logout(getActivity(), null);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the stored living flag is true, tapping a row only shows a toast and opens
        // nothing.
        if (UserParams.getInstance().getBoolean("intent.extra.living")) {
            mContext.getToastTip().showToast(R.string.small_prompt);
        } else {
            // Position 0 is the header, so list position 3 maps to adapter item 2.
            if (position >= 1) {
                mChooseFollowInfo = mAdapter.getItem(position - 1);

                // Live entries in parade state are not queried; a live entry that does not parse
                // is still passed to queryProgram, which then returns early, and product entries
                // do nothing.
                if (mChooseFollowInfo.type == FollowListInfo.TYPE_LIVE) {
                    ProgramInfo program = CmdParser.fromJsonObject(mChooseFollowInfo.object, ProgramInfo.class);

                    if (program != null && program.state == ProgramInfo.PROGRAM_STATE_PARADE) {

                    } else {
                        queryProgram();
                    }
                } else if (mChooseFollowInfo.type == FollowListInfo.TYPE_PRODUCT) {

                }
            }
        }
    }

    // 查询节目是否有效
    private void queryProgram() {

        // A missing program or an id of 0 returns before any dialog or request, so nothing is left
        // to dismiss.
        ProgramInfo program = CmdParser.fromJsonObject(mChooseFollowInfo.object, ProgramInfo.class);

        if (program == null || program.programId == 0) {
            return;
        }

        // This dialog is dismissed in both the success and the error branch of handleMsg.
        getProgressTip().showLoadingDialog("");

        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = program.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Message message = new Message();
                message.what = MSG_QUERY_PROGRAM_SUC;
                message.obj = ((GetProgramInfoRsp) data).programInfo;

                // The praise flag is passed in arg1 along with the program.
                message.arg1 = ((GetProgramInfoRsp) data).praise;

                getHandler().sendMessage(message);
            }

            @Override
            public void onError(int error, String msg) {
                // The error code goes in arg1 so a token error can trigger logout.
                sendMessage(MSG_QUERY_PROGRAM_ERR, error, 0);
            }
        });
    }

    // 下拉刷新
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull only starts when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is turned off for the duration of the refresh, and any earlier timeout is removed
        // before a new 5000 ms one is scheduled, so only the latest pull's timer closes the
        // header.
        mListView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR,5000);
        // Paging restarts at page 1 before both requests are sent again.
        mPage = 1;
        requestProgramList(true);
        loadTopicInfo();
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        // Guarded because the list only exists after onCreateView has run.
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

}
