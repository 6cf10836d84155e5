/*
 * Shows a paged grid of programs that match one search tag taken from the launch intent, with
 * pull-to-refresh and load-more both going through requestProgramList. Network callbacks only post
 * messages, and handleMsg applies the results to the grid, the empty view and the pull header.
 * Tapping a program starts a chain: reload its info, log into IM and join its chat group if it is
 * an online push-LVB program, warn when not on Wi-Fi, then open it. The isClicked flag blocks new
 * taps while the chain runs, and each exit from the chain flips it back; mChooseProgram and
 * joinNum carry the chosen program and the retry count between steps.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.TIMCallBack;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.HotFragment;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.visiting.VisitingGridViewAdapter;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.search.SearchProgramTagReq;
import la.meizhi.app.gogal.proto.search.SearchProgramTagRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;

public class SearchTagActivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener {
    private static final int MSG_REFRESH_SUC = 1;
    private static final int MSG_REFRESH_ERR = 2;
    private static final int MSG_LOAD_MORE_SUC = 3;
    private static final int MSG_LOAD_MORE_ERR = 4;
    private static final int MSG_QUERY_PROGRAM_SUC = 5;
    private static final int MSG_QUERY_PROGRAM_ERR = 6;
    private static final int MSG_JOIN_GROUP_SUC = 7;
    private static final int MSG_JOIN_GROUP_ERR = 8;
    /**
     * Posted 5000 ms after a pull starts, so the pull header closes even if no response arrives;
     * onRefreshBegin removes any pending copy before posting a new one.
     */
    private static final int MSG_CLOSE_PTR = 500;

    /**
     * Page size sent with every tag search request.
     */
    private static final int PAGE_COUNT = 5;

    public static String INTENT_SERACH_TAG = "intent.serach.tag";

    private PtrClassicFrameLayout mPtrFrame;
    private PagingGridView mPagingGridView;
    private VisitingGridViewAdapter mAdapter = null;
    /**
     * Set when a tap starts opening a program, and flipped back on every exit path of that flow,
     * so a second tap is ignored while one is in progress.
     */
    private boolean isClicked;//窗口防抖动
    private String tag;
    /**
     * Counts IM join retries for mChooseProgram; a fresh program query resets it to 0.
     */
    private int joinNum;
    private ProgramInfo mChooseProgram = null;
    private int mPage = 1;
    /**
     * Set by the first pull-to-refresh; from then on requestProgramList skips the loading view, so
     * a pull shows only the pull header.
     */
    private boolean isDownRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView and initData because the title and the first request both use the
        // tag.
        tag = getIntent().getStringExtra(INTENT_SERACH_TAG);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_search_tag);

        if(tag!=null&&!tag.equals("")) {
            setTitleText(tag);
        }
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPagingGridView = (PagingGridView) findViewById(R.id.listview);
        mPagingGridView.setOnItemClickListener(this);
        // Load-more advances the page before requesting, so the request asks for the next page,
        // for example page 2 after the first page.
        mPagingGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage = mPage + 1;
                requestProgramList(false);
            }
        });
        // No load-more until a response reports hasMore.
        mPagingGridView.setHasMoreItems(false);
        mAdapter = new VisitingGridViewAdapter(this, 10001, true);
        mPagingGridView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new VisitingGridViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, ProductInfo data) {
                ActivityHelper.showProductDetailPage(SearchTagActivity.this,data);
            }
        });

    }

    private void initData() {
        requestProgramList(true);
    }

    private void initEvent() {
    }

    /**
     * A refresh resets the page to 1; load-more uses the page that onLoadMoreItems already
     * advanced. Both callbacks only post messages, so handleMsg makes all the view changes.
     */
    private void requestProgramList(final boolean isRefresh) {
        if(!isDownRefresh) {
            showLoadingView();
        }
        if (isRefresh) {
            mPage = 1;
        }
        SearchProgramTagReq req = new SearchProgramTagReq();
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        req.programTags=tag;
        CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_TAG, req, SearchProgramTagRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                SearchProgramTagRsp rsp = (SearchProgramTagRsp) data;
                int what = isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC;
                // arg1 carries the hasMore flag from the response and obj carries the page list;
                // handleMsg treats arg1 == 1 as "more pages exist".
                getHandler().obtainMessage(what, rsp.hasMore, 0, rsp.rspList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(isRefresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR, error, 0);
            }
        });
    }
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // The old rows are cleared only when the new list is non-null; a null list leaves the
            // old rows and just stops load-more. The empty view then depends on what the adapter
            // holds afterward.
            case MSG_REFRESH_SUC:
                if (msg.obj != null && mAdapter != null) {
                    mAdapter.clearData();
                    List<ProgramInfo> tempList = (List<ProgramInfo>) msg.obj;
                    if (mPagingGridView != null)
                        mPagingGridView.onFinishLoading(msg.arg1 == 1 ? true : false, tempList);
                } else if (mPagingGridView != null) {
                    mPagingGridView.setHasMoreItems(false);
                }

                if (mAdapter != null) {
                    if (mAdapter.getCount() > 0)
                        hideEmptyView();
                    else
                        setEmptyType(EMPTY_TYPE_NO_CONTENT);
                }
                hideLoadingView();
                mPtrFrame.refreshComplete();
                break;
            // Existing rows stay on a failed refresh; the no-network empty state is set only when
            // nothing is shown and there is no internet.
            case MSG_REFRESH_ERR:
                if (mAdapter.getCount() > 0)
                    hideEmptyView();
                else if (!NetworkUtils.hasInternet(AppImp.getApp()))
                    setEmptyType(EMPTY_TYPE_NO_NETWORK);
                hideLoadingView();
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_SUC:
                hideLoadingView();
                if (msg.obj != null) {
                    List<ProgramInfo> listRooms = (List<ProgramInfo>) msg.obj;
                    mPagingGridView.onFinishLoading(msg.arg1==1?true:false, listRooms);
                } else {
                    mPagingGridView.setHasMoreItems(false);
                }
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_ERR:
                hideLoadingView();
                mPagingGridView.setHasMoreItems(false);
                HotFragment.onRefreshComplete();
                mPtrFrame.refreshComplete();
                break;
            // The fresh program info replaces the tapped entry in the grid and becomes
            // mChooseProgram, so join retries use the updated groupId and state.
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                this.joinNum = 0;
                ProgramInfo entity = (ProgramInfo) msg.obj;
                mAdapter.updateProgram(entity);
                mAdapter.notifyDataSetChanged();
                mChooseProgram = entity;
                queryProgramSuc(entity);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.program_invalid_parade);
                // Flips the tap guard back so the user can tap again after the query fails.
                isClicked = isClicked ? false : true;
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                NetworkTypePrompt(program);
                break;
            // Also reached when IM login fails. Trace: the first failure raises joinNum to 1 and
            // retries, the second raises it to 2 and retries, and the third finds joinNum 2 > 1,
            // so it shows the error and resets. That gives three attempts at most.
            case MSG_JOIN_GROUP_ERR:
                if (joinNum > 1) {
                    joinNum = 0;
                    getToastTip().showToast(R.string.network_error_retry);
                    isClicked = isClicked ? false : true;
                } else {
                    joinNum++;
                    queryProgramSuc(mChooseProgram);
                }
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
        }
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Stops load-more during the pull so a load-more result cannot mix with the new first page.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mPagingGridView.setHasMoreItems(false);
        isDownRefresh=true;
        mPage=1;
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR,5000);
        requestProgramList(true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard is flipped to true before the query starts. When the "intent.extra.living"
        // flag is set, the method returns early and the guard stays false.
        if (!isClicked) {
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                getToastTip().showToast(getResources().getString(R.string.small_prompt));
                return;
            } else {
                isClicked = isClicked ? false : true;
            }
            mChooseProgram = this.mAdapter.getItem(position);
            queryProgram();
        }
    }
    private void queryProgram() {
        // A missing program or programId 0 ends the flow at once, and the guard is flipped back so
        // taps work again.
        if (mChooseProgram == null || mChooseProgram.programId == 0) {
            isClicked = isClicked ? false : true;
            return;
        }
        getProgressTip().showLoadingDialog("");
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = mChooseProgram.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Message message = new Message();
                message.what = MSG_QUERY_PROGRAM_SUC;
                message.obj = ((GetProgramInfoRsp) data).programInfo;
                message.arg1 = ((GetProgramInfoRsp) data).praise;
                getHandler().sendMessage(message);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(MSG_QUERY_PROGRAM_ERR, error, 0);
            }
        });
    }
    /**
     * Only online push-LVB programs with a logged-in user token go through IM. The IM login
     * happens first if needed, then the group join. Every other program goes straight to the
     * network prompt.
     */
    private void queryProgramSuc(ProgramInfo entity) {
        String token = AppImp.getApp().getAS().getUserToken();
        if (token != null && !token.isEmpty() && entity.state == ProgramInfo.PROGRAM_STATE_ONLINE && entity.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
            if(!ImManager.getIntance().loginSuccess()){
                ImManager.getIntance().login(new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        openLive(entity);
                    }
                    @Override
                    public void onError(int i, String s) {
                        sendMessage(MSG_JOIN_GROUP_ERR, null);
                    }
                });
            }else {
                openLive(entity);
            }
        } else {
            NetworkTypePrompt(entity);
        }
    }
    //判断网络环境。
    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {
        // Any network type other than Wi-Fi asks for confirmation first; the left button cancels
        // and flips the tap guard back, and the right button opens the program.
        if (NetworkUtils.getNetWorkType(this) != ConnectivityManager.TYPE_WIFI) {
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
            alertWindow.setMessage(getResources().getString(R.string.network_prompt));
            alertWindow.setRightButtonColor(R.color.red);
            alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClicked = isClicked ? false : true;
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
    /**
     * 加入聊天组
     */
    private void openLive(final ProgramInfo entity) {
        // The join result is posted as a message: on success handleMsg moves on to the network
        // prompt with this entity, and on failure it retries through queryProgramSuc.
        ImChatRoom.getIntance().joinGroup(false, entity.groupId, new IImCallback() {
            @Override
            public void onSuccess(int type, Object obj) {
                sendMessage(MSG_JOIN_GROUP_SUC, entity);
            }

            @Override
            public void onError(int type, int errCode, String msg) {
                sendMessage(MSG_JOIN_GROUP_ERR, null);
            }
        });
    }
    private void enterVideo(ProgramInfo info) {
        // The flow ends here, so the tap guard is flipped back before the program is handed to
        // LoadProgramHelper.
        isClicked = isClicked ? false : true;
        LoadProgramHelper.handleClickProgram(this, this, info);
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if (mPagingGridView != null)
            mPagingGridView.smoothScrollToPosition(0);
    }
}
