/*
 * Shows one mission (task) to a user who can sign up for it or deliver results for it. The screen
 * loads in a chain of three requests: task details, then the first page of applicants, then the
 * first page of chosen anchors. Each request's callback posts a Message to the activity handler,
 * and handleMsg starts the next step. Only the last step calls bindData, which fills the header,
 * price, publisher, product grid and applicant sections, and picks the bottom action bar from the
 * user's state on the task. Signing up and submitting offline results go through popup windows
 * that post their outcome back through the same handler.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetUserProgramListRsp;
import la.meizhi.app.gogal.proto.mission.AnchorApplyReq;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.CreateTaskRsp;
import la.meizhi.app.gogal.proto.mission.GetRelateProductReq;
import la.meizhi.app.gogal.proto.mission.SubmitTaskReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;

public class AcceptDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public extra keys that other screens can use with this activity. INTENT_PRODUCT_LIST names
     * the product list placed inside the INTENT_BUNDLE bundle that is sent to the live-start
     * screen.
     */
    public static final String BUNDLE_PROGRAM_IDS = "programIds";
    public static final String INTENT_FROM_TYPE = "from";
    public static final String INTENT_PRODUCT_LIST = "productlist";

    /**
     * Handler "what" codes. Each network callback posts one of a SUC/FAIL pair, and handleMsg
     * switches on these codes, so a new request needs its own distinct pair here.
     */
    private static final int MSG_RELATE_PRODUCT_SUC = 1;
    private static final int MSG_RELATE_PRODUCT_FAIL = 2;
    private static final int MSG_RELATE_APPLY_SUC = 3;
    private static final int MSG_RELATE_APPLY_FAIL = 4;
    private static final int MSG_CHOOSE_ANCHOR_SUC = 5;
    private static final int MSG_CHOOSE_ANCHOR_FAIL = 6;
    private static final int MSG_GET_BALANCE_SUC = 7;
    private static final int MSG_GET_BALANCE_FAL = 8;
    private static final int MSG_PAY_SUC = 9;
    private static final int MSG_PAY_FAL = 10;
    private static final int REQUEST_CODE = 11;
    private static final int MSG_TASK_DETAILS_SUC = 12;
    private static final int MSG_TASK_DETAILS_FAIL = 13;
    private static final int MSG_ANCHOR_APPLY_SUC = 14;
    private static final int MSG_ANCHOR_APPLY_FAIL = 15;
    private static final int MSG_SUBLIT_TASK_SUC = 16;
    private static final int MSG_SUBLIT_TASK_ERR = 17;

    private LinearLayout mDetailsRefuseView;
    private TextView mDetailsRefuseContent;
    private LinearLayout mDetailsAcceptView;
    private TextView mDetailsAcceptLeft;
    private ScrollView mDetailsScroll;
    private LinearLayout mDetailsContainer;
    private TextView mDetailsReview;
    private TextView mDetailsRental;
    private TextView mDetailsTitle;
    private TextView mDetailsEnd;
    private TextView mDetailsDesc;

    private TextView mDetailsState;

    private LinearLayout mDetailsPriceView;
    private TextView mDetailsPrice;
    private TextView mDetailsBonusRemark;
    private TextView mDetailsBonus;
    private TextView mDetailsOrder;
    private CircleImageView mDetailsUserPic;
    private ImageView mDetailsUserVip;
    private TextView mDetailsUserName;
    private TextView mDetailsPublishTime;

    private TextView mDetailsLinkNum;
    private LinearLayout mDetailsLinkView;
    private LinearLayout mDetailsGrid;
    private NoScrollGridView mDetailsProductList;

    private RelativeLayout mDetailsApplyLayout;
    private LinearLayout mDetailsApplyView;
    private TextView mDetailsApplyNum;
    private TextView mDetailsApplyEmpty;
    private RecyclerView mDetailsApplyList;

    private RelativeLayout mDetailsFiftLayout;
    private LinearLayout mDetailsFiltView;
    private TextView mDetailsFiltNum;
    private TextView mDetailsFiltEmpty;
    private RecyclerView mDetailsFiltList;

    /**
     * Starts as the parcelable passed in the Intent and is replaced by the server copy on
     * MSG_TASK_DETAILS_SUC. Nearly every method reads taskId or counts from it, so it must never
     * be null after onCreate.
     */
    private TaskOrderInfo taskInfo;
    /**
     * Backs the product grid adapter. bindData clears and refills it from taskInfo.productInfoList
     * on each bind.
     */
    private List<ProductInfo> productLists = new ArrayList<>();
    private PublishProductListAdapter adapter;
    private Intent intent;
    private MissionAnchorAdapter filtAdapter;
    private MissionAnchorAdapter applyAdapter;
    /**
     * These two lists are handed to the anchor adapters in initView. handleMsg clears and refills
     * the same instances, so the adapters see new rows after notifyDataSetChanged without being
     * rebuilt.
     */
    private List<TaskAnchorInfo> filtLists = new ArrayList<>();
    private List<TaskAnchorInfo> applyLists = new ArrayList<>();
    /**
     * Class.toString() gives "class " followed by the fully qualified name, so the key is unique
     * to this class. It keys the product bundle passed to CLVBStartActivity.
     */
    public static final String INTENT_BUNDLE = AcceptDetailsActivity.class.toString();
    public static final String INTENT_TASK_ID = "taskId";
    private List<Long> programIds = new ArrayList<>();

    // 提交任务结果
    private TextView mMissionResultLiving;

    private TextView mMissionResultOffline;


    private TextView mMissionResultCancel;
    /**
     * Serves as the request code when ProgramListActivity is opened. onActivityResult also tests
     * it against the result code to decide whether to reload.
     */
    public static final int CODE_FROM_PROGRAM_LIST = 200;


    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens AnchorListActivity for either the applicant list or the chosen list of this
            // task. The literal extra keys "from" and "taskId" equal INTENT_FROM_TYPE and
            // INTENT_TASK_ID.
            switch (view.getId()) {
                case R.id.publish_details_apply_layout: {
                    // Opens the anchor list for this task.
                    intent = new Intent(AcceptDetailsActivity.this, AnchorListActivity.class);
                    intent.putExtra("from", AnchorListActivity.INTENT_FROM_ACCEPT);
                    intent.putExtra("taskId", taskInfo.taskId);
                    // Request code 2000 is not checked on return. onActivityResult reloads only
                    // when the returning screen sets result code 200.
                    startActivityForResult(intent, 2000);
                }
                break;
                case R.id.publish_details_fift_layout: {
                    intent = new Intent(AcceptDetailsActivity.this, AnchorListActivity.class);
                    intent.putExtra("from", AnchorListActivity.INTENT_FROM_FILT);
                    intent.putExtra("taskId", taskInfo.taskId);
                    startActivityForResult(intent, 2000);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_details);
        setTitleText(getString(R.string.mission_details));
        setShopCarBtn(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AcceptDetailsActivity.this, "a_live_share");
                onShare();
            }
        });
        // The caller must put a TaskOrderInfo under this key. Its taskId is read two lines below
        // to start loading, so a missing extra fails right away.
        taskInfo = getIntent().getParcelableExtra("TaskOrderInfo");
        initView();
        // Starts the details → applicants → chosen chain. Views are only filled once the last step
        // succeeds.
        getTaskDetails(taskInfo.taskId);
    }

    /**
     * Looks up every view once, sets up the two anchor grids and wires the avatar and product
     * click handlers. It must run before any handler message arrives, because handleMsg and
     * bindData use these fields directly.
     */
    private void initView() {
        mDetailsRefuseView = (LinearLayout) findViewById(R.id.mission_details_refuse);
        mDetailsRefuseContent = (TextView) findViewById(R.id.mission_details_refuse_content);
        mDetailsAcceptView = (LinearLayout) findViewById(R.id.accept_details_bottom_container);
        // The accept area starts visible. setBottomContainer later hides or shows it for each
        // state.
        mDetailsAcceptView.setVisibility(View.VISIBLE);
        mDetailsAcceptLeft = (TextView) findViewById(R.id.accept_details_left);
        mDetailsScroll = (ScrollView) findViewById(R.id.mission_details_scroll);
        mDetailsContainer = (LinearLayout) findViewById(R.id.mission_details_bottom_container);
        mDetailsReview = (TextView) findViewById(R.id.mission_details_review);
        mDetailsReview.setVisibility(View.GONE);
        mDetailsRental = (TextView) findViewById(R.id.mission_details_rental);
        mDetailsRental.setVisibility(View.GONE);
        mDetailsTitle = (TextView) findViewById(R.id.mission_details_title);
        mDetailsEnd = (TextView) findViewById(R.id.mission_details_endtime);
        mDetailsDesc = (TextView) findViewById(R.id.mission_details_desc);
        mDetailsState = (TextView) findViewById(R.id.mission_details_state);
        mDetailsPriceView = (LinearLayout) findViewById(R.id.mission_details_price_view);
        mDetailsPrice = (TextView) findViewById(R.id.mission_details_price);
        mDetailsBonus = (TextView) findViewById(R.id.mission_details_bonus);
        mDetailsBonusRemark = (TextView) findViewById(R.id.mission_details_bonusremark);
        mDetailsOrder = (TextView) findViewById(R.id.mission_details_order);
        mDetailsUserPic = (CircleImageView) findViewById(R.id.mission_details_user_pic);
        mDetailsUserPic.setOnClickListener(this);
        mDetailsUserVip = (ImageView) findViewById(R.id.mission_details_user_vip);
        mDetailsUserName = (TextView) findViewById(R.id.mission_details_user_name);
        mDetailsPublishTime = (TextView) findViewById(R.id.mission_details_publish_time);
        mDetailsLinkNum = (TextView) findViewById(R.id.mission_product_link_title);
        mDetailsLinkNum.setTextColor(getResources().getColor(R.color.c555555));
        mDetailsLinkView = (LinearLayout) findViewById(R.id.mission_product_link_layout);
        mDetailsGrid = (LinearLayout) findViewById(R.id.mission_product_grid);
        mDetailsProductList = (NoScrollGridView) findViewById(R.id.publish_product_link_list);
        mDetailsProductList.setOnItemClickListener(linkItemClick);

        mDetailsApplyLayout = (RelativeLayout) findViewById(R.id.publish_details_apply_layout);
        mDetailsApplyView = (LinearLayout) findViewById(R.id.publish_details_apply_view);
        mDetailsApplyNum = (TextView) findViewById(R.id.publish_details_apply_num);
        mDetailsApplyEmpty = (TextView) findViewById(R.id.publish_details_apply_empty);
        mDetailsApplyList = (RecyclerView) findViewById(R.id.publish_details_apply_list);
        // Applicants are laid out 8 per row. The page size of 24 in getApplyAnchorList fills
        // exactly three rows.
        mDetailsApplyList.setLayoutManager(new GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false));
        mDetailsApplyList.setItemAnimator(new DefaultItemAnimator());

        mDetailsApplyList.addItemDecoration(new ListItemDecoration(this, 1));

        mDetailsFiftLayout = (RelativeLayout) findViewById(R.id.publish_details_fift_layout);
        mDetailsFiltView = (LinearLayout) findViewById(R.id.publish_details_filt_view);
        mDetailsFiltNum = (TextView) findViewById(R.id.publish_details_filt_num);
        mDetailsFiltEmpty = (TextView) findViewById(R.id.publish_details_filt_empty);
        mDetailsFiltList = (RecyclerView) findViewById(R.id.publish_details_filt_list);
        // Chosen anchors are laid out 6 per row. The page size of 12 in getChooseAnchorList fills
        // two rows.
        mDetailsFiltList.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        mDetailsFiltList.setItemAnimator(new DefaultItemAnimator());

        mDetailsFiltList.addItemDecoration(new ListItemDecoration(this, 1));

        filtAdapter = new MissionAnchorAdapter(this, 2, filtLists);
        mDetailsFiltList.setAdapter(filtAdapter);

        applyAdapter = new MissionAnchorAdapter(this, 1, applyLists);
        mDetailsApplyList.setAdapter(applyAdapter);

        // Tapping an avatar in either grid goes through entryUserIntro.
        filtAdapter.setOnPicClickListener(onPicClickListener);
        applyAdapter.setOnPicClickListener(onPicClickListener);

    }

    /**
     * Fills the whole screen from a freshly loaded task. It is called only from
     * MSG_CHOOSE_ANCHOR_SUC, after both anchor lists are in place.
     */
    private void bindData(TaskOrderInfo taskInfo) {
        productLists.clear();
        productLists.addAll(taskInfo.productInfoList);
        TaskAnchorInfo anchorInfo = null;
        // The first entry of taskAnchorInfoList is taken as the current user's own record on this
        // task. Its state picks the bottom bar. With no entry, -3 is passed instead.
        if (!taskInfo.taskAnchorInfoList.isEmpty()) {
            anchorInfo = taskInfo.taskAnchorInfoList.get(0);
            setBottomContainer(anchorInfo.state);
        } else {
            setBottomContainer(-3);
        }

        mDetailsTitle.setText(taskInfo.title);
        mDetailsEnd.setText("截止：" + taskInfo.applyEndTimeDisplay);
        mDetailsDesc.setText(taskInfo.remark);

        mDetailsPriceView.setVisibility(View.VISIBLE);
        mDetailsState.setVisibility(View.INVISIBLE);
        mDetailsPrice.setVisibility(View.VISIBLE);
        // The price is shared across the anchor slots. For example, a price of 300 with anchorNum
        // 3 shows the currency string followed by 100. When anchorNum is 0 the full price is
        // shown, which also avoids dividing by zero.
        mDetailsPrice.setText(getString(R.string.app_cny) + MathUtils.double2String(
                taskInfo.anchorNum != 0 ? taskInfo.price / taskInfo.anchorNum : taskInfo.price));
        // The bonus block shows only when isBonus is 1 and a non-empty remark exists. The bonus is
        // split per anchor the same way as the price.
        if (taskInfo.isBonus == 1 && taskInfo.bonusRemark != null && !"".equals(taskInfo.bonusRemark)) {
            mDetailsBonus.setVisibility(View.VISIBLE);
            mDetailsBonusRemark.setText("获得鼓励奖金条件：" + taskInfo.bonusRemark);
            mDetailsBonus.setText("奖金：" + getString(R.string.app_cny) + MathUtils.double2String(
                    taskInfo.anchorNum != 0 ? taskInfo.bonus / taskInfo.anchorNum : taskInfo.bonus));
        } else {
            mDetailsBonusRemark.setVisibility(View.GONE);
            mDetailsBonus.setVisibility(View.GONE);
        }
        mDetailsOrder.setText("订单号：" + taskInfo.orderSn);

        if (taskInfo.userInfo != null) {
            // When a head picture address exists, a resize query asking for width 200 and height
            // 200 is appended. An empty address is passed on unchanged.
            String headPic = taskInfo.userInfo.headPic;
            if (!StringUtils.isNull(headPic)) {
                headPic += "?imageView2/1/w/200/h/200";
            }
            ImageLoader.getInstance().displayImage(headPic, mDetailsUserPic, DisplayImageUtils.getOptionsForHead());
            mDetailsUserName.setText(taskInfo.userInfo.userName);
            // The badge icon follows vipFrom from 0 to 4. Other values leave whatever icon the
            // view already had. When vip is not 1, the badge's visibility is left as it was.
            if (taskInfo.userInfo.vip == 1) {
                mDetailsUserVip.setVisibility(View.VISIBLE);
                if (taskInfo.userInfo.vipFrom == 0) { //0=个人
                    mDetailsUserVip.setImageResource(R.drawable.ic_vip_personal);
                } else if (taskInfo.userInfo.vipFrom == 1) {
                    mDetailsUserVip.setImageResource(R.drawable.ic_vip_reder);
                } else if (taskInfo.userInfo.vipFrom == 2) { //2=商家
                    mDetailsUserVip.setImageResource(R.drawable.ic_vip_merchant);
                } else if (taskInfo.userInfo.vipFrom == 3) { //3=企业
                    mDetailsUserVip.setImageResource(R.drawable.ic_vip_enterprise);
                } else if (taskInfo.userInfo.vipFrom == 4) { //4=官方
                    mDetailsUserVip.setImageResource(R.drawable.ic_vip_official);
                }
                // Once applications have closed (isApplyEnd non-zero), the badge is hidden even
                // for VIP publishers.
                if (taskInfo.isApplyEnd != 0) {
                    mDetailsUserVip.setVisibility(View.GONE);
                }
            }
            mDetailsPublishTime.setText("发布于" + taskInfo.publishTimeDisplay);
            // The rejection box appears only when the user's record is in STATE_FAIL and the
            // checker left a non-empty remark.
            if (anchorInfo != null && anchorInfo.state == TaskAnchorInfo.STATE_FAIL && anchorInfo.checkerRemark != null && !"".equals(anchorInfo.checkerRemark)) {
                mDetailsRefuseView.setVisibility(View.VISIBLE);
                mDetailsRefuseContent.setVisibility(View.VISIBLE);
                mDetailsRefuseContent.setText(anchorInfo.checkerRemark);
            } else {
                mDetailsRefuseView.setVisibility(View.GONE);
            }

            // With at least one product, the count label and grid are shown and a new adapter is
            // built over productLists. With none, the whole link section is hidden.
            productLists.clear();
            productLists.addAll(taskInfo.productInfoList);
            if (productLists != null && productLists.size() > 0) {
                visibityLinkView(false);
                mDetailsLinkNum.setText("（" + productLists.size() + "件）");
                adapter = new PublishProductListAdapter(this, productLists, false);
                mDetailsProductList.setAdapter(adapter);
            } else {
                visibityLinkView(true);
            }


            // The applicant section is treated as empty when applyedNum is 0. The chosen section
            // is only updated inside the non-empty branch.
            visibityApplyView(taskInfo.applyedNum == 0, 2);
        } else {
            // Without publisher info, -2 is passed, which setBottomContainer turns into the
            // sign-up-closed bar. This replaces the state chosen at the top of bindData.
            setBottomContainer(-2);
        }

        // Jumps back to the top after rebinding, since rebinding may leave the ScrollView at its
        // old offset.
        mDetailsScroll.smoothScrollTo(0, 0);
        mDetailsScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * @param state 接单状态
     */
    private void setBottomContainer(int state) {
        // Each branch sets only some properties of the shared bottom views. Listeners, backgrounds
        // and clickable flags from an earlier call stay in place unless the new branch overwrites
        // them. The bar can be redrawn several times: on each reload and after an offline
        // submission.
        mDetailsContainer.setVisibility(View.VISIBLE);
        // Not yet signed up: one full-width sign-up label, and tapping the container opens the
        // self-introduction popup.
        if (TaskAnchorInfo.STATE_NONE == state) {
            mDetailsAcceptLeft.setVisibility(View.VISIBLE);
            mDetailsAcceptView.setVisibility(View.GONE);
            mDetailsAcceptLeft.setText("立即报名");
            mDetailsContainer.setBackgroundResource(R.drawable.ic_distribut_sure);
            mDetailsContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAcceptView();
                }
            });

        } else if (TaskAnchorInfo.STATE_APPLY == state) {
            // Signed up and waiting for selection: a grey bar showing applied and "please wait for
            // screening", with both container and accept view made non-clickable.
            mDetailsAcceptLeft.setVisibility(View.GONE);
            mDetailsAcceptView.setVisibility(View.VISIBLE);
            mDetailsContainer.setVisibility(View.VISIBLE);
            mDetailsReview.setVisibility(View.VISIBLE);
            mDetailsRental.setVisibility(View.VISIBLE);
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setTextColor(getResources().getColor(R.color.white));
            mDetailsReview.setText("已报名");
            mDetailsRental.setText("（请等待筛选）");
            mDetailsAcceptView.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
            mDetailsAcceptView.setClickable(false);
            mDetailsContainer.setClickable(false);
        } else if (TaskAnchorInfo.STATE_FILTRATE == state || TaskAnchorInfo.STATE_FAIL == state) {
            mDetailsAcceptLeft.setVisibility(View.VISIBLE);
            mDetailsAcceptView.setVisibility(View.VISIBLE);
            mDetailsReview.setVisibility(View.VISIBLE);
            mDetailsRental.setVisibility(View.GONE);
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setTextColor(getResources().getColor(R.color.white));
            mDetailsAcceptLeft.setText("提交成果");
            mDetailsReview.setText("立即直播");
            mDetailsAcceptLeft.setBackgroundColor(getResources().getColor(R.color.cff3c6f));
            mDetailsContainer.setBackgroundResource(R.drawable.sh_red_edge_white_bg);
            // Opens the popup with three choices: results from live programs, offline results, or
            // cancel.
            mDetailsAcceptLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSubmitWindow();
                }
            });

            mDetailsAcceptView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AcceptDetailsActivity.this, CLVBStartActivity.class);
                    intent.putExtra("from", 0);
                    Bundle b = new Bundle();
                    // The cast needs productInfoList to be an ArrayList at runtime, or a
                    // ClassCastException is thrown when the user taps to go live.
                    b.putParcelableArrayList(INTENT_PRODUCT_LIST, (ArrayList<? extends Parcelable>) taskInfo.productInfoList);
                    intent.putExtra(INTENT_BUNDLE, b);
                    startActivity(intent);
                }
            });


        } else if (TaskAnchorInfo.STATE_PASS == state) {
            // Passed: a grey bar showing completed, with no action attached in this branch.
            mDetailsAcceptLeft.setVisibility(View.VISIBLE);
            mDetailsAcceptView.setVisibility(View.GONE);
            mDetailsAcceptLeft.setText("已完成");
            mDetailsContainer.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
        } else if (TaskAnchorInfo.STATE_SUBLIT == state) {
            mDetailsAcceptLeft.setVisibility(View.GONE);
            mDetailsAcceptView.setVisibility(View.VISIBLE);
            mDetailsContainer.setVisibility(View.VISIBLE);
            mDetailsReview.setVisibility(View.VISIBLE);
            mDetailsRental.setVisibility(View.VISIBLE);
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setTextColor(getResources().getColor(R.color.white));
            mDetailsReview.setText("已提交");
            mDetailsRental.setText("（请等待审核）");
            mDetailsAcceptView.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
            // Disabled and non-clickable, so taps on the accept area do nothing while review is
            // pending.
            mDetailsAcceptView.setEnabled(false);
            mDetailsAcceptView.setClickable(false);
        } else if (-2 == state) {
            mDetailsAcceptLeft.setVisibility(View.VISIBLE);
            mDetailsAcceptView.setVisibility(View.GONE);
            mDetailsAcceptLeft.setText("报名已截止");
            mDetailsContainer.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
        } else if (TaskAnchorInfo.STATE_CANCEL == state) {
            mDetailsAcceptLeft.setVisibility(View.GONE);
            mDetailsAcceptView.setVisibility(View.VISIBLE);
            mDetailsContainer.setVisibility(View.VISIBLE);
            mDetailsReview.setVisibility(View.VISIBLE);
            mDetailsRental.setVisibility(View.VISIBLE);
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setTextColor(getResources().getColor(R.color.white));
            mDetailsReview.setText("已取消");
            mDetailsRental.setText("（你已被管理员取消订单）");
            mDetailsAcceptView.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
        } else {
            // Any state not matched above hides the whole bottom bar.
            mDetailsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 我要接单
     */
    private void showAcceptView() {
        // Builds a popup from layout_accept_intro for the self-introduction sent with a sign-up.
        // Cancel only closes the popup. OK sends the trimmed text through acceptSublit.
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_accept_intro, null);
        alertWindow.initWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText mAcceptIntro = (EditText) view.findViewById(R.id.accept_intro);
        final TextView mAcceptLen = (TextView) view.findViewById(R.id.accept_intro_len);
        final ImageView mAcceptCancel = (ImageView) view.findViewById(R.id.accept_cancel);
        final ImageView mAcceptOk = (ImageView) view.findViewById(R.id.accept_ok);

        mAcceptCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });

        mAcceptOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before validation, so an empty or blank introduction shows a
                // toast and the user must tap sign up again.
                alertWindow.dismiss();
                if (mAcceptIntro.getText().toString().trim().length() == 0) {
                    getToastTip().showToast("请输入自我介绍");
                    return;
                }
                acceptSublit(mAcceptIntro.getText().toString().trim());
            }
        });

        mAcceptIntro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter marks the typed length in colour. For 15 characters the text reads
                // 已输入15/20字, and indexes 3 to 5 bracket the digits "15". The "/20" is only a
                // label, since no length filter is set here.
                String str = "已输入" + s.length() + "/20字";
                TextUtils.setColourfulText(AcceptDetailsActivity.this, str, 3,
                        String.valueOf(s.length()).length() + 3, mAcceptLen);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        alertWindow.show();
    }

    /**
     * Passing true hides all four product-link views; false shows them.
     */
    public void visibityLinkView(boolean show) {
        mDetailsLinkNum.setVisibility(show ? View.GONE : View.VISIBLE);
        mDetailsLinkView.setVisibility(show ? View.GONE : View.VISIBLE);
        mDetailsGrid.setVisibility(show ? View.GONE : View.VISIBLE);
        mDetailsProductList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The flag works the same way: true hides the chosen-anchor title, empty text and list, and
     * false shows all three.
     */
    public void visibityFilt(boolean show) {
        if (show) {
            mDetailsFiltView.setVisibility(View.GONE);
            mDetailsFiltEmpty.setVisibility(View.GONE);
            mDetailsFiltList.setVisibility(View.GONE);
        } else {
            mDetailsFiltView.setVisibility(View.VISIBLE);
            mDetailsFiltEmpty.setVisibility(View.VISIBLE);
            mDetailsFiltList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param empty 是否为空
     * @param state
     */
    public void visibityApplyView(boolean empty, int state) {
        // With no applicants, a placeholder appears and the chosen section is hidden through
        // visibityFilt(true). No click listener is attached, so the section opens nothing until a
        // later bind finds applicants.
        if (empty) { // 暂无报名红人
            mDetailsApplyList.setVisibility(View.GONE);
            mDetailsApplyView.setVisibility(View.VISIBLE);
            mDetailsApplyEmpty.setVisibility(View.VISIBLE);
            mDetailsApplyEmpty.setText("正在报名中···");
            visibityFilt(true);
        } else {
            mDetailsApplyEmpty.setVisibility(View.GONE);
            mDetailsApplyList.setVisibility(View.VISIBLE);
            mDetailsApplyView.setVisibility(View.VISIBLE);
            mDetailsApplyNum.setVisibility(View.VISIBLE);
            mDetailsApplyNum.setText("（" + taskInfo.applyedNum + "人）");
            // Once attached, this listener stays on the layout across later rebinds.
            mDetailsApplyLayout.setOnClickListener(clickListener);
            // The chosen section is drawn only when applicants exist. It is empty when choosedNum
            // is 0.
            visibityFiltView(taskInfo.choosedNum == 0, 2);
        }
    }

    /**
     * @param empty 是否为空
     * @param state
     */
    public void visibityFiltView(boolean empty, int state) {
        // The empty branch keeps the section title visible and swaps the list for a "no anchors
        // chosen yet" text.
        if (empty) {
            mDetailsFiltView.setVisibility(View.VISIBLE);
            mDetailsFiltList.setVisibility(View.GONE);
            mDetailsFiltNum.setVisibility(View.GONE);
            mDetailsFiltEmpty.setVisibility(View.VISIBLE);
            mDetailsFiltEmpty.setText("还未筛选红人接单···");
        } else {
            mDetailsFiltView.setVisibility(View.VISIBLE);
            mDetailsFiltEmpty.setVisibility(View.GONE);
            mDetailsFiltList.setVisibility(View.VISIBLE);
            mDetailsFiltNum.setVisibility(View.VISIBLE);
            // For 12 chosen out of 20, the label is （12/20人）. The colour span runs from index 1 to
            // 1 + 2 = 3, covering just "12".
            String strNum = "（" + taskInfo.choosedNum + "/" + taskInfo.anchorNum + "人）";
            TextUtils.setColourfulText(AcceptDetailsActivity.this, strNum, 1,
                    String.valueOf(taskInfo.choosedNum).length() + 1, mDetailsFiltNum);
            // Opens the chosen-anchor list only after at least one anchor has been chosen.
            mDetailsFiftLayout.setOnClickListener(clickListener);
        }
    }

    public void getTaskDetails(long taskId) {
        // The loading dialog stays up through all three chained requests. It is dismissed on
        // MSG_CHOOSE_ANCHOR_SUC or on any of the failure messages.
        getProgressTip().showLoadingDialog("更新数据中···");
        GetRelateProductReq req = new GetRelateProductReq();
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_DETAILS, req, CreateTaskRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CreateTaskRsp rsp = (CreateTaskRsp) data;
                // The task object travels in msg.obj, and handleMsg stores it into taskInfo before
                // the next request starts.
                getHandler().obtainMessage(MSG_TASK_DETAILS_SUC, 0, 0, rsp.taskOrderInfo).sendToTarget();
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(MSG_TASK_DETAILS_FAIL, code, 0);
            }
        });
    }

    public void getApplyAnchorList(long taskId) {
        ApplyAnchorListReq req = new ApplyAnchorListReq();
        req.pageNum = 1;
        // Only the first page is fetched. The full list is reached through AnchorListActivity.
        req.pageSize = 24;
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_APPLY_ANCHOR_LIST, req, ApplyAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ApplyAnchorListRsp rsp = (ApplyAnchorListRsp) data;
                getHandler().obtainMessage(MSG_RELATE_APPLY_SUC, 0, 0, rsp.taskAnchorInfoList).sendToTarget();
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(MSG_RELATE_APPLY_FAIL, code, 0);
            }
        });
    }

    public void getChooseAnchorList(long taskId) {
        ChooseAnchorListReq req = new ChooseAnchorListReq();
        req.pageNum = 1;
        // Only the first 12 chosen anchors are fetched, matching two rows of the 6-column grid.
        req.pageSize = 12;
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_CHOOSE_ANCHOR_LIST, req, ChooseAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ChooseAnchorListRsp rsp = (ChooseAnchorListRsp) data;
                getHandler().obtainMessage(MSG_CHOOSE_ANCHOR_SUC, 0, 0, rsp.taskAnchorInfoList).sendToTarget();
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(MSG_CHOOSE_ANCHOR_FAIL, code, 0);
            }
        });
    }

    /**
     * 接单
     */
    private void acceptSublit(String intro) {
        getProgressTip().showLoadingDialog("提交中···");
        AnchorApplyReq req = new AnchorApplyReq();
        req.taskId = taskInfo.taskId;
        // userId is copied from the loaded task object, not taken from any login state shown here.
        req.userId = taskInfo.userId;
        req.introduction = intro;
        // The success body is parsed as ChooseAnchorListRsp but never read. Only the fact of
        // success is posted.
        CmdConnector.sendRequest(CmdCommand.CMD_ANCHOR_APPLY, req, ChooseAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                sendMessage(MSG_ANCHOR_APPLY_SUC, null);
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(MSG_ANCHOR_APPLY_FAIL, code, 0);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Runs the load chain and reacts to the outcome of each request. Success steps either
        // start the next request or redraw. Every failure dismisses the loading dialog and shows
        // msg.obj as a toast.
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_RELATE_APPLY_SUC: // 报名红人
                // The chosen-list request is fired before the applicant list is applied. Its reply
                // arrives later through the handler, so this order does not affect the data.
                getChooseAnchorList(taskInfo.taskId);
                applyLists.clear();
                // msg.obj is the raw list posted by getApplyAnchorList. It is copied into the
                // adapter's own list instance.
                applyLists.addAll((List) msg.obj);
                applyAdapter.notifyDataSetChanged();
                break;
            case MSG_RELATE_APPLY_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;
            case MSG_CHOOSE_ANCHOR_SUC:// 已筛选红人
                getProgressTip().dismissLoadingDialog();
                filtLists.clear();
                filtLists.addAll((List) msg.obj);
                filtAdapter.notifyDataSetChanged();
                // The last step of the chain draws the screen using the taskInfo stored by
                // MSG_TASK_DETAILS_SUC.
                bindData(taskInfo);
                break;
            case MSG_CHOOSE_ANCHOR_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;

            case MSG_TASK_DETAILS_SUC: // 任务详情
                // The server copy replaces the Intent copy, so every later step and bindData uses
                // fresh counts and state.
                taskInfo = (TaskOrderInfo) msg.obj;
                getApplyAnchorList(taskInfo.taskId);
                break;
            case MSG_TASK_DETAILS_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;
            case MSG_ANCHOR_APPLY_SUC: // 报名
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("报名成功");
                // Reloads the whole chain so the bottom bar reflects the new sign-up state from
                // the server.
                getTaskDetails(taskInfo.taskId);
                break;
            case MSG_ANCHOR_APPLY_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;
            case MSG_SUBLIT_TASK_SUC:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("线下任务提交成功");
                // Switches the bar to the waiting-for-review look locally. taskInfo itself is not
                // reloaded.
                setBottomContainer(TaskAnchorInfo.STATE_SUBLIT);
                break;
            case MSG_SUBLIT_TASK_ERR:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("线下任务提交失败");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode. Any returning screen that sets 200 triggers
        // a full reload.
        switch (resultCode) {
            case CODE_FROM_PROGRAM_LIST:
                getTaskDetails(taskInfo.taskId);
                break;
        }
    }


    /**
     * 点击事件
     */
    AdapterView.OnItemClickListener linkItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid uses the adapter built in bindData, and the grid is only visible when that
            // adapter has products.
            ProductInfo productInfo = (ProductInfo) adapter.getItem(position);
            ActivityHelper.showProductDetailPage(AcceptDetailsActivity.this, productInfo);
        }
    };

    private void onShare() {
        final String content = "我在够格直播挑选了直播任务,快来和我一起直播赚钱吧?";
        final String title = String.format("够格直播全新任务系统,红人开播即赚?");
        // The share thumbnail is loaded with ImageLoader's synchronous call on the click's thread
        // before the share view opens. The page address carries taskId and CmdConnector.NETWORK as
        // its type parameter.
        final ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content, "http://www.share.example/app/taskInfo.html?id=" + taskInfo.taskId + "&type=" + CmdConnector.NETWORK, "", ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(AcceptDetailsActivity.this, share, null);
    }

    /**
     * 点击头像-进入简介
     */
    MissionAnchorAdapter.OnPicClickListener onPicClickListener = new MissionAnchorAdapter.OnPicClickListener() {

        @Override
        public void onPicClick(UserInfo userInfo) {
            entryUserIntro(userInfo);
        }
    };

    /**
     * 进入用户介绍主页
     */
    public void entryUserIntro(UserInfo userInfo) {
        // A null user does nothing. Otherwise two analytics events are logged before the user page
        // opens.
        if (null != userInfo) {
            StatService.trackCustomEvent(this, "a_main_user_head", "主界面 头像");
            // 统计-头像
            MobclickAgent.onEvent(AcceptDetailsActivity.this, "a_trailer_portrait");
            ActivityHelper.showUser(AcceptDetailsActivity.this, userInfo);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_details_user_pic:
                // The header avatar always opens the task publisher's profile.
                UserInfo userInfo = taskInfo.userInfo;
                entryUserIntro(userInfo);
                break;
        }
    }

    private TextView mMissionResultTitle;
    /**
     * 提交成果
     */
    private void showSubmitWindow() {
        // The popup offers three ways to finish a task. Live results go to ProgramListActivity for
        // a result, offline results open a text popup, and cancel just closes the popup.
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        View rootView = View.inflate(this, R.layout.window_submit_mission_result, null);
        alertWindow.initWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertWindow.showAtLocation(Gravity.CENTER, 0, 0);

        // The three option views are stored in fields, and each opening of the popup reassigns
        // them.
        mMissionResultLiving = (TextView) rootView.findViewById(R.id.mission_result_living);
        mMissionResultOffline = (TextView) rootView.findViewById(R.id.mission_result_offline);
        mMissionResultCancel = (TextView) rootView.findViewById(R.id.mission_result_cancel);

        mMissionResultLiving.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
                Intent intent = new Intent(AcceptDetailsActivity.this, ProgramListActivity.class);
                intent.putExtra(INTENT_TASK_ID, taskInfo.taskId);
                // When ProgramListActivity returns result 200, onActivityResult reloads the task.
                startActivityForResult(intent, CODE_FROM_PROGRAM_LIST);
            }
        });

        mMissionResultOffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
                showOfflineView();
            }
        });

        mMissionResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertWindow.dismiss();
            }
        });
    }

    private void showOfflineView() {
        // Reuses the sign-up introduction layout, retitled as a results description, with
        // different button images and a 1000-character limit.
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_accept_intro, null);
        alertWindow.initWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView mAcceptTitle = (TextView) view.findViewById(R.id.accept_title);
        final EditText mAcceptIntro = (EditText) view.findViewById(R.id.accept_intro);
        final TextView mAcceptLen = (TextView) view.findViewById(R.id.accept_intro_len);
        final ImageView mAcceptCancel = (ImageView) view.findViewById(R.id.accept_cancel);
        final ImageView mAcceptOk = (ImageView) view.findViewById(R.id.accept_ok);

        mAcceptTitle.setText("成果描述");
        mAcceptCancel.setImageResource(R.drawable.btn_cart_cancel);
        mAcceptOk.setImageResource(R.drawable.btn_cart_ok);

        mAcceptIntro.setHint("请描述下线完成任务的成果，以便商家能快速验收通过");
        // This filter enforces the same limit the counter label shows.
        mAcceptIntro.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

        mAcceptCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });

        mAcceptOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in the sign-up popup, the window closes before validation, so blank text only
                // shows a toast.
                alertWindow.dismiss();
                if (mAcceptIntro.getText().toString().trim().length() == 0) {
                    getToastTip().showToast("请描述下线完成任务的成果");
                    return;
                }
                sublitMissionOffline(mAcceptIntro.getText().toString().trim());
            }
        });

        mAcceptIntro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 120 characters show 已输入120/1000字, and indexes 3 to 6 colour "120".
                String str = "已输入" + s.length() + "/1000字";
                TextUtils.setColourfulText(AcceptDetailsActivity.this, str, 3, String.valueOf(s.length()).length() + 3, mAcceptLen);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        alertWindow.show();
    }


    /**
     * 提交线下任务
     */
    private void sublitMissionOffline(String message) {
        // Sends the offline description with resultType RESULT_TYPE_OFFLINE. The success body is
        // parsed as GetUserProgramListRsp and ignored.
        getProgressTip().showLoadingDialog("提交数据中···");
        SubmitTaskReq req = new SubmitTaskReq();
        req.taskId = taskInfo.taskId;
        req.achievement = message; // 线下成果描述;
        /** 任务类型 */
        req.resultType = TaskAnchorInfo.RESULT_TYPE_OFFLINE;
        CmdConnector.sendRequest(CmdCommand.CMD_SUBLIT_PROGRAMS, req, GetUserProgramListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // On success, handleMsg shows a toast and moves the bar to STATE_SUBLIT. On
                // failure, it shows a fixed failure toast instead of the server text.
                sendMessage(MSG_SUBLIT_TASK_SUC, 0);
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(MSG_SUBLIT_TASK_ERR, code, 0);
            }
        });
    }

}
