/*
 * Shows one entry of a hot-recommendation list: a product's cover, recommend count, price and
 * rank, plus up to two programs, and turns a tap on a program into a playback flow. Data comes
 * from the fragment arguments and is bound when the base class reports first visibility. A tap
 * fetches the program's current info by id, and the reply is posted to handleMsg. For an online
 * push-type live program, handleMsg then makes sure of the IM login and joins the program's chat
 * group. Successful paths end in NetworkTypePrompt, which asks for confirmation off Wi-Fi before
 * enterVideo hands the program on. mChooseProgram and joinNum carry state between these
 * asynchronous steps.
 */
package la.meizhi.app.gogal.activity.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.RecommendOfHotPeopleInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendHotFragment extends MultilayerBaseFragment{
    /**
     * Argument key for the RecommendOfHotPeopleInfo parcelable read in onCreateView; the rank
     * position is read separately under the key "id".
     */
    public static final String RECOMMEND_INFO = "recommend.info";

    /**
     * Codes for handleMsg. Network and IM callbacks post these instead of touching views, so the
     * follow-up work runs on the handler's thread.
     */
    private static final int MSG_QUERY_PROGRAM_SUC = 1;
    private static final int MSG_QUERY_PROGRAM_ERR = 2;
    private static final int MSG_JOIN_GROUP_SUC = 3;
    private static final int MSG_JOIN_GROUP_ERR = 4;


    private RecommendOfHotPeopleInfo mData;
    /**
     * Host activity captured in onAttach. The cast requires the host to be a BaseActivity, whose
     * string lookup and toast helper are used below.
     */
    private BaseActivity context;
    /**
     * Zero-based position from the "id" argument. Only 0, 1 and 2 get a rank badge; any other
     * value leaves the rank view as inflated.
     */
    private int index;

    private ImageView mProductCover;
    private ImageView mProgramCoverOne;
    private ImageView mProgramPlayOne;
    private ImageView mProgramCoverTwo;
    private ImageView mProgramplayTwo;
    private TextView mProductRecommendNum;
    private TextView mProductPrice;
    private TextView mProductRank;
    private TextView mProgramStateOne;
    private TextView mProgramStateTwo;

    private RelativeLayout mProgramOne;
    private RelativeLayout mProgramTwo;
    /**
     * Program being opened. It is set on tap, replaced by the freshly fetched info on query
     * success, and reused by the join-failure retry in handleMsg.
     */
    private ProgramInfo mChooseProgram = null;
    /**
     * Consecutive IM login or join failures for the current program; reset on each query success
     * and once the retries run out.
     */
    private int joinNum;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recommend_hot, null);
        // getArguments() must be set before the view is created. With no "id" key, Bundle.getInt
        // returns 0, which ranks the item first.
        index = getArguments().getInt("id");
        mData = (RecommendOfHotPeopleInfo) getArguments().getParcelable(RECOMMEND_INFO);
        mProductCover = (ImageView)v.findViewById(R.id.fragment_recommend_hot_product_img);
        mProgramCoverOne = (ImageView)v.findViewById(R.id.fragment_recommend_hot_program_cover1);
        mProgramPlayOne = (ImageView)v.findViewById(R.id.fragment_recommend_hot_program_play1);
        mProgramCoverTwo = (ImageView)v.findViewById(R.id.fragment_recommend_hot_program_cover2);
        mProgramplayTwo = (ImageView)v.findViewById(R.id.fragment_recommend_hot_program_play2);
        mProductRecommendNum = (TextView)v.findViewById(R.id.fragment_recommend_hot_product_recommendNum);
        mProductPrice = (TextView)v.findViewById(R.id.fragment_recommend_hot_product_price);
        mProductRank = (TextView)v.findViewById(R.id.fragment_recommend_hot_product_rank);
        mProgramStateOne = (TextView)v.findViewById(R.id.fragment_recommend_hot_program_state1);
        mProgramStateTwo = (TextView)v.findViewById(R.id.fragment_recommend_hot_program_state2);

        mProgramOne = (RelativeLayout)v.findViewById(R.id.fragment_recommend_hot_program1);
        mProgramTwo = (RelativeLayout)v.findViewById(R.id.fragment_recommend_hot_program2);
        return v;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Binding happens here rather than in onCreateView, so views are filled only once the base
        // class reports the fragment as first visible.
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the views from mData and does nothing when mData is null. The product block and the
     * program block are each skipped on their own when their data is missing.
     */
    protected void bindData() {
        if (mData != null) {
            if (mData.getProductInfo() != null) {
                if (ValidateHelper.isNotEmptyCollection(mData.getProductInfo().pictures)) {
                    // Only the first picture is used, with a 300 by 300 size query appended to its
                    // URL.
                    String productCover = mData.getProductInfo().pictures.get(0);
                    ImageLoader.getInstance().displayImage(productCover + "?imageView2/1/w/300/h/300",
                            mProductCover, DisplayImageUtils.getOptionForProductBgSmall());
                }
                if (mData.getProductInfo() != null) {
                    // Counts above 9999 show the fixed label "1W" instead of the number; for
                    // example, 12000 shows "1W" while 9999 shows 9999.
                    mProductRecommendNum.setText(context.getString(R.string.recommend_product_recommendNum,
                            mData.getProductInfo().byAgentProdNum > 9999 ? "1W" : mData.getProductInfo().byAgentProdNum));
                    mProductRecommendNum.setVisibility(View.VISIBLE);
                    mProductPrice.setText(context.getString(R.string.recommend_product_price,
                            mData.getProductInfo().getDisplayPrice()));
                }

                // setCompoundDrawables draws nothing unless bounds are set, so each badge is sized
                // here to its minimum width and height.
                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_top1mini_15th);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                Drawable drawable2 = getResources().getDrawable(R.drawable.ic_top2mini_15th);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                Drawable drawable3 = getResources().getDrawable(R.drawable.ic_top3mini_15th);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                // Index 0, 1 and 2 map to ranks 1, 2 and 3 with the matching badge.
                if (index == 0){
                    mProductRank.setCompoundDrawables(drawable1, null, null, null);
                    mProductRank.setText(context.getString(R.string.recommend_product_rank, 1));
                } else if (index == 1){
                    mProductRank.setCompoundDrawables(drawable2, null, null, null);
                    mProductRank.setText(context.getString(R.string.recommend_product_rank, 2));
                } else if (index == 2){
                    mProductRank.setCompoundDrawables(drawable3, null, null, null);
                    mProductRank.setText(context.getString(R.string.recommend_product_rank, 3));
                }

                mProductCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mData is read at click time, so the detail page gets the product bound
                        // above.
                        ActivityHelper.showProductDetailPage(context, mData.getProductInfo());
                    }
                });
            }

            // With two or more programs, both slots show and the second is bound here. With
            // exactly one, only the first slot shows. Programs after the second are never shown.
            if (ValidateHelper.isNotEmptyCollection(mData.getProgromList())) {
                if (mData.getProgromList().size() >= 2) {
                    mProgramOne.setVisibility(View.VISIBLE);
                    mProgramTwo.setVisibility(View.VISIBLE);
                    // Final local so the click listener keeps this program rather than whatever
                    // mChooseProgram holds later.
                    final ProgramInfo info = mData.getProgromList().get(1);
                    String programTwoCover = info.coverPic;
                    // A null or empty cover leaves the image view untouched instead of loading a
                    // URL that is only the crop suffix.
                    if (programTwoCover != null && programTwoCover.length() > 0){
                        ImageLoader.getInstance().displayImage(programTwoCover + QiNiuConfig.PIC_PARAM_CROP_PROGRAM,
                                mProgramCoverTwo, DisplayImageUtils.getOptionForProgram());
                    }

                    // The state label shows only for a push-type live program that is currently
                    // online; any other type or state hides it.
                    if (info.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB && info.state == ProgramInfo.PROGRAM_STATE_ONLINE){
                        mProgramStateTwo.setVisibility(View.VISIBLE);
                    }else{
                        mProgramStateTwo.setVisibility(View.GONE);
                    }
                    mProgramCoverTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // While the stored flag "intent.extra.living" is true, the tap only
                            // shows a toast and no program query starts.
                            if (UserParams.getInstance().getBoolean("intent.extra.living")){
                                context.getToastTip().showToast(getResources().getString(R.string.small_prompt));
                            }else{
                                mChooseProgram = info;
                                queryProgram();
                            }
                        }
                    });
                } else {
                    mProgramOne.setVisibility(View.VISIBLE);
                    mProgramTwo.setVisibility(View.GONE);
                }

                // The first program is bound in both the one-program and two-program cases.
                final ProgramInfo info = mData.getProgromList().get(0);
                String programOneCover = info.coverPic;
                if (programOneCover != null && programOneCover.length() > 0){
                    ImageLoader.getInstance().displayImage(programOneCover + QiNiuConfig.PIC_PARAM_CROP_PROGRAM,
                            mProgramCoverOne, DisplayImageUtils.getOptionForProgram());
                }
                if (info.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB && info.state == ProgramInfo.PROGRAM_STATE_ONLINE){
                    mProgramStateOne.setVisibility(View.VISIBLE);
                }else{
                    mProgramStateOne.setVisibility(View.GONE);
                }

                mProgramCoverOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UserParams.getInstance().getBoolean("intent.extra.living")){
                            context.getToastTip().showToast(getResources().getString(R.string.small_prompt));
                        }else{
                            mChooseProgram = info;
                            queryProgram();
                        }
                    }
                });
            } else {
                // A null or empty program list hides both slots.
                mProgramOne.setVisibility(View.GONE);
                mProgramTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the chosen program's info by id. A null choice or id 0 returns before the loading
     * dialog appears; otherwise handleMsg dismisses the dialog on either reply.
     */
    private void queryProgram() {
        if (mChooseProgram == null || mChooseProgram.programId == 0) {
            return;
        }
        getProgressTip().showLoadingDialog("");

        final GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = mChooseProgram.programId;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        Message message = new Message();
                        message.what = MSG_QUERY_PROGRAM_SUC;
                        // The fetched program goes in obj and the praise count in arg1; handleMsg
                        // reads only obj.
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
     * Decides how to open a fetched program, and is also re-entered by the join-failure retry.
     * With no user token, the IM steps are skipped and the program goes straight to
     * NetworkTypePrompt. An online push-type live program first needs an IM login and a group
     * join. Any other program goes straight to the prompt, and a null entity does nothing.
     */
    private void queryProgramSuc(final ProgramInfo entity) {
        if (entity != null) {
            String token = AppImp.getApp().getAS().getUserToken();
            if (token == null || token.isEmpty()) {
                NetworkTypePrompt(entity);
                return;
            }
            if (entity.state == ProgramInfo.PROGRAM_STATE_ONLINE
                    && entity.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {

                if (!ImManager.getIntance().loginSuccess()) {
                    // Only a successful login continues to openLive. A failed login is handled
                    // like a failed join.
                    ImManager.getIntance().login(new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            sendMessage(MSG_JOIN_GROUP_ERR, null);
                        }

                        @Override
                        public void onSuccess() {
                            openLive(entity);
                        }
                    });
                } else {
                    openLive(entity);
                }

            } else {
                NetworkTypePrompt(entity);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {

        if (program != null) {
            if (NetworkUtils.getNetWorkType(context) != ConnectivityManager.TYPE_WIFI) {
                TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(context);
                alertWindow.setMessage(getResources().getString(
                        R.string.network_prompt));
                // The ResourceAsColor suppression on this method covers passing the resource id
                // R.color.red here.
                alertWindow.setRightButtonColor(R.color.red);
                alertWindow.setLeftBtn(getResources().getString(
                        R.string.user_exit_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertWindow.setRightBtnText(getResources().getString(
                        R.string.network_continue), new View.OnClickListener() {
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
     * Joins the program's IM group by groupId. Success posts the program with MSG_JOIN_GROUP_SUC;
     * failure posts null with MSG_JOIN_GROUP_ERR, which retries using mChooseProgram.
     */
    private void openLive(final ProgramInfo entity) {
        if (entity != null) {
            ImChatRoom.getIntance().joinGroup(false, entity.groupId, new IImCallback() {
                @Override
                public void onSuccess(int i, Object o) {
                    sendMessage(MSG_JOIN_GROUP_SUC, entity);
                }

                @Override
                public void onError(int i, int i1, String s) {
                    sendMessage(MSG_JOIN_GROUP_ERR, null);
                }
            });
        }
    }

    private void enterVideo(ProgramInfo info){
        // Passes both getActivity() and the activity stored in onAttach to LoadProgramHelper.
        LoadProgramHelper.handleClickProgram(getActivity(), context, info);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what)
        {
            case MSG_QUERY_PROGRAM_SUC:
                getProgressTip().dismissLoadingDialog();
                // Each new query resets the failure count, so each tapped program gets its own
                // retries.
                joinNum = 0;
                ProgramInfo entity = (ProgramInfo) msg.obj;
                // The fetched info replaces the tapped copy, so join retries and entry use the
                // server's data.
                mChooseProgram = entity;
                queryProgramSuc(entity);
                break;
            case MSG_QUERY_PROGRAM_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.program_invalid_parade);
                break;
            case MSG_JOIN_GROUP_SUC:
                ProgramInfo program = (ProgramInfo) msg.obj;
                NetworkTypePrompt(program);
                break;
            case MSG_JOIN_GROUP_ERR:
                // Allows at most two retries. Failures seen with joinNum 0 and 1 raise it to 1 and
                // 2 and call queryProgramSuc again. The third failure sees 2 > 1, resets the count
                // and shows the retry toast.
                if (joinNum > 1){
                    joinNum = 0;
                    getToastTip().showToast(R.string.network_error_retry);
                }else {
                    joinNum++;
                    queryProgramSuc(mChooseProgram);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
