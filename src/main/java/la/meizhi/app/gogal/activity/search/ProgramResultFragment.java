/*
 * Shows the program tab of search results as a paged list and opens a tapped program. Paging works
 * like the product tab: mPageNum advances before each load-more request and steps back on error,
 * and each message ends by showing the list or the no-result tips. A tap first fetches fresh
 * program info. An online pushed live program then needs an IM login and a chat group join, which
 * is retried on failure. Each successful path passes through networkTypePrompt, which asks for
 * confirmation off Wi-Fi before LoadProgramHelper opens the program. isClicked blocks further taps
 * while an open is in progress.
 */
package la.meizhi.app.gogal.activity.search;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tencent.TIMCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.search.GetSearchProgramRsp;
import la.meizhi.app.gogal.proto.search.GetSearchStarReq;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class ProgramResultFragment extends BaseFragment {
    /**
     * Codes 100 and 101 carry page results, 102 and 103 the program query, and 104 and 105 the
     * group join.
     */
    private static final int GET_ALL_RESULT_SUC = 100;
    private static final int GET_ALL_RESULT_ERR = 101;
    private static final int MSG_QUERY_PROGRAM_SUC = 102;
    private static final int MSG_QUERY_PROGRAM_ERR = 103;
    private static final int MSG_JOIN_GROUP_SUC = 104;
    private static final int MSG_JOIN_GROUP_ERR = 105;
    private PagingListView mListView;
    private int mPageNum = 1;
    private int mPageSize = 10;
    private List<ProgramInfo> infos = new ArrayList<ProgramInfo>();
    private ResultProgramAdapter adapter;
    /**
     * Picks the LoadProgramHelper call that takes a review flag, and changes the join-failure
     * handling.
     */
    private boolean isReview = false;
    /**
     * True from a tap until the open finishes or fails, so repeated taps start nothing.
     */
    private boolean isClicked = false;
    private LinearLayout mNoResult;
    /**
     * The last queried program is kept so a failed join can retry with it; joinNum counts those
     * retries.
     */
    private ProgramInfo mCheckedProgram;
    private int joinNum;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_type, container, false);
        mListView = (PagingListView) view.findViewById(R.id.lv_type);
        mNoResult = (LinearLayout) view.findViewById(R.id.layout_no_list_tips);
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPageNum++;
                getProgramList(SearchContentActivity.keyWord);
            }
        });
        adapter = new ResultProgramAdapter(getContext(), infos);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while an earlier open is still running.
                if (!isClicked) {
                        MobclickAgent.onEvent(getContext(), "a_live_trailer");
                        // When UserParams holds "intent.extra.living" as true, only a prompt shows
                        // and nothing opens.
                        if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                            getToastTip().showToast(
                                    getResources().getString(R.string.small_prompt));
                        } else {
                            // Set before the request; the failure branches flip it back so the row
                            // can be tapped again.
                            isClicked = !isClicked;
                            queryProgram(adapter.getItem(position));
                        }
                }
            }
        });
        getProgramList(SearchContentActivity.keyWord);
        return view;
    }

    private void getProgramList(String title) {
        GetSearchStarReq req = new GetSearchStarReq();
        req.pageNum = mPageNum;
        req.pageSize = mPageSize;
        req.title = title;
        CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_PROGRAM_LIST, req, GetSearchProgramRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        getHandler().obtainMessage(GET_ALL_RESULT_SUC, 0, 0, data).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(GET_ALL_RESULT_ERR, msg).sendToTarget();
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case GET_ALL_RESULT_SUC:
                GetSearchProgramRsp rsp = (GetSearchProgramRsp) msg.obj;
                List<ProgramInfo> list= rsp.programInfo;
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    mListView.onFinishLoading(rsp.hasMore == 1, list);
                }
                break;
            case GET_ALL_RESULT_ERR:
                // Undoes the load-more increment so the failed page is requested again on the next
                // scroll, never going below page 1.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                // Only the loading state ends, so the next scroll to the end retries the page.
                mListView.setIsLoading(false);
                break;
            // A fresh query resets the join retry count before entering.
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                joinNum = 0;
                mCheckedProgram = (ProgramInfo) msg.obj;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast((String) msg.obj);
                // The server message shows first, then isReview picks which invalid-program text
                // follows.
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;

                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // Flips the flag; since the tap set it to true, this unlocks taps again.
                isClicked = !isClicked ? true : false;
                break;
            case MSG_JOIN_GROUP_SUC:
                final ProgramInfo program = (ProgramInfo) msg.obj;
                // The join succeeded, so only the network check remains before opening.
                networkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                getProgressTip().dismissLoadingDialog();
                // In review mode a join failure only resets the flags, with no retry and no toast.
                if(isReview){
                    isReview = false;
                    isClicked = false;
                }else{
                    // With joinNum at 0 or 1 the whole entry in queryProgramSuc runs again for
                    // mCheckedProgram. At 2 the counter resets, an error toast shows and taps
                    // unlock, so a program gets three join attempts in all.
                    if (joinNum > 1){
                        joinNum = 0;
                        getToastTip().showToast(R.string.network_error_retry);
                        isClicked = !isClicked ? true : false;
                    }else{
                        joinNum++;
                        queryProgramSuc(mCheckedProgram);
                    }
                }
                break;
            default:
                break;
        }
        if (adapter.getCount()>0){
            mListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }
    }

    private void queryProgram(ProgramInfo programInfo) {
        // A null program or an id of 0 is not queried; the flag is cleared here so the row stays
        // tappable.
        if (programInfo == null  || programInfo.programId == 0) {
            isClicked = false;
            return;
        }
        // The loading dialog is dismissed in handleMsg on either query outcome.
        getProgressTip().showLoadingDialog("");
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = programInfo.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramInfoRsp rsp = (GetProgramInfoRsp) data;
                // Only the program info is forwarded; a null value is handled in queryProgramSuc.
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_SUC, rsp.programInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code goes in arg1 and the server message in obj.
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_ERR, error, 0, msg).sendToTarget();
            }
        });
    }
    /**
     * With no user token the live path is skipped and the network prompt follows directly. An
     * online pushed live program requires the IM login and then the group join. Any other program
     * goes straight to the network prompt.
     */
    private void queryProgramSuc(final ProgramInfo programInfo) {
        if (programInfo == null) {
            // A null program flips isClicked back, unlocking taps.
            isClicked = !isClicked ? true : false;
            return;
        }
        String userToken = AppImp.getApp().getAS().getUserToken();
        if (userToken == null || userToken.isEmpty()) {
            networkTypePrompt(programInfo);
            return;
        }
        if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE && programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
            //登录后方可进入直播间
            if (!ImManager.getIntance().loginSuccess()) {
                // An IM login failure posts the same join-error message, so it counts toward the
                // join retries.
                TIMCallBack callBack = new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        openLive(programInfo);
                    }

                    @Override
                    public void onError(int i, String s) {
                        getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                    }
                };
                ImManager.getIntance().login(callBack);
            } else {
                openLive(programInfo);
            }
        } else {
            networkTypePrompt(programInfo);
        }
    }

    /**
     * Off Wi-Fi a two-button alert shows: the left button only unlocks taps, and the right button
     * continues into the program. On Wi-Fi the program opens directly.
     */
    @SuppressLint("ResourceAsColor")
    public void networkTypePrompt(final ProgramInfo program){
        if(program == null){
           return;
        }
        int type = NetworkUtils.getNetWorkType(getActivity());
        if (type != ConnectivityManager.TYPE_WIFI) {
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

    private void openLive(final ProgramInfo programInfo){
        if(programInfo == null){
            return;
        }
        // Joins the program's chat group by groupId. Both outcomes go through the fragment
        // handler, so the next step always runs in handleMsg.
        ImChatRoom.getIntance().joinGroup(false, programInfo.groupId, new IImCallback() {
            @Override
            public void onSuccess(int whatCallBack, Object obj) {
                getHandler().obtainMessage(MSG_JOIN_GROUP_SUC, programInfo).sendToTarget();
            }

            @Override
            public void onError(int whatCallBack, int errCode, String errInfo) {
                getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
            }
        });
    }

    /**
     * Flips isClicked back, unlocking taps, then hands the program to LoadProgramHelper. Review
     * mode uses the call that takes the review flag.
     */
    private void enterVideo(ProgramInfo info){
        isClicked = !isClicked;
        if(isReview){
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, info, isReview);
        }else{
            LoadProgramHelper.handleClickProgram(getActivity(), this, info);
        }
    }
}
