/*
 * Shows the combined search result for SearchContentActivity.keyWord in three sections, users,
 * live programs and products, each with a list, a link that switches the host to that tab, and a
 * placeholder for no results. Network callbacks only post messages to the fragment's handler, and
 * handleMsg does every UI update from there. A tap on a program runs a chain: queryProgram fetches
 * its details, queryProgramSuc decides whether an IM login and group join come first, openLive
 * joins the group, networkTypePrompt asks before playing off Wi-Fi, and enterVideo hands over to
 * LoadProgramHelper. The isClicked flag blocks new taps while the chain runs, and joinNum counts
 * group join retries.
 */
package la.meizhi.app.gogal.activity.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.search.GetAllSearchListReq;
import la.meizhi.app.gogal.proto.search.GetAllSearchListRes;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 搜索结果全部
 */
public class AllResultFragment extends BaseFragment implements View.OnClickListener {

    private ListView mStarList, mLiveList, mProductList;
    private TextView mStarMore, mLiveMore, mProductMore;
    private TextView mStarNone, mLiveNone, mProductNone;
    private AllResultStarAdapter starAdapter;
    private AllResultLiveAdapter liveAdapter;
    private AllResultProductAdapter productAdapter;
    /**
     * These backing lists are handed to the three adapters when the view is created; results reach
     * the adapters later through addMoreItems.
     */
    private List<UserInfo> infos = new ArrayList<>();
    private List<ProgramInfo> programInfos = new ArrayList<>();
    private List<ProductInfo> productInfos = new ArrayList<>();
    //进入直播入群次数
    private int joinNum;
    //手动回放标志
    private boolean isReview = false;
    //重复点击标志
    private boolean isClicked = false;
    //点击直播缓存
    private ProgramInfo mCheckedProgram;

