/*
 * Shows one user's programs in a pull-to-refresh, paging list, fetched five per page from the
 * server. Hosts can also take a program online or offline, or delete it, from a long-press sheet.
 * Network callbacks touch no views: they post numbered messages to the HandlerBinder's handler,
 * and handleMessage does the view work, filters each page and shows result toasts. refreshPage is
 * shared state: a refresh resets it to 1, load-more increments it, and getUserProgramList reads it
 * when it builds each request. A successful operation reloads page 1, and the adapter's share and
 * collect callbacks send their requests and post their replies through the same message path.
 */
package la.meizhi.app.gogal.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.AddShareReq;
import la.meizhi.app.gogal.proto.AddShareRsp;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetUserProgramListReq;
import la.meizhi.app.gogal.proto.GetUserProgramListRsp;
import la.meizhi.app.gogal.proto.ProgramCollectReq;
import la.meizhi.app.gogal.proto.ProgramCollectRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.ShareUtils;

/**
 * Implements Handler.Callback so that HandlerBinder(this) routes every posted message into
 * handleMessage. PtrHandler drives pull-to-refresh, and the two AdapterView listeners handle taps
 * and, for hosts only, long presses.
 */
public class PersonalProgramsWidget extends FrameLayout implements Handler.Callback, PtrHandler, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    /**
     * Action ids for the long-press sheet, matched in its onClick switch; they only need to differ
     * from one another.
     */
    private static final int CMD_PROGRAM_UP = 100;
    private static final int CMD_PROGRAM_OFFLINE = 101;
    private static final int CMD_PROGRAM_REMOVE = 102;

    /**
     * Message codes posted by the request callbacks and the refresh timer; each one has its own
     * case in handleMessage.
     */
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_LOAD_PROGRAM_SUC = 2;
    private static final int MSG_LOAD_PROGRAM_ERR = 3;
    private static final int MSG_REFRESH_PROGRAM_SUC = 4;
    private static final int MSG_REFRESH_PROGRAM_ERR = 5;
    private static final int MSG_COUNT_SUC = 6;
    private static final int MSG_OPERATE_SUCCESS = 7;
    private static final int MSG_OPERATE_FAIL = 8;
    private static final int MSG_PROGRAM_COLLECT_SUC = 9;
    private static final int MSG_PROGRAM_COLLECT_ERR = 10;

    /**
     * After a refresh for a visitor, this is told whether any visible programs are left; it stays
     * null until setOnProgramWidgetListener is called.
     */
    private OnProgramWidgetListener mOnProgramWidgetListener;

    private  Context context;
    /**
     * Only passed on to the adapter; nothing else here reads it.
     */
    private  int type;
    private PtrClassicFrameLayout mProgramListPtrFrame;
    /**
     * One-based page number for the next list request. Example: two load-mores after the first
     * load make it 3, and a pull-down or a successful operation resets it to 1.
     */
    private int refreshPage = 1;
    private PagingListView mProgramListListview;
    /**
     * Created during field initialization, which runs before the constructor body, so the handler
     * exists before setContentView sends the first request.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    /**
     * Reused for every result: it is cleared and refilled with only the filtered rows of the
     * newest page, then handed to onFinishLoading.
     */
    private List<ProgramInfo> mProgramInfos = new ArrayList<ProgramInfo>();
    private PersonalProgramsAdapter mProgramsAdapter;

    /**
     * Replaced on each programRemove call. The first dialog's callbacks read this field, so the
     * confirmation dialog reuses that same instance after dismissing it.
     */
    private ProgramDelectView programDelectView;
    /**
     * Target state of the most recent operateProgram call. The result messages carry no state, so
     * the toast text depends on this value when the reply is handled.
     */
    private int operaType;

    /**
     * Hosts get long-press operations and also see offline programs. Visitors see neither.
     */
    private  boolean isHost;
    private UserInfo mUserInfo;

    /**
     * The fields must be assigned before setContentView, because it reads mUserInfo and context
     * and starts the first request.
     */
    public PersonalProgramsWidget(@NonNull Context context, int type, boolean isHost, UserInfo userInfo) {
        super(context);
        this.context=context;
        this.type= type;
        this.isHost = isHost;
        this.mUserInfo = userInfo;
        setContentView();
    }

    /**
     * Inflates into this widget. With a null user only a toast is shown: initView is skipped, so
     * no listeners, adapter or refresh handler get attached and no request is sent. The context
     * must be a BaseActivity for the toast cast.
     */
    private void setContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_program_list, this);
        if(mUserInfo != null) {
            initView(view);
            getUserProgramList(true);//获取用户的节目列表
        }
        else {
            ((BaseActivity)context).getToastTip().showToast("数据异常，请退出重试");
        }
    }

    /**
     * Set true by a tap; enterVideo clears it the next time it runs.
     */
    private boolean isReview = false;


    private void initView(View view) {
        mProgramListPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.program_list_ptr_frame);
        mProgramListListview = (PagingListView) view.findViewById(R.id.program_list_listview);
        mProgramListPtrFrame.setPtrHandler(this);
        mProgramListPtrFrame.setLastUpdateTimeRelateObject(this);
        mProgramListPtrFrame.disableWhenHorizontalMove(true);
        // Universal Image Loader pauses image loading while the list scrolls and while it flings,
        // and resumes when it stops.
        mProgramListListview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        if(isHost) {
            mProgramListListview.setOnItemLongClickListener(this);//设置长按操作
        }
        mProgramListListview.setOnItemClickListener(this);
        // The page is incremented before the request, so the request asks for the next page.
        // Example: after page 1, the next load-more sends pageNum 2.
        mProgramListListview.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                refreshPage++;
                getUserProgramList(false);//加载更多
            }

        });
        mProgramsAdapter = new PersonalProgramsAdapter(context,isHost,type);
        mProgramListListview.setAdapter(mProgramsAdapter);

        mProgramsAdapter.notifyDataSetChanged();

        // The listener field is already set here, because field initializers ran before the
        // constructor called setContentView.
        mProgramsAdapter.setOnHandleListener(mOnHandleListener);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The library's default check: a pull-down starts a refresh only when the list is already
        // scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh reloads the list from page 1 and also schedules MSG_CLOSE_PTR to
        // close the header 5 s later. Removing a pending one first keeps repeated pulls down to a
        // single timer.
        this.mHandlerBinder.getHandler().removeMessages(MSG_CLOSE_PTR);
        this.mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
        getUserProgramList(true);

    }


    /**
     * Opens the program directly through LoadProgramHelper without the network prompt. isReview
     * stays true until enterVideo next runs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isReview = true;
        ProgramInfo info = this.mProgramsAdapter.getItem(position);
        LoadProgramHelper.handleClickProgram((BaseActivity)context,(IUIContainer)context, info);
    }


    //操作是否是WIFI
    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {
        // A null program does nothing.
        if (program != null) {
            // Any network other than Wi-Fi asks for confirmation before playback. The left button
            // only closes the window, and the right button continues into the video.
            if (NetworkUtils.getNetWorkType(context) != NetworkUtils.TYPE_WIFI) {
                final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow((Activity) context);
                alertWindow.setMessage(getResources().getString(R.string.small_prompt));
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertWindow.setRightBtnText(getResources().getString(R.string.network_continue),
                        new OnClickListener() {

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


    /**
     * When isReview is set, it is cleared before the four-argument call, so that call always
     * receives false. Otherwise the three-argument overload is used.
     */
    private void enterVideo(ProgramInfo info) {
        if(isReview){
            isReview = false;
            LoadProgramHelper.handleClickProgram((Activity) context, (IUIContainer)context,info,isReview);
        } else {
            LoadProgramHelper.handleClickProgram((Activity) context, (IUIContainer)context,info);
        }

    }

    /**
     * Returning true consumes the long press, so the tap listener does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ProgramInfo info = this.mProgramsAdapter.getItem(position);
        this.showSheetWindow(info);
        return true;
    }
    //长按弹出提示框
    public void showSheetWindow(final ProgramInfo info) {
        List<ActionSheetWindow.SheetAction> actions = new ArrayList();
        actions.add(new ActionSheetWindow.SheetAction(CMD_PROGRAM_UP, "上线"));
        actions.add(new ActionSheetWindow.SheetAction(CMD_PROGRAM_OFFLINE, "下线"));
        actions.add(new ActionSheetWindow.SheetAction(CMD_PROGRAM_REMOVE, "删除"));

        ActionSheetWindow window = new ActionSheetWindow((Activity)this.context, actions, new ActionSheetWindow.ActionSheetListener() {
            public void onClick(int action) {
                switch(action) {
                    case CMD_PROGRAM_UP:
                        if(info.state == ProgramInfo.PROGRAM_STATE_OFFLINE) operateProgram(info,ProgramInfo.PROGRAM_STATE_REPLAY);//主持人上线节目
                        else((BaseActivity)context).getToastTip().showToast("已上线节目");

                        break;
                    case CMD_PROGRAM_OFFLINE:
                        if(info.state == ProgramInfo.PROGRAM_STATE_REPLAY) operateProgram(info,ProgramInfo.PROGRAM_STATE_OFFLINE);//主持人下线节目
                        else  ((BaseActivity)context).getToastTip().showToast("下线失败");
                        break;
                    case CMD_PROGRAM_REMOVE:
                        programRemove(info);//主持人删除节目
                        break;
                    default:
                        return;
                }

            }

            public void onCancel() {
            }
        });
        window.setContentViewEnterAnimation(R.anim.push_up_bottom);
        window.setContentViewExitAnimation(R.anim.push_down_bottom);
        window.showAtLocation(80, 0, 0);
    }

    /**
     * Only offline programs can be removed, through two dialogs. In the first, the left button
     * opens a delete confirmation and the right button takes the program back online as REPLAY. In
     * the confirmation, the left button sends the delete and the right button just closes it.
     */
    private void programRemove(final ProgramInfo operateProgram) {
        programDelectView = new ProgramDelectView(context);

        if(operateProgram.state == ProgramInfo.PROGRAM_STATE_OFFLINE) { // 下线状态节目才能删除
            programDelectView.createView(context.getString(R.string.user_program_operate) ,null
                    ,R.drawable.btn_pro_delet,R.drawable.btn_por_up, new ProgramDelectView.OnProDelListener() {

                @Override
                public void onLeft() {
                    programDelectView.dismiss();

                    // The dialog is dismissed and then rebuilt on the same instance with the
                    // confirmation text and buttons.
                    programDelectView.createView(context.getString(R.string.user_program_sure),context.getString(R.string.user_program_prompt)
                            , R.drawable.btn_pro_del_sure, R.drawable.btn_pro_del_cancel, new ProgramDelectView.OnProDelListener() {
                        @Override
                        public void onLeft() {
                            programDelectView.dismiss();
                            // Deletion is sent as one more target state, PROGRAM_STATE_DELECT,
                            // through operateProgram, so its result arrives as the same success or
                            // fail message as online and offline.
                            if(operateProgram.state !=ProgramInfo.PROGRAM_STATE_WAITING)operateProgram(operateProgram ,ProgramInfo.PROGRAM_STATE_DELECT);

                        }

                        @Override
                        public void onRight() {
                            programDelectView.dismiss();
                        }
                    });
                }

                @Override
                public void onRight() {
                    programDelectView.dismiss();
                    if(operateProgram.state ==ProgramInfo.PROGRAM_STATE_OFFLINE){
                        operateProgram(operateProgram,ProgramInfo.PROGRAM_STATE_REPLAY);
                    }

                }
            });
        }else {
            ((BaseActivity)context).getToastTip().showToast("下线节目才能删除，请先下线节目");
        }
    }

    /**
     * Returns false for every message. For Handler.Callback this means the Handler's own
     * handleMessage also runs afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_CLOSE_PTR://关闭下拉刷新
                mProgramListPtrFrame.refreshComplete();
                break;
            // A load-more page. arg1 equal to 1 means the server has more pages. Parade programs
            // are always dropped, and offline ones are also dropped for visitors. Example: a page
            // of five with one parade and one offline program passes four rows for a host and
            // three for a visitor.
            case MSG_LOAD_PROGRAM_SUC://获取节目列表
                ((BaseActivity)this.context).getProgressTip().dismissLoadingDialog();
                mProgramListPtrFrame.refreshComplete();
                boolean hasMore = msg.arg1 == 1;
                List<ProgramInfo> programInfos = (List<ProgramInfo>) msg.obj;
                mProgramInfos.clear();
                if(isHost){
                    for(int i = 0 ; i <programInfos.size();i++){
                        if(programInfos.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE) {
                            mProgramInfos.add(programInfos.get(i));
                        }
                    }
                }else {
                    for(int i = 0 ; i <programInfos.size();i++){
                        if(programInfos.get(i).state !=ProgramInfo.PROGRAM_STATE_PARADE && programInfos.get(i).state !=ProgramInfo.PROGRAM_STATE_OFFLINE) {

                            mProgramInfos.add(programInfos.get(i));
                        }
                    }
                }
                mProgramListListview.onFinishLoading(hasMore, mProgramInfos);
                break;
            // A failed page ends paging, so the list stops asking for more until a refresh
            // succeeds.
            case MSG_LOAD_PROGRAM_ERR: //加载节目列表失败
                ((BaseActivity)this.context).getProgressTip().dismissLoadingDialog();
                mProgramListPtrFrame.refreshComplete();
                mProgramListListview.setHasMoreItems(false);
                break;
            // A page-1 reload. The adapter is emptied first, and then the same filter as load-more
            // runs. Only the visitor branch notifies the listener of whether any programs are
            // left.
            case MSG_REFRESH_PROGRAM_SUC://刷新全部数据
                mProgramsAdapter.removeAllItems();
                ((BaseActivity)this.context).getProgressTip().dismissLoadingDialog();
                mProgramListPtrFrame.refreshComplete();
                boolean hasMore2 = msg.arg1 == 1;
                List<ProgramInfo> programInfos2 = (List<ProgramInfo>) msg.obj;

                mProgramInfos.clear();
                if(isHost){
                    for(int i = 0 ; i <programInfos2.size();i++){
                        if(programInfos2.get(i).state != ProgramInfo.PROGRAM_STATE_PARADE) {
                            mProgramInfos.add(programInfos2.get(i));
                        }
                    }
                }else {
                    for(int i = 0 ; i <programInfos2.size();i++){
                        if(programInfos2.get(i).state !=ProgramInfo.PROGRAM_STATE_PARADE && programInfos2.get(i).state !=ProgramInfo.PROGRAM_STATE_OFFLINE) {
                            mProgramInfos.add(programInfos2.get(i));
                        }
                    }
                    if(mOnProgramWidgetListener != null) {
                        mOnProgramWidgetListener.hasPrograms(!mProgramInfos.isEmpty());
                    }
                }

                mProgramListListview.onFinishLoading(hasMore2, mProgramInfos);
                break;
            // Like a failed load-more, this closes the header and turns paging off.
            case MSG_REFRESH_PROGRAM_ERR://刷新节目列表失败
                ((BaseActivity)this.context).getProgressTip().dismissLoadingDialog();
                mProgramListPtrFrame.refreshComplete();
                mProgramListListview.setHasMoreItems(false);
                break;

            case MSG_COUNT_SUC://分享次数
                ProgramInfo programInfo = (ProgramInfo) msg.obj;
                if(programInfo != null) {
                    int shareNum = programInfo.shareNum;
                    int newShareNum = programInfo.shareNum + 1;
                }

                break;

            // The toast is picked from operaType, then page 1 is reloaded so the list shows the
            // states the server now holds.
            case MSG_OPERATE_SUCCESS://操作成功
                if(operaType ==ProgramInfo.PROGRAM_STATE_OFFLINE) ((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_offline));//下线
                else if(operaType ==ProgramInfo.PROGRAM_STATE_DELECT)((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_deleted));//删除
                else if(operaType ==ProgramInfo.PROGRAM_STATE_REPLAY) ((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_up));//上线
                getUserProgramList(true);
                break;
            // A failed operation only shows a toast; the list is not reloaded.
            case MSG_OPERATE_FAIL://操作失败
                if(operaType ==ProgramInfo.PROGRAM_STATE_OFFLINE)((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_offline_fail));//下线
                else if(operaType ==ProgramInfo.PROGRAM_STATE_DELECT)((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_delet_fail));//删除
                else if(operaType ==ProgramInfo.PROGRAM_STATE_REPLAY)((BaseActivity)this.context).getToastTip().showToast(context.getString(R.string.user_program_up_fail));//上线

                break;
            case MSG_PROGRAM_COLLECT_SUC://收藏
                long programId2 = (long) msg.obj;
                break;
            case MSG_PROGRAM_COLLECT_ERR://收藏失败

                break;
        }

        return false;
    }

    //操作(上线，下线，删除)
    public void operateProgram(final ProgramInfo info, int state) {
        this.operaType = state;
        UserOperaProgramStateReq req = new UserOperaProgramStateReq();
        req.programId = info.programId;
        req.state = state;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_PROGRAM_OPERATE,req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_OPERATE_SUCCESS);
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().sendEmptyMessage(MSG_OPERATE_FAIL);
            }
        });
    }

    //分享计数
    private void countByShare(final ProgramInfo info) {
        AddShareReq req = new AddShareReq();
        req.programId = info.programId;
        req.type = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SHARE_COUNT,req, AddShareRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandlerBinder.getHandler().obtainMessage(MSG_COUNT_SUC, 0, 0, info).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
    }

    //获取用户的节目列表
    private void getUserProgramList(final boolean isRefresh) {
        if(isRefresh) {
            refreshPage = 1;

        }
        GetUserProgramListReq req = new GetUserProgramListReq();
        // refreshPage is read here at send time, after any reset or increment by the caller.
        req.pageNum = refreshPage;
        req.targetUserId = mUserInfo.userId;
        req.pageSize = 5;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_PROGRAMLIST,req, GetUserProgramListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserProgramListRsp rsp = (GetUserProgramListRsp)data;
                // rsp.hasMore goes into arg1, and handleMessage treats exactly 1 as having more
                // pages. The program list goes into obj.
                mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_REFRESH_PROGRAM_SUC : MSG_LOAD_PROGRAM_SUC, rsp.hasMore, 0, rsp.programList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(isRefresh ? MSG_REFRESH_PROGRAM_ERR : MSG_LOAD_PROGRAM_ERR).sendToTarget();
            }
        });
    }

    /***
     * 节目收藏
     * @param programId 节目id
     * @param collectType  收藏类型
     */
    private void collectProgram(final long programId, int collectType) {
        ProgramCollectReq req = new ProgramCollectReq();
        req.collectType = collectType;
        req.programId = programId;
        CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_COLLECT,req, ProgramCollectRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ProgramCollectRsp rsp=(ProgramCollectRsp)data;
                // msg.obj is rsp.collectId boxed as a Long, which handleMessage casts back to long.
                mHandlerBinder.getHandler().obtainMessage(MSG_PROGRAM_COLLECT_SUC, 0, 0, (long) rsp.collectId).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandlerBinder.getHandler().obtainMessage(MSG_PROGRAM_COLLECT_ERR, msg).sendToTarget();
            }
        });
    }



    /**
     * Callbacks from the adapter's row buttons, given to the adapter in initView.
     */
    PersonalProgramsAdapter.OnHandleListener mOnHandleListener= new PersonalProgramsAdapter.OnHandleListener() {

        // Both branches build a share with the app name, the cover image and a bundled drawable.
        // Parade programs use the parade title string and a description extended with the notice
        // date and the location, and every other state uses the live-or-replay title string. In
        // each branch, countByShare runs only after the share view reports that a share happened.
        @Override
        public void onShare(final ProgramInfo info) {
            String title,desc,url,imgUrl,imgContent;
            ShareEntity shareEntity = null;
            title = info.title;
            desc = info.title;
            if(info.state ==ProgramInfo.PROGRAM_STATE_PARADE){
                imgContent= String.format(getResources().getString(R.string.shareParadeTitle), info.user.userName);
                // prevueTime is converted from seconds to milliseconds with a long multiply.
                // Example: 1,500,000,000 s times 1000L gives 1,500,000,000,000 ms, far past the
                // int range.
                String[] result = DateUtils.getDateByNotify(context, info.prevueTime * 1000L);
                desc = info.title + result[0] + result[1] + info.location;
                url = "http://www.shows.example/app/herald.html?id=" + info.programId + "&type=" + CmdConnector.NETWORK;
                imgUrl = info.coverPic;
                // loadImageSync loads the bundled drawable through Universal Image Loader's
                // drawable scheme and blocks the calling thread until it returns.
                shareEntity = new ShareEntity(context.getString(R.string.app_name),imgContent,desc,url,imgUrl, ImageLoader.getInstance().loadImageSync("drawable://"+ R.drawable.hehua), 0);
                ShareUtils.showShareView((BaseActivity) context, shareEntity, new OnSharedListener() {
                    @Override
                    public void onShared() {
                        countByShare(info);
                    }
                });


            }else {
                imgContent = String.format(getResources().getString(R.string.shareLvOrReplayTitle), info.user.userName);
                desc = info.title;
                url = "http://www.shows.example/app/directSeeding.html?id=" + info.programId + "&type=" + CmdConnector.NETWORK;
                imgUrl = info.coverPic;
                shareEntity = new ShareEntity(context.getString(R.string.app_name),
                        imgContent,desc,url,imgUrl, ImageLoader.getInstance().loadImageSync("drawable://"+ R.drawable.hehua), 0);

                ShareUtils.showShareView((BaseActivity) context, shareEntity, new OnSharedListener() {
                    @Override
                    public void onShared() {
                        countByShare(info);
                    }
                });
            }

        }

        @Override
        public void onCollect(final ProgramInfo info) {
            // Collect always uses type 1.
            collectProgram(info.programId, 1);
        }
    };
    /**
     * Carries one flag: whether a visitor refresh left any visible programs.
     */
    public interface OnProgramWidgetListener{
        void hasPrograms(boolean hasPrograms);
    }

    /**
     * The first refresh is already requested during construction, so a listener set later sees
     * that result only if it is set before the reply is handled.
     */
    public void setOnProgramWidgetListener(OnProgramWidgetListener listener){
        this.mOnProgramWidgetListener= listener;
    }
}
