/*
 * Shows one task order and drives its next step, with controls that depend on the order's state
 * and on whether the viewer published it. onCreate reads the order from the launching intent and
 * then starts a chain of three requests: task details, applied anchors, then chosen anchors. The
 * replies pass through handleMsg and end in bindData, which builds the screen. The bottom bar
 * leads to payment (balance fetch, pay sheet, wallet password), to the anchor list or to
 * acceptance, and screens opened with request code 2000 reload the whole chain on return. taskInfo
 * and filtLists are the state that the chain fills and bindData reads.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ApplyAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListReq;
import la.meizhi.app.gogal.proto.mission.ChooseAnchorListRsp;
import la.meizhi.app.gogal.proto.mission.CreateTaskRsp;
import la.meizhi.app.gogal.proto.mission.GetRelateProductReq;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TextUtils;

/**
 * 任务详情
 */
public class MissionDetailsActivity extends WXPayEntryActivity implements OnPayListener, View.OnClickListener {
    /**
     * Handler message codes. Each network or pay callback posts one of these as Message.what and
     * handleMsg switches on it, so the values must stay distinct from each other.
     */
    private static final int MSG_RELATE_PRODUCT_SUC = 1;
    private static final int MSG_RELATE_PRODUCT_FAIL = 2;

    /**
     * Outcome of the applied-anchor request. A failure does not stop the loading chain; the
     * chosen-anchor request is still sent.
     */
    private static final int MSG_RELATE_APPLY_SUC = 3;
    private static final int MSG_RELATE_APPLY_FAIL = 4;

    /**
     * Outcome of the chosen-anchor request. Both success and failure end in bindData, so the
     * screen is built either way.
     */
    private static final int MSG_CHOOSE_ANCHOR_SUC = 5;
    private static final int MSG_CHOOSE_ANCHOR_FAIL = 6;

    /**
     * Outcome of the balance fetch. Both lead to initWallet; on failure the pay sheet opens with
     * whatever balanceInfo already held.
     */
    private static final int MSG_GET_BALANCE_SUC = 7;
    private static final int MSG_GET_BALANCE_FAL = 8;
    /**
     * Posted by onPaySuccess and onPayFailed, so the view changes after payment run inside
     * handleMsg.
     */
    private static final int MSG_PAY_SUC = 9;
    private static final int MSG_PAY_FAL = 10;
    /**
     * Outcome of the task-details request. Success starts the anchor requests; failure only shows
     * a toast, and the screen stays unbound.
     */
    private static final int MSG_TASK_DETAILS_SUC = 12;
    private static final int MSG_TASK_DETAILS_FAIL = 13;
    /**
     * Request code for the pay-password screen. onActivityResult restarts payment for this code
     * and reloads the task for any other code.
     */
    private static final int REQUEST_CODE = 11;

    private ScrollView mDetailsScroll;
    private TextView mDetailsReview;
    private TextView mDetailsRental;
    private TextView mDetailsTitle;
    private TextView mDetailsEnd;
    private TextView mDetailsDesc;
    private TextView mDetailsState;
    private LinearLayout mDetailsPriceView;
    private TextView mDetailsPrice;
    private TextView mDetailsBonus;
    private TextView mDetailsBonusRemark;
    private TextView mDetailsOrder;
    private CircleImageView mDetailsUserPic;
    private ImageView mDetailsUserVip;
    private TextView mDetailsUserName;
    private TextView mDetailsPublishTime;

    private TextView mDetailsLinkNum;
    private LinearLayout mDetailsLinkView;
    private LinearLayout mDetailsGrid;
    private NoScrollGridView mDetailsProductList;
    /**
     * Replaced by every bindData call that has products; linkItemClick reads the tapped item from
     * whichever adapter is current.
     */
    private PublishProductListAdapter adapter;
    /**
     * Cleared and refilled from the order in bindData, so repeated binds do not pile up duplicate
     * products.
     */
    private List<ProductInfo> productLists = new ArrayList<>();

    private RelativeLayout mDetailsFiftLayout;
    private LinearLayout mDetailsFiltView;
    private TextView mDetailsFiltNum;
    private TextView mDetailsFiltEmpty;
    private RecyclerView mDetailsFiltList;
    private MissionAnchorAdapter filtAdapter;
    /**
     * Chosen anchors, at most one page of 12. bindData reads its size to choose the state-2 view,
     * and only a successful chosen-anchor reply replaces its contents.
     */
    private List<TaskAnchorInfo> filtLists = new ArrayList<>();

    private RelativeLayout mDetailsApplyLayout;
    private LinearLayout mDetailsApplyView;
    private TextView mDetailsApplyNum;
    private TextView mDetailsApplyEmpty;
    private RecyclerView mDetailsApplyList;
    private MissionAnchorAdapter applyAdapter;
    /**
     * Applied anchors, at most one page of 24, refilled in place when the applied-anchor request
     * succeeds.
     */
    private List<TaskAnchorInfo> applyLists = new ArrayList<>();