    /**
     * Each network request maps its success and error callbacks to one of these message codes,
     * which handleMsg switches on.
     */
    private static final int GET_ALL_RESULT_SUC = 100;
    private static final int GET_ALL_RESULT_ERR = 101;
    private static final int MSG_QUERY_PROGRAM_SUC = 102;
    private static final int MSG_QUERY_PROGRAM_ERR = 103;
    private static final int MSG_JOIN_GROUP_SUC = 104;
    private static final int MSG_JOIN_GROUP_ERR = 105;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_all, container, false);
        mStarList = (ListView) view.findViewById(R.id.lv_star);
        mStarMore = (TextView) view.findViewById(R.id.tv_more_star);
        mStarNone = (TextView) view.findViewById(R.id.tv_no_star);
        mStarMore.setOnClickListener(this);
        starAdapter = new AllResultStarAdapter(getContext(), infos);
        mStarList.setAdapter(starAdapter);

        mLiveList = (ListView) view.findViewById(R.id.lv_live);
        mLiveMore = (TextView) view.findViewById(R.id.tv_more_live);
        mLiveNone = (TextView) view.findViewById(R.id.tv_no_live);
        mLiveMore.setOnClickListener(this);
        liveAdapter = new AllResultLiveAdapter(getContext(), programInfos);
        mLiveList.setAdapter(liveAdapter);
        //点击直播列表进入直播
        mLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked blocks repeated taps while a program is being queried and opened.
                // Each path that ends the flow must bring it back to false exactly once per tap.
                if (!isClicked) {
                    MobclickAgent.onEvent(getContext(), "a_live_trailer");
                    //点击直播首先判断是否正在直播（直播时不能再进行直播）
                    if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                        getToastTip().showToast(getResources().getString(R.string.small_prompt));
                    } else {
                        //查询直播详细信息判断是否可以进入观看
                        isClicked = !isClicked;
                        // The guard was just set to true; the tapped program comes from the
                        // adapter by list position.
                        queryProgram(liveAdapter.getItem(position));
                    }
                }
            }
        });

        mProductList = (ListView) view.findViewById(R.id.lv_product);
        mProductMore = (TextView) view.findViewById(R.id.tv_more_product);
        mProductNone = (TextView) view.findViewById(R.id.tv_no_product);
        mProductMore.setOnClickListener(this);
        productAdapter = new AllResultProductAdapter(getContext(), productInfos);
        mProductList.setAdapter(productAdapter);

        // The search runs as soon as the view exists, using the static keyword on
        // SearchContentActivity, so that keyword must be set before this fragment is shown.
        getAllResult(SearchContentActivity.keyWord);
        return view;
    }

    /***
     * 查询所有搜索结果
     *
     * @param title
     */
    public void getAllResult(String title) {
        // The loading dialog is dismissed in handleMsg on both the success and the error message.
        getProgressTip().showLoadingDialog("加载中...");
        GetAllSearchListReq req = new GetAllSearchListReq();
        req.title = title;
        CmdConnector.sendRequest(CmdCommand.CMD_ALL_SEARCH_LIST, req, GetAllSearchListRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Posting the response to the handler moves it off the network callback before any
                // view is touched.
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
        super.handleMsg(msg);
        switch (msg.what) {
            case GET_ALL_RESULT_SUC:
                getProgressTip().dismissLoadingDialog();
                GetAllSearchListRes res = (GetAllSearchListRes) msg.obj;
                // A null response leaves all three sections as they were.
                if (res != null) {
                    List<UserInfo> userInfos = res.userInfo;
                    List<ProgramInfo> programInfos = res.programInfo;
                    List<ProductInfo> productInfos = res.productInfo;
                    if (ValidateHelper.isNotEmptyCollection(userInfos)) {
                        mStarList.setVisibility(View.VISIBLE);
                        mStarNone.setVisibility(View.GONE);
                        // The link to the full tab shows only when a section has three or more
                        // results; for example, 2 users show the list without the link, and 0
                        // users hide the list and show the placeholder.
                        if (userInfos.size() >= 3) {
                            mStarMore.setVisibility(View.VISIBLE);
                        } else {
                            mStarMore.setVisibility(View.GONE);
                        }
                        starAdapter.addMoreItems(userInfos);
                    } else {
                        mStarList.setVisibility(View.GONE);
                        mStarNone.setVisibility(View.VISIBLE);
                    }

                    if (ValidateHelper.isNotEmptyCollection(programInfos)) {
                        mLiveList.setVisibility(View.VISIBLE);
                        mLiveNone.setVisibility(View.GONE);
                        if (programInfos.size() >= 3) {
                            mLiveMore.setVisibility(View.VISIBLE);
                        } else {
                            mLiveMore.setVisibility(View.GONE);
                        }
                        liveAdapter.addMoreItems(programInfos);
                    } else {
                        mLiveList.setVisibility(View.GONE);
                        mLiveNone.setVisibility(View.VISIBLE);
                    }

                    if (ValidateHelper.isNotEmptyCollection(productInfos)) {
                        mProductList.setVisibility(View.VISIBLE);
                        mProductNone.setVisibility(View.GONE);
                        if (productInfos.size() >= 3) {
                            mProductMore.setVisibility(View.VISIBLE);
                        } else {
                            mProductMore.setVisibility(View.GONE);
                        }
                        productAdapter.addMoreItems(productInfos);
                    } else {
                        mProductList.setVisibility(View.GONE);
                        mProductNone.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case GET_ALL_RESULT_ERR:
                getProgressTip().dismissLoadingDialog();
                // The error text from the request callback is shown as a toast.
                getToastTip().showToast(msg.obj.toString());
                break;
            //获取直播详细信息
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                // The retry counter is reset on each fresh program detail, so the group join
                // retries count per tap.
                joinNum = 0;
                // The program is cached so a failed group join can retry with it from handleMsg.
                mCheckedProgram = (ProgramInfo) msg.obj;
                queryProgramSuc(mCheckedProgram);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                // Two toasts appear: the server message first, then a fixed invalid program text
                // chosen by isReview.
                getToastTip().showToast((String) msg.obj);
                //是否是手动回放
                if (isReview) {
                    getToastTip().showToast(R.string.program_invalid_parade_review);
                    isReview = false;
                } else {
                    getToastTip().showToast(R.string.program_invalid_parade);
                }
                // The guard was true during the query, so this toggle sets it back to false and
                // taps work again.
                isClicked = !isClicked;
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                // A group join success goes straight to the network check; the loading dialog was
                // already dismissed when the program details arrived.
                networkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                getProgressTip().dismissLoadingDialog();
                // In the manual replay case a failure ends quietly: both flags are cleared and no
                // retry or toast follows.
                if (isReview) {
                    isReview = false;
                    isClicked = false;
                    return;
                }
                // Trace from joinNum 0: the first failure sets it to 1 and retries, the second
                // sets it to 2 and retries, and the third sees 2 > 1, resets it, shows the retry
                // toast and toggles the guard back to false, so there are three attempts in all.
                if (joinNum > 1) {
                    joinNum = 0;
                    getToastTip().showToast(R.string.network_error_retry);
                    isClicked = !isClicked ? true : false;
                } else {
                    joinNum++;
                    // A retry runs the whole decision again with the cached program, so it may
                    // repeat the IM login as well as the group join.
                    queryProgramSuc(mCheckedProgram);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The host must be SearchContentActivity; the links select tab 1 for users, 2 for live
        // programs and 3 for products.
        SearchContentActivity activity = (SearchContentActivity) getContext();
        switch (v.getId()) {
            case R.id.tv_more_live:
                activity.setCurrentChecked(2);
                break;
            case R.id.tv_more_star:
                activity.setCurrentChecked(1);
                break;
            case R.id.tv_more_product:
                activity.setCurrentChecked(3);
                break;
        }
    }

    /**
     * 获取点击直播详细信息
     *
     * @param programInfo
     */
    private void queryProgram(final ProgramInfo programInfo) {
        // With no program or a programId of 0 there is nothing to query, so the guard is released
        // at once and no request is sent.
        if (programInfo == null || programInfo.programId == 0) {
            isClicked = false;
            return;
        }
        getProgressTip().showLoadingDialog("");
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = programInfo.programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProgramInfoRsp rsp = (GetProgramInfoRsp) data;
                // Only the program inside the response is forwarded; a null program is handled in
                // queryProgramSuc.
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_SUC, rsp.programInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code travels in arg1 and the message text in obj, which
                // MSG_QUERY_PROGRAM_ERR shows as a toast.
                getHandler().obtainMessage(MSG_QUERY_PROGRAM_ERR, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * 根据获取的直播信息判断是否可以进入直播观看
     *
     * @param programInfo
     */
    private void queryProgramSuc(final ProgramInfo programInfo) {
        // The guard is true at this point, so the toggle releases it when no program was returned.
        if (programInfo == null) {
            isClicked = !isClicked ? true : false;
            return;
        }
        String token = AppImp.getApp().getAS().getUserToken();
        // With no user token the IM step is skipped and the program goes straight to the network
        // check.
        if (token == null || token.isEmpty()) {
            networkTypePrompt(programInfo);
        } else {
            //正在直播的长直播需先登录IM并入群
            if (programInfo.state == ProgramInfo.PROGRAM_STATE_ONLINE && programInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
                if (!ImManager.getIntance().loginSuccess()) {
                    ImManager.getIntance().login(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            // A login failure is reported as a group join error, so it goes
                            // through the same retry count in handleMsg.
                            getHandler().obtainMessage(MSG_JOIN_GROUP_ERR, programInfo).sendToTarget();
                        }

                        @Override
                        public void onSuccess() {
                            openLive(programInfo);
                        }
                    });
                } else {
                    openLive(programInfo);
                }
            } else {
                networkTypePrompt(programInfo);
            }
        }
    }

    /**
     * 手机网络提示
     *
     * @param program
     */
    @SuppressLint("ResourceAsColor")
    public void networkTypePrompt(final ProgramInfo program) {
        if (program == null) {
            return;
        }
        // Any network type other than Wi-Fi opens a confirm dialog before playback; on Wi-Fi the
        // program opens at once.
        boolean isWifi = NetworkUtils.getNetWorkType(getActivity()) == NetworkUtils.TYPE_WIFI;
        if (!isWifi) {
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(getActivity());
            alertWindow.setMessage(getResources().getString(R.string.network_prompt));
            alertWindow.setRightButtonColor(R.color.red);
            // The left button cancels: it only releases the guard, and no video opens.
            alertWindow.setLeftBtn(getResources().getString(R.string.user_exit_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClicked = false;
                }
            });
            alertWindow.setRightBtnText(getResources().getString(R.string.network_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right button continues to playback in spite of the mobile network.
                    enterVideo(program);
                }
            });
            alertWindow.show();
        } else {
            enterVideo(program);
        }

    }

    //入群
    private void openLive(final ProgramInfo programInfo) {
        if (programInfo != null) {
            // The result is posted to the handler either way, carrying the program so the success
            // path can pass it to the network check.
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

    private void enterVideo(ProgramInfo info) {

        // The guard is toggled back just before the hand-off, so a later tap works once the user
        // returns to this screen.
        isClicked = !isClicked;
        //手动回放
        if (isReview) {
            isReview = false;
            LoadProgramHelper.handleClickProgram(getActivity(), this, info, isReview);
        } else {
            LoadProgramHelper.handleClickProgram(getActivity(), this, info);
        }
    }
}