    /**
     * Bottom action bar. Its text, background, visibility and click listener are set per state by
     * bindData, checkAccept and missionEmd.
     */
    private LinearLayout mDetailsContainer;
    /**
     * Starts as the copy from the intent and is replaced by the server's order when task details
     * arrive; the later requests and the payment flow read it.
     */
    private TaskOrderInfo taskInfo;
    /**
     * Last balance returned by the server. It stays null until the first balance reply, and
     * initWallet treats null as 0.
     */
    private WalletInfo balanceInfo;

    /**
     * Shared by the methods that launch other screens; each one overwrites it before use.
     */
    private Intent intent;

    /**
     * Fixed once in onCreate. It decides whether the bottom bar and its actions appear, and
     * whether prices show in full or per anchor.
     */
    private boolean isHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller gets result code 1000 when this screen finishes; onDestroy sets the same code
        // again.
        setResult(1000);
        setContentView(R.layout.activity_mission_details);
        setTitleText(getString(R.string.mission_details));
        setShopCarBtn(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event, then opens the share panel built in onShare.
                MobclickAgent.onEvent(MissionDetailsActivity.this, "a_live_share");
                onShare();
            }
        });

        // The launching intent must carry the order under "TaskOrderInfo". Its userId and taskId
        // are read right away, before any server data arrives.
        taskInfo = getIntent().getParcelableExtra("TaskOrderInfo");
        // True only when the order's userId equals the logged-in user's id.
        isHost = (taskInfo.userId == AppImp.getApp().getAS().getUserId()) ? true : false;

        initView();

        // The screen stays unfilled until the request chain ends; the intent copy only supplies
        // the id and the host check.
        getTaskDetails(taskInfo.taskId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(1000);
    }

    private void initView() {
        mDetailsScroll = (ScrollView) findViewById(R.id.mission_details_scroll);
        mDetailsContainer = (LinearLayout) findViewById(R.id.mission_details_bottom_container);
        mDetailsReview = (TextView) findViewById(R.id.mission_details_review);
        mDetailsRental = (TextView) findViewById(R.id.mission_details_rental);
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
        // Eight columns, vertical (orientation 1). The applied-anchor request asks for 24 items,
        // so a full first page fills three rows.
        mDetailsApplyList.setLayoutManager(new GridLayoutManager(MissionDetailsActivity.this, 8, 1, false));
        mDetailsApplyList.setItemAnimator(new DefaultItemAnimator());
        mDetailsApplyList.addItemDecoration(new ListItemDecoration(MissionDetailsActivity.this, 1));

        mDetailsFiftLayout = (RelativeLayout) findViewById(R.id.publish_details_fift_layout);
        mDetailsFiltView = (LinearLayout) findViewById(R.id.publish_details_filt_view);
        mDetailsFiltNum = (TextView) findViewById(R.id.publish_details_filt_num);
        mDetailsFiltEmpty = (TextView) findViewById(R.id.publish_details_filt_empty);
        mDetailsFiltList = (RecyclerView) findViewById(R.id.publish_details_filt_list);
        // Six columns, vertical. The chosen-anchor request asks for 12 items, so a full first page
        // fills two rows.
        mDetailsFiltList.setLayoutManager(new GridLayoutManager(MissionDetailsActivity.this, 6, 1, false));
        mDetailsFiltList.setItemAnimator(new DefaultItemAnimator());
        mDetailsFiltList.addItemDecoration(new ListItemDecoration(MissionDetailsActivity.this, 1));

        // Both adapters wrap the list fields themselves. handleMsg therefore refills those lists
        // in place and calls notifyDataSetChanged instead of building new adapters.
        filtAdapter = new MissionAnchorAdapter(MissionDetailsActivity.this, 2, filtLists);
        mDetailsFiltList.setAdapter(filtAdapter);
        applyAdapter = new MissionAnchorAdapter(MissionDetailsActivity.this, 1, applyLists);
        mDetailsApplyList.setAdapter(applyAdapter);

        // Tapping an avatar in either list opens that anchor's profile through entryUserIntro.
        filtAdapter.setOnPicClickListener(onPicClickListener);
        applyAdapter.setOnPicClickListener(onPicClickListener);
    }

    /**
     * Handles taps on the bottom bar and on the two anchor sections. The bar and the applied
     * section open the anchor list in apply mode, and the chosen section opens it in filt mode.
     * All three use request code 2000, so returning reloads the task. bindData and checkAccept
     * attach this listener only for the publisher.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mission_details_bottom_container:
                    intent = new Intent(MissionDetailsActivity.this, AnchorListActivity.class);
                    intent.putExtra("from", AnchorListActivity.INTENT_FROM_APPLY);
                    intent.putExtra("taskId", taskInfo.taskId);
                    startActivityForResult(intent, 2000);
                    break;
                case R.id.publish_details_fift_layout:
                    intent = new Intent(MissionDetailsActivity.this, AnchorListActivity.class);
                    intent.putExtra("from", AnchorListActivity.INTENT_FROM_FILT);
                    intent.putExtra("taskId", taskInfo.taskId);
                    startActivityForResult(intent, 2000);
                    break;
                case R.id.publish_details_apply_layout:
                    intent = new Intent(MissionDetailsActivity.this, AnchorListActivity.class);
                    intent.putExtra("from", AnchorListActivity.INTENT_FROM_APPLY);
                    intent.putExtra("taskId", taskInfo.taskId);
                    startActivityForResult(intent, 2000);
                    break;
            }
        }
    };

    /**
     * Returns true for any positive count, and false for zero or a negative count.
     */
    public boolean hasSublit(int sublitNum) {
        return sublitNum > 0 ? true : false;
    }

    /**
     * The product-link title, layout, grid and list are hidden or shown together as one group.
     */
    public void visibityLinkView(boolean isHide) {
        mDetailsLinkNum.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mDetailsLinkView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mDetailsGrid.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mDetailsProductList.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Always makes the chosen-anchor section visible. isEmpty then picks either the placeholder
     * text or the list, hiding the other.
     */
    public void visibityFiltView(boolean isEmpty, int state) {
        mDetailsFiltView.setVisibility(View.VISIBLE);
        if (isEmpty) {
            mDetailsFiltEmpty.setVisibility(View.VISIBLE);
            mDetailsFiltList.setVisibility(View.GONE);
            mDetailsFiltEmpty.setText("还未筛选红人接单···");
        } else {
            mDetailsFiltEmpty.setVisibility(View.GONE);
            mDetailsFiltList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or shows the header, placeholder and list together. Showing leaves both the
     * placeholder and the list visible, so callers must hide one of them afterwards.
     */
    public void visibityFilt(boolean isHide) {
        if (isHide) {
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
     * Works like visibityFiltView for applicants, but the placeholder text depends on state. State
     * 1 gives the unpaid notice and state 2 the sign-up-in-progress text; any other state keeps
     * the text already there.
     */
    public void visibityApplyView(boolean isEmpty, int state) {
        mDetailsApplyView.setVisibility(View.VISIBLE);
        if (isEmpty) {
            mDetailsApplyEmpty.setVisibility(View.VISIBLE);
            mDetailsApplyList.setVisibility(View.GONE);
            if (state == 1) {
                mDetailsApplyEmpty.setText("未托管支付的任务，红人主播不能在任务列表中查看到哦~");
            } else if (state == 2) {
                mDetailsApplyEmpty.setText("正在火热报名中···");
            }
        } else {
            mDetailsApplyEmpty.setVisibility(View.GONE);
            mDetailsApplyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same all-or-nothing switch as visibityFilt, applied to the applicant section.
     */
    public void visibityApply(boolean isHide) {
        if (isHide) {
            mDetailsApplyView.setVisibility(View.GONE);
            mDetailsApplyEmpty.setVisibility(View.GONE);
            mDetailsApplyList.setVisibility(View.GONE);
        } else {
            mDetailsApplyView.setVisibility(View.VISIBLE);
            mDetailsApplyEmpty.setVisibility(View.VISIBLE);
            mDetailsApplyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the screen from one order. The state branches (0, 1, 2 and STATE_DONE) are exclusive,
     * and any other state leaves the state-dependent views as they were. Nothing is reset first,
     * so a rebind after returning from another screen keeps every view change that the new branch
     * does not touch. A null order skips everything except the scroll to the top.
     */
    private void bindData(TaskOrderInfo orderInfo) {
        if (orderInfo != null) {
            mDetailsTitle.setText(orderInfo.title);
            mDetailsEnd.setText("截止：" + orderInfo.applyEndTimeDisplay);
            mDetailsDesc.setText(orderInfo.remark);
            // The bonus condition appears only when isBonus is 1 and the remark is neither null
            // nor empty; otherwise the line is hidden.
            if (orderInfo.isBonus == 1 && orderInfo.bonusRemark != null && !"".equals(orderInfo.bonusRemark)) {
                mDetailsBonusRemark.setText("获得鼓励奖金条件：" + orderInfo.bonusRemark);
            } else {
                mDetailsBonusRemark.setVisibility(View.GONE);
            }
            mDetailsOrder.setText("订单号：" + orderInfo.orderSn);

            if (orderInfo.userInfo != null) {
                String headPic = orderInfo.userInfo.headPic;
                // The size query is appended only when StringUtils.isNull reports a URL; a missing
                // URL goes to ImageLoader unchanged.
                if (!StringUtils.isNull(headPic)) {
                    headPic = headPic + "?imageView2/1/w/200/h/200";
                }
                ImageLoader.getInstance().displayImage(headPic, mDetailsUserPic, DisplayImageUtils.getOptionsForHead());
                mDetailsUserName.setText(orderInfo.userInfo.userName);
                // vip 1 shows the badge, red for vipFrom 0 and blue for vipFrom 1. Any other
                // vipFrom keeps the drawable the view already has.
                if (orderInfo.userInfo.vip == 1) {
                    mDetailsUserVip.setVisibility(View.VISIBLE);
                    if (orderInfo.userInfo.vipFrom == 0) {
                        mDetailsUserVip.setImageResource(R.drawable.ic_v_small_red);
                    } else if (orderInfo.userInfo.vipFrom == 1) {
                        mDetailsUserVip.setImageResource(R.drawable.ic_v_small_blue);
                    }
                } else {
                    mDetailsUserVip.setVisibility(View.GONE);
                }
            }
            mDetailsPublishTime.setText("发布于" + orderInfo.publishTimeDisplay);

            productLists.clear();
            productLists.addAll(orderInfo.productInfoList);
            if (productLists != null && productLists.size() > 0) {
                visibityLinkView(false);
                // For example, three products give "（3件）". An empty product list hides the whole
                // link group instead.
                mDetailsLinkNum.setText("（" + productLists.size() + "件）");
                adapter = new PublishProductListAdapter(MissionDetailsActivity.this, productLists, false);
                mDetailsProductList.setAdapter(adapter);
            } else {
                visibityLinkView(true);
            }

            // Pending review: price and amount are hidden, the status label shows, and the grey
            // bar is visible only to the publisher, with the review text made unclickable.
            if (orderInfo.state == 0) {//待审批
                mDetailsPriceView.setVisibility(View.GONE);
                mDetailsState.setVisibility(View.VISIBLE);
                mDetailsRental.setVisibility(View.GONE);
                mDetailsApplyView.setVisibility(View.GONE);
                mDetailsApplyList.setVisibility(View.GONE);
                mDetailsState.setText("待评中");
                mDetailsReview.setText("评审中");
                mDetailsReview.setClickable(false);
                mDetailsContainer.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));

                if (isHost) {
                    mDetailsContainer.setVisibility(View.VISIBLE);
                } else {
                    mDetailsContainer.setVisibility(View.GONE);
                }
            } else if (orderInfo.state == 1) {//待支付
                // Awaiting payment: the chosen section is hidden, and the applicant section shows
                // the unpaid notice, since anchors cannot see the task yet.
                mDetailsPriceView.setVisibility(View.VISIBLE);
                mDetailsState.setVisibility(View.INVISIBLE);
                mDetailsRental.setVisibility(View.VISIBLE);
                mDetailsApplyView.setVisibility(View.VISIBLE);
                visibityFilt(true);
                visibityApplyView(true, 1);


                if (isHost) {
                    // The publisher sees the full price and bonus, while others see one anchor's
                    // share. For example, price 300 and bonus 30 with anchorNum 3 show 100 and 10.
                    // A zero bonus hides the bonus line in both cases.
                    mDetailsPrice.setText(getString(R.string.app_cny) + MathUtils.double2String(orderInfo.price));
                    if (orderInfo.bonus != 0) {
                        mDetailsBonus.setVisibility(View.VISIBLE);
                        mDetailsBonus.setText("奖金：" + getString(R.string.app_cny) + MathUtils.double2String(orderInfo.bonus));
                    } else {
                        mDetailsBonus.setVisibility(View.GONE);
                    }
                } else {
                    mDetailsPrice.setText(getString(R.string.app_cny) + MathUtils.double2String(orderInfo.price / (orderInfo.anchorNum)));
                    if (orderInfo.bonus != 0) {
                        mDetailsBonus.setVisibility(View.VISIBLE);
                        mDetailsBonus.setText("奖金：" + getString(R.string.app_cny) + MathUtils.double2String(orderInfo.bonus / (orderInfo.anchorNum)));
                    } else {
                        mDetailsBonus.setVisibility(View.GONE);
                    }
                }
                mDetailsReview.setText("立即支付");
                mDetailsReview.setTextColor(getResources().getColor(R.color.white_f3));
                // Shows totalPrice, the amount initWallet later passes to the pay sheet, rather
                // than the per-anchor price.
                mDetailsRental.setText("（需支付：" + getString(R.string.app_cny) + MathUtils.double2String(orderInfo.totalPrice) + "）");
                mDetailsRental.setTextColor(getResources().getColor(R.color.white_f3));
                if (isHost) {
                    mDetailsContainer.setVisibility(View.VISIBLE);
                    mDetailsContainer.setBackgroundResource(R.drawable.ic_distribut_sure);
                    // For the publisher, tapping the bar starts payment, which first fetches a
                    // fresh balance.
                    mDetailsContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payTaskOrder();
                        }
                    });
                } else {
                    mDetailsContainer.setVisibility(View.GONE);
                }

            } else if (orderInfo.state == 2) {//已发布
                // Same split as in state 1: the publisher sees full amounts and others see amounts
                // divided by anchorNum.
                if (isHost) {
                    mDetailsPrice.setText(getString(R.string.app_cny) + MathUtils.double2String(orderInfo.price));
                    if (orderInfo.bonus != 0) {
                        mDetailsBonus.setVisibility(View.VISIBLE);
                        mDetailsBonus.setText("奖金：" + getString(R.string.app_cny) + MathUtils.double2String(orderInfo.bonus));
                    } else {
                        mDetailsBonus.setVisibility(View.GONE);
                    }
                } else {
                    mDetailsPrice.setText(getString(R.string.app_cny) + MathUtils.double2String(orderInfo.price / (orderInfo.anchorNum)));
                    if (orderInfo.bonus != 0) {
                        mDetailsBonus.setVisibility(View.VISIBLE);
                        mDetailsBonus.setText("奖金：" + getString(R.string.app_cny) + MathUtils.double2String(orderInfo.bonus / (orderInfo.anchorNum)));
                    } else {
                        mDetailsBonus.setVisibility(View.GONE);
                    }
                }

                // Logs the counters that pick the branch below.
                LogTool.logK("applyedNum:" + orderInfo.applyedNum + ";acceptedNum:" + orderInfo.acceptedNum + ";submitNum:" + orderInfo.submitNum + ";anchorNum:" + orderInfo.anchorNum + ";" + orderInfo.choosedNum);
                // No applicants yet: the applicant section shows the sign-up text and the bar
                // reads as paid. Only non-publishers lose the bar; the publisher's bar keeps its
                // earlier visibility and listener.
                if (orderInfo.applyedNum == 0) {
                    visibityApplyView(true, 2);

                    mDetailsPriceView.setVisibility(View.VISIBLE);
                    mDetailsState.setVisibility(View.INVISIBLE);
                    mDetailsRental.setVisibility(View.GONE);

                    mDetailsReview.setText("已支付");
                    if (!isHost)
                        mDetailsContainer.setVisibility(View.GONE);

                } else {
                    // At least one applicant: the applicant list replaces the placeholder and the
                    // count is shown, for example "（5人）" for applyedNum 5.
                    visibityApply(false);

                    mDetailsApplyEmpty.setVisibility(View.GONE);
                    mDetailsApplyNum.setVisibility(View.VISIBLE);

                    mDetailsPriceView.setVisibility(View.VISIBLE);
                    mDetailsState.setVisibility(View.INVISIBLE);
                    mDetailsRental.setVisibility(View.GONE);
                    mDetailsApplyNum.setText("（" + orderInfo.applyedNum + "人）");
                    LogTool.logK("---1");
                    // Nobody chosen yet and nothing submitted. The publisher is asked to pick
                    // anchors, and the bar and the applicant section both open the anchor list in
                    // apply mode. filtLists holds the older list if the last chosen-anchor request
                    // failed.
                    if (filtLists.size() == 0 && orderInfo.submitNum == 0) {
                        mDetailsReview.setText("筛选红人");
                        mDetailsRental.setVisibility(View.GONE);
                        if (isHost) {
                            mDetailsContainer.setVisibility(View.VISIBLE);
                            mDetailsContainer.setClickable(true);
                            mDetailsContainer.setEnabled(true);
                            mDetailsApplyLayout.setOnClickListener(clickListener);
                            mDetailsContainer.setOnClickListener(clickListener);
                        } else {
                            mDetailsContainer.setVisibility(View.GONE);
                        }
                        // The chosen section shows its placeholder because no anchor has been
                        // picked.
                        visibityFiltView(true, 2);
                    } else {
                        LogTool.logK("---2");
                        // Anchors are chosen or work has been submitted. If every required anchor
                        // is accepted, the finished view shows even though the state is still 2.
                        // For example, anchorNum 3 with acceptedNum 3 leads to missionEmd, and
                        // acceptedNum 2 leads to checkAccept.
                        if (orderInfo.anchorNum == orderInfo.acceptedNum) {//所需红人数与已验收数相等时
                            missionEmd(orderInfo);
                        } else {
                            checkAccept(orderInfo);
                        }
                    }
                }

            } else if (orderInfo.state == TaskOrderInfo.STATE_DONE) {//已结束
                // Ended orders use the same finished view as fully accepted ones.
                missionEmd(orderInfo);
            }
        }

        // Scrolls back to the top so the title is in view after each bind or reload.
        mDetailsScroll.smoothScrollTo(0, 0);
        mDetailsScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Payment always begins with a balance fetch, so the pay sheet shows the current balance.
     */
    private void payTaskOrder() {
        checkUserBalance();
    }

    /**
     * Sends an empty request. The reply's rsp becomes balanceInfo in handleMsg, and either outcome
     * then opens the pay sheet through initWallet.
     */
    private void checkUserBalance() {
        CmdConnector.sendRequest(
                CmdCommand.CMD_GET_USER_BALANCE,
                new BaseRequest(),
                GetUserBalance.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserBalance balance = (GetUserBalance) data;
                        getHandler().obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp)
                                .sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
                    }
                });
    }

    /**
     * Opens the parent's pay sheet for taskInfo's orderSn and totalPrice, with this activity as
     * its OnPayListener. With no pay password (isHavePwd 0), it passes balance 0 and false.
     * Otherwise it passes the fetched balance (0 if none has arrived) and true.
     */
    private void initWallet() {
        if (taskInfo != null) {

            double totalPrice = taskInfo.totalPrice;
            if (getUserInfoService().getUserInfo().isHavePwd == 0) {//未设置支付密码
                showPayByTask(taskInfo.orderSn, Double.parseDouble(String.valueOf(totalPrice)), 0,
                        false, this);
            } else {
                double defaultBalance = 0d;
                showPayByTask(taskInfo.orderSn, Double.parseDouble(String.valueOf(totalPrice)),
                        balanceInfo != null ? balanceInfo.balance : defaultBalance, true, this);
            }
        }

    }

    /**
     * Opens the anchor list in apply mode with request code 2000, the same as the apply branches
     * of clickListener.
     */
    private void pickAncghors() {
        intent = new Intent(MissionDetailsActivity.this, AnchorListActivity.class);
        intent.putExtra("from", AnchorListActivity.INTENT_FROM_APPLY);
        intent.putExtra("taskId", taskInfo.taskId);
        startActivityForResult(intent, 2000);
    }

    /**
     * Pay results are posted to the handler, and the bar is re-enabled in handleMsg.
     */
    @Override
    public void onPaySuccess() {
        getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
    }

    @Override
    public void onPayFailed(int code, String errorMsg) {
        getHandler().obtainMessage(MSG_PAY_FAL, errorMsg).sendToTarget();
    }

    /**
     * Wallet payment: a password dialog sends the payment as soon as the input is exactly six
     * characters long. The helper's digest of the text is sent, not the typed text. The result
     * comes back through onPaySuccess or onPayFailed.
     */
    @Override
    public void onWalletClicked() {
        ActivePopHelper.showInputPwdDialog(MissionDetailsActivity.this, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Triggers each time the length becomes six. Deleting one character and typing it
                // again sends another payment request.
                if (s.length() == 6) {
                    String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
                    doWalletPayForTask(taskInfo.orderSn, taskInfo.userId, md5Pwd, MissionDetailsActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }, new ActivePopHelper.OnPwdWindowCloseListener() {
            @Override
            public void onClose(View view) {
            }
        });

    }

    /**
     * The user has no pay password yet: opens password setup in disposeType 1. Returning with
     * REQUEST_CODE fetches the balance again and reopens the pay sheet.
     */
    @Override
    public void onNotPayPwdClicked() {
        Intent intent = new Intent(MissionDetailsActivity.this, WalletPsdActivity.class);
        intent.putExtra("disposeType", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Closing the pay sheet re-enables the bottom bar, as pay success and pay failure also do.
     */
    @Override
    public void OnSheetWindowCancel() {
        super.OnSheetWindowCancel();
        mDetailsContainer.setEnabled(true);
        mDetailsContainer.setClickable(true);
    }

    /**
     * Shows a loading dialog that the handler steps of the chain dismiss. The server's order goes
     * into msg.obj; on error, the code goes into arg1 and the message text into obj, which is
     * shown as a toast.
     */
    public void getTaskDetails(long taskId) {
        getProgressTip().showLoadingDialog("提交中···");
        GetRelateProductReq req = new GetRelateProductReq();
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_DETAILS, req, CreateTaskRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CreateTaskRsp rsp = (CreateTaskRsp) data;
                getHandler().obtainMessage(MSG_TASK_DETAILS_SUC, 0, 0, rsp.taskOrderInfo).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_TASK_DETAILS_FAIL, error, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * Requests only the first page, 24 applicants. The list is passed to MSG_RELATE_APPLY_SUC.
     */
    public void getApplyAnchorList(long taskId) {
        ApplyAnchorListReq req = new ApplyAnchorListReq();
        req.pageNum = 1;
        req.pageSize = 24;
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_APPLY_ANCHOR_LIST, req, ApplyAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ApplyAnchorListRsp rsp = (ApplyAnchorListRsp) data;
                getHandler().obtainMessage(MSG_RELATE_APPLY_SUC, 0, 0, rsp.taskAnchorInfoList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(MSG_RELATE_APPLY_FAIL, error, 0);
            }
        });
    }

    /**
     * Requests only the first page, 12 chosen anchors.
     */
    public void getChooseAnchorList(long taskId) {
        ChooseAnchorListReq req = new ChooseAnchorListReq();
        req.pageNum = 1;
        req.pageSize = 12;
        req.taskId = taskId;
        CmdConnector.sendRequest(CmdCommand.CMD_CHOOSE_ANCHOR_LIST, req, ChooseAnchorListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ChooseAnchorListRsp rsp = (ChooseAnchorListRsp) data;
                getHandler().obtainMessage(MSG_CHOOSE_ANCHOR_SUC, 0, 0, rsp.taskAnchorInfoList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(MSG_CHOOSE_ANCHOR_FAIL, error, 0);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // The parent handles the message first; the cases below add this screen's handling.
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_TASK_DETAILS_SUC:
                getProgressTip().dismissLoadingDialog();
                taskInfo = (TaskOrderInfo) msg.obj;
                // Details, applied anchors and chosen anchors load as a chain: each later reply
                // starts the next step, and only the chosen-anchor reply calls bindData. The order
                // matters because bindData reads filtLists.size() to pick the state-2 view, so the
                // chosen list must be filled before binding.
                getApplyAnchorList(taskInfo.taskId);
                break;
            case MSG_TASK_DETAILS_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;
            case MSG_RELATE_APPLY_SUC:
                // The next request goes out before applyLists is refilled. Its reply is queued as
                // a new handler message, so the list is already updated when that reply is
                // handled.
                getChooseAnchorList(taskInfo.taskId);
                applyLists.clear();
                applyLists.addAll((List<TaskAnchorInfo>) msg.obj);
                applyAdapter.notifyDataSetChanged();
                break;
            // A failed applicant request keeps the old applyLists and still moves on to the
            // chosen-anchor request.
            case MSG_RELATE_APPLY_FAIL:
                getProgressTip().dismissLoadingDialog();
                getChooseAnchorList(taskInfo.taskId);
                break;
            case MSG_CHOOSE_ANCHOR_SUC:
                getProgressTip().dismissLoadingDialog();
                filtLists.clear();
                filtLists.addAll((List<TaskAnchorInfo>) msg.obj);
                filtAdapter.notifyDataSetChanged();
                // The screen is bound only on the chosen-anchor reply, with taskInfo. orderInfo
                // and taskInfo are therefore the same object in bindData, checkAccept and
                // missionEmd.
                bindData(taskInfo);
                break;
            case MSG_CHOOSE_ANCHOR_FAIL:
                getProgressTip().dismissLoadingDialog();
                // Binds anyway, with filtLists unchanged from before, so the screen is still built
                // after this failure.
                bindData(taskInfo);
                break;

            case MSG_GET_BALANCE_SUC:
                // obj is the balance reply's rsp field, as checkUserBalance posts it.
                balanceInfo = (WalletInfo) msg.obj;
                initWallet();
                break;

            case MSG_GET_BALANCE_FAL:
                // Opens the pay sheet even without a fresh balance; initWallet then uses the
                // previous balanceInfo, or 0 if there is none.
                initWallet();
                break;
            // On success the bar is re-enabled and the popup dismissed. Then IssueSuccesstActivity
            // opens with from 1 and the order, and this screen finishes.
            case MSG_PAY_SUC:
                mDetailsContainer.setEnabled(true);
                mDetailsContainer.setClickable(true);

                getToastTip().showToast(R.string.error_pay_suc);
                ActivePopHelper.dismiss();
                intent = new Intent(MissionDetailsActivity.this, IssueSuccesstActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putParcelable("TaskOrderInfo", taskInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

                break;
            // Shows the message from onPayFailed and re-enables the bar so the user can try again.
            case MSG_PAY_FAL:
                getToastTip().showToast(String.valueOf(msg.obj));
                mDetailsContainer.setEnabled(true);
                mDetailsContainer.setClickable(true);
                break;
        }

    }

    /**
     * Shows the pick-or-accept view for state 2 when anchors are chosen or work is submitted but
     * not everyone is accepted. The chosen section shows its list and a count of chosen anchors
     * against anchorNum.
     */
    private void checkAccept(TaskOrderInfo orderInfo) {
        LogTool.logK("---3");
        visibityFiltView(false,2);

        mDetailsFiltEmpty.setVisibility(View.GONE);
        mDetailsFiltNum.setVisibility(View.VISIBLE);

        mDetailsPriceView.setVisibility(View.VISIBLE);
        mDetailsState.setVisibility(View.INVISIBLE);
        mDetailsRental.setVisibility(View.GONE);

        String commend = "（" + orderInfo.choosedNum + "/" + orderInfo.anchorNum + "人）";
        // Colours the chosen count. It passes start 1, just after the opening bracket, and end 1
        // plus the digit count; for choosedNum 12 that is 1 to 3, where "12" sits.
        TextUtils.setColourfulText(MissionDetailsActivity.this, commend, 1, String.valueOf(orderInfo.choosedNum).length() + 1, mDetailsFiltNum);

        // With submissions, the bar says to go to acceptance. For example, submitNum 2 and
        // acceptedNum 1 give "（已提交2人，已验收1人）". The publisher's tap opens CheckAcceptActivity with
        // request code 2000, so returning reloads the task.
        if (orderInfo.submitNum != 0) {
            mDetailsReview.setText("去验收");
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setVisibility(View.VISIBLE);
            mDetailsRental.setText("（已提交" + taskInfo.submitNum + "人，已验收" + taskInfo.acceptedNum + "人）");
            mDetailsRental.setTextColor(getResources().getColor(R.color.white));
            mDetailsContainer.setBackgroundResource(R.drawable.ic_distribut_sure);
            if (isHost) {
                mDetailsContainer.setVisibility(View.VISIBLE);
                mDetailsApplyLayout.setVisibility(View.VISIBLE);
                mDetailsApplyLayout.setOnClickListener(clickListener);
                mDetailsFiftLayout.setOnClickListener(clickListener);
                mDetailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MissionDetailsActivity.this, CheckAcceptActivity.class);
                        intent.putExtra("taskId", taskInfo.taskId);
                        startActivityForResult(intent, 2000);
                    }
                });
            } else {
                mDetailsContainer.setVisibility(View.GONE);
            }
        } else {
            // With no submissions, the bar asks the user to pick anchors again, and clickListener
            // routes the tap to the anchor list.
            mDetailsReview.setText("筛选红人");
            mDetailsReview.setTextColor(getResources().getColor(R.color.white));
            mDetailsRental.setVisibility(View.GONE);
            mDetailsContainer.setBackgroundResource(R.drawable.ic_distribut_sure);
            if (isHost) {
                mDetailsContainer.setVisibility(View.VISIBLE);
                mDetailsApplyLayout.setVisibility(View.VISIBLE);
                mDetailsApplyLayout.setOnClickListener(clickListener);
                // For the publisher, both anchor sections become tappable and open the anchor list
                // in apply or filt mode.
                mDetailsFiftLayout.setOnClickListener(clickListener);
                mDetailsContainer.setOnClickListener(clickListener);
            } else {
                mDetailsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finished view, used for ended orders and fully accepted ones. Both sections show their lists
     * and counts, and the bar turns grey with the finished text. Only the publisher keeps the bar.
     */
    private void missionEmd(TaskOrderInfo orderInfo) {
        visibityFiltView(false, 2);
        visibityApplyView(false, 2);

        mDetailsFiltEmpty.setVisibility(View.GONE);
        mDetailsFiltNum.setVisibility(View.VISIBLE);
        mDetailsApplyNum.setVisibility(View.VISIBLE);

        mDetailsPriceView.setVisibility(View.VISIBLE);
        mDetailsState.setVisibility(View.INVISIBLE);
        mDetailsRental.setVisibility(View.GONE);
        mDetailsApplyNum.setText("（" + String.valueOf(orderInfo.applyedNum) + "人）");

        // Uses choosedNum rather than the loaded list. The chosen-anchor request fetches one page
        // of at most 12.
        String commend = "（" + orderInfo.choosedNum + "/" + orderInfo.anchorNum + "人）";
        mDetailsFiltNum.setText(commend);
        mDetailsFiltNum.setTextColor(getResources().getColor(R.color.cff3c6f));
        mDetailsReview.setText("已完成");
        mDetailsRental.setVisibility(View.GONE);
        mDetailsContainer.setBackgroundColor(getResources().getColor(R.color.cd5d5d5));
        if (isHost) {
            mDetailsContainer.setVisibility(View.VISIBLE);
            mDetailsApplyLayout.setVisibility(View.VISIBLE);
        } else {
            mDetailsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the product detail page for the tapped product, read from the adapter built in the
     * latest bind.
     */
    AdapterView.OnItemClickListener linkItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProductInfo productInfo = (ProductInfo) adapter.getItem(position);
            ActivityHelper.showProductDetailPage(MissionDetailsActivity.this, productInfo);
        }
    };

    /**
     * Shared by both anchor adapters; the tapped anchor's user data goes to entryUserIntro.
     */
    MissionAnchorAdapter.OnPicClickListener onPicClickListener = new MissionAnchorAdapter.OnPicClickListener() {
        @Override
        public void onPicClick(UserInfo userInfo) {
            entryUserIntro(userInfo);
        }
    };


    /**
     * REQUEST_CODE (from password setup) restarts payment. Any other code, including 2000 from the
     * anchor list and acceptance screens, reloads the whole chain. resultCode is not checked, so a
     * cancelled screen also triggers this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            checkUserBalance();
        } else {
            getTaskDetails(taskInfo.taskId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the publisher's avatar registers this listener in initView; the tap opens the
        // publisher's profile.
        switch (v.getId()) {
            case R.id.mission_details_user_pic:
                UserInfo userInfo = taskInfo.userInfo;
                entryUserIntro(userInfo);
                break;
        }
    }

    /**
     * A null userInfo makes the tap do nothing. Otherwise two analytics events are recorded before
     * the profile page opens.
     */
    public void entryUserIntro(UserInfo userInfo) {
        if (userInfo != null) {
            StatService.trackCustomEvent(this, "a_main_user_head", "主界面 头像");
            MobclickAgent.onEvent(this, "a_trailer_portrait");
            ActivityHelper.showUser(this, userInfo);
        }
    }

    /**
     * Builds the share entry with a fixed title and text. The link carries the task id and
     * CmdConnector.NETWORK as query values, and the image is loaded synchronously from a drawable
     * resource.
     */
    private void onShare() {
        String content = "我在够格直播挑选了直播任务,快来和我一起直播赚钱吧?";
        String title = String.format("够格直播全新任务系统,红人开播即赚?");
        ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content, "http://www.share-host.example/app/taskInfo.html?id=" + taskInfo.taskId + "&type=" + CmdConnector.NETWORK, "", ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(MissionDetailsActivity.this, share, null);
    }


}
