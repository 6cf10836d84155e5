/*
 * Shows a dialog with a pull-to-refresh, paged list, anchored near the top-left of the screen,
 * with two tabs: bean contributions for the logged-in user (tag 1, the default) and product orders
 * for one program (tag 2). A tab switch, a pull or a scroll to the end sends an asynchronous
 * request through CmdConnector. Its callback posts the reply to the handler, which drops replies
 * for the tab not shown and fills the list and the two total labels. Both tabs share tag and the
 * page counter mPage, so every tab switch and refresh resets mPage to 1. After a click, both tab
 * buttons stay disabled until the handler accepts a first-page reply or error.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RecordDownNumInfo;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.BeanBontributeListReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListRsp;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumReq;
import la.meizhi.app.gogal.proto.program.GetProductOrderNumRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.DensityUtil;

/**
 * Acts as its own tab click listener and as the pull-to-refresh handler for mPtrFrame.
 */
public class LvbProductOrderDialog extends Dialog implements View.OnClickListener, PtrHandler {
    private static final String TAG = "LvbProductShowDialog";
    private Activity activity;
    private PtrClassicFrameLayout mPtrFrame;
    private PagingListView mListView;
    /**
     * 点击的标签 1打赏（乐贝）  2订单
     */
    private int tag = 1;

    private LvbOrderInfoAdapter mAdapter;
    private LvbBeanAdapter mLvbBeanAdapter;//乐贝列表
    private TextView mOrderNum;

    /**
     * One-based page of whichever list is on show; a refresh resets it to 1 and onLoadMoreItems
     * increments it before asking for the next page.
     */
    private int mPage = 1;
    private TextView mTabOrder;
    private TextView mTabReward;
    private ImageView mClose;
    private TextView mTotalOrderNum;
    private LinearLayout mTabs;
    private TextView mNoTabs;
    /**
     * Sent only with order requests; bean requests carry the logged-in user's id instead.
     */
    private long programId;

    /**
     * Uses the showProductDialog style; the context must be a BaseActivity, because the other
     * constructor casts it.
     */
    public LvbProductOrderDialog(Context context, long programId) {
        this(context, R.style.showProductDialog, programId);
    }

    /**
     * 显示被打赏的记录列表
     *
     * @param context
     * @param themeResId
     */
    public LvbProductOrderDialog(Context context, int themeResId, long programId) {
        super(context, themeResId);
        // Throws ClassCastException unless the context is a BaseActivity; the activity is kept for
        // strings, colors and the adapters.
        this.activity = (BaseActivity) context;
        this.programId = programId;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Offsets the window 11 dp right and 118 dp down from the top-left corner, converted to
        // pixels for the screen density.
        params.x = DensityUtil.dip2px(context, 11);
        params.y = DensityUtil.dip2px(context, 118);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(params);

        // initView must run first, since initData and initEvent use the views and adapters it
        // creates.
        initView();
        initData();
        initEvent();
        //获取乐贝列表数据
        getBeanBontributeList(true, 1, 10, AppImp.getApp().getAS().getUserId());
    }

    /**
     * Runs while tag is still 1, so its order request goes out with orderType 1.
     */
    private void initData() {
        //默认显示打赏订单(默认显示打赏)
        getProductOrderNum(true);
    }

    private void initEvent() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTabReward.setOnClickListener(this);
        mTabOrder.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.dialog_lvb_product_order);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.lvb_order_info_ptr_frame);
        // Pull gestures go to this dialog's checkCanDoRefresh and onRefreshBegin, the last-update
        // time is kept per dialog, and a horizontal drag does not start a pull.
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mTotalOrderNum = (TextView) findViewById(R.id.lvb_order_info_totalNum);

        mClose = (ImageView) findViewById(R.id.lvb_order_info_close);
        mListView = (PagingListView) findViewById(R.id.lvb_order_info_listView);
        mTabReward = (TextView) findViewById(R.id.lvb_order_info_tab_reward);
        mNoTabs = (TextView) findViewById(R.id.lvb_order_info_tab_reward1);
        mTabs = (LinearLayout) findViewById(R.id.lvb_order_info_tab);
        mTabOrder = (TextView) findViewById(R.id.lvb_order_info_tab_order);
        mOrderNum = (TextView) findViewById(R.id.lvb_order_info_num);

        // Pauses image loading while the list scrolls or flings and resumes it when scrolling
        // stops.
        mListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // After a refresh mPage is 1, so the first load-more asks for page 2, which holds
                // 10 beans or 6 orders.
                mPage++;
                if (tag == 1) {//乐贝
                    getBeanBontributeList(false, 1, mPage, AppImp.getApp().getAS().getUserId());
                } else if (tag == 2) {//打赏的产品
                    getProductOrderNum(false);
                }
            }
        });
        mAdapter = new LvbOrderInfoAdapter(activity);
        mLvbBeanAdapter = new LvbBeanAdapter(activity);
        // The bean adapter shows first, matching tag's default of 1; onClick swaps adapters when
        // the tab changes.
        mListView.setAdapter(mLvbBeanAdapter);
    }

    /**
     * Replies are routed by number: the handler treats any what below MSG_REFRESH_SUC as an order
     * reply and the rest as bean replies, with this timeout exempt, so new constants must keep
     * that split.
     */
    private static final int MSG_CLOSE_PTR = 500;
    public static final int MSG_GET_ORDER_NUM_SUC = 1;
    public static final int MSG_GET_ORDER_NUM_FAIL = 2;
    public static final int MSG_GET_ORDER_NUM_MORE_SUC = 3;
    public static final int MSG_GET_ORDER_NUM_MORE_FAIL = 4;
    public static final int MSG_REFRESH_SUC = 5;
    public static final int MSG_REFRESH_ERR = 6;
    public static final int MSG_LOAD_MORE_SUC = 7;
    public static final int MSG_LOAD_MORE_ERR = 8;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so network
     * callbacks reach the views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Order replies (1-4) belong to tag 2 and bean replies (5-8) to tag 1. A reply for the
            // tab not shown, such as initData's order request while the bean list shows, is dropped
            // so that it never fills or totals the other list.
            if (msg.what != MSG_CLOSE_PTR && tag != (msg.what < MSG_REFRESH_SUC ? 2 : 1)) {
                return;
            }
            switch (msg.what) {
                case MSG_CLOSE_PTR://超時
                    // Fires 5 s after a pull starts, closing the header if no reply has closed it
                    // yet.
                    mPtrFrame.refreshComplete();
                    break;
                case MSG_GET_ORDER_NUM_SUC://第一次獲取數據
                    mPtrFrame.refreshComplete();
                    // A first page replaces the list: old rows are cleared before onFinishLoading
                    // gets the page and the hasMore flag, where 1 means more and any other value
                    // means none.
                    mAdapter.removeAllItems();
                    GetProductOrderNumRsp data = (GetProductOrderNumRsp) msg.obj;
                    int productSubTotal = data.productSubTotal;
                    int productTotal = data.productTotal;
                    List<RecordDownNumInfo> orderList = data.orderList;
                    boolean hasMore = data.hasMore == 1 ? true : false;
                    mListView.onFinishLoading(hasMore, orderList);
                    mTotalOrderNum.setText(
                            activity.getString(R.string.lvb_roder_num, String.valueOf(productTotal)));
                    mOrderNum.setText(String.valueOf(productSubTotal));
                    mAdapter.setDate(tag);

                    // Re-enables the tabs that onClick disabled, now that the first page has
                    // arrived.
                    mTabOrder.setEnabled(true);
                    mTabReward.setEnabled(true);
                    break;
                case MSG_GET_ORDER_NUM_FAIL:
                    mPtrFrame.refreshComplete();
                    // A failed first page empties the list, shows zero totals and stops load-more
                    // until the next refresh.
                    mAdapter.removeAllItems();
                    mTotalOrderNum.setText(
                            activity.getString(R.string.lvb_roder_num, String.valueOf(0)));
                    mOrderNum.setText(String.valueOf(0));
                    mListView.setHasMoreItems(false);
                    mTabOrder.setEnabled(true);
                    mTabReward.setEnabled(true);
                    break;
                // A later page adds to the list without clearing it and overwrites both totals
                // with the reply's values.
                case MSG_GET_ORDER_NUM_MORE_SUC:
                    mPtrFrame.refreshComplete();
                    GetProductOrderNumRsp data1 = (GetProductOrderNumRsp) msg.obj;
                    int productSubTotal1 = data1.productSubTotal;
                    int productTotal1 = data1.productTotal;
                    List<RecordDownNumInfo> orderList1 = data1.orderList;
                    boolean hasMore1 = data1.hasMore == 1 ? true : false;
                    mListView.onFinishLoading(hasMore1, orderList1);
                    mTotalOrderNum.setText(
                            activity.getString(R.string.lvb_roder_num, String.valueOf(productTotal1)));
                    mOrderNum.setText(String.valueOf(productSubTotal1));
                    break;
                case MSG_GET_ORDER_NUM_MORE_FAIL:
                    mPtrFrame.refreshComplete();
                    // Keeps the rows already loaded; mPage stays incremented, but load-more stays
                    // off until a refresh resets paging.
                    mListView.setHasMoreItems(false);
                    break;
                case MSG_REFRESH_SUC:
                    mPtrFrame.refreshComplete();
                    mLvbBeanAdapter.removeAllItems();
                    BeanBontributeListRsp bal = (BeanBontributeListRsp) msg.obj;
                    long beanTotal = bal.beanTotal;
                    List<VirtualGiftRecordInfo> beanInfoList = bal.infoList;
                    boolean hasMore2 = bal.hasMore == 1 ? true : false;
                    // A null infoList leaves the list and totals, but the tabs are enabled again.
                    if (beanInfoList != null) {
                        mListView.onFinishLoading(hasMore2, beanInfoList);
                        // The header is the gogal_bean text, a space and the total; for example, a
                        // total of 35 shows the label followed by " 35".
                        mTotalOrderNum.setText(activity.getString(R.string.gogal_bean) + " " + beanTotal);
                        mOrderNum.setText(String.valueOf(beanTotal));
                        mAdapter.setDate(tag);
                    }
                    mTabOrder.setEnabled(true);
                    mTabReward.setEnabled(true);
                    break;
                case MSG_REFRESH_ERR:
                    mPtrFrame.refreshComplete();
                    mLvbBeanAdapter.removeAllItems();
                    mTotalOrderNum.setText(activity.getString(R.string.gogal_bean, String.valueOf(0)));
                    mOrderNum.setText(String.valueOf(0));
                    mListView.setHasMoreItems(false);
                    mTabOrder.setEnabled(true);
                    mTabReward.setEnabled(true);
                    break;
                case MSG_LOAD_MORE_SUC:
                    mPtrFrame.refreshComplete();
                    BeanBontributeListRsp bal1 = (BeanBontributeListRsp) msg.obj;
                    long beanTotal1 = bal1.beanTotal;
                    List<VirtualGiftRecordInfo> beanInfoList1 = bal1.infoList;
                    boolean hasMore3 = bal1.hasMore == 1 ? true : false;
                    mListView.onFinishLoading(hasMore3, beanInfoList1);
                    mTotalOrderNum.setText(activity.getString(R.string.gogal_bean) + " " + beanTotal1);
                    mOrderNum.setText(String.valueOf(beanTotal1));
                    break;
                case MSG_LOAD_MORE_ERR:
                    mPtrFrame.refreshComplete();
                    mListView.setHasMoreItems(false);
                    break;
            }
        }
    };

    /**
     * 获取产品订单列表
     *
     * @param isRefrsh
     */
    private void getProductOrderNum(final boolean isRefrsh) {
        // A refresh starts at page 1; a load-more uses the mPage that onLoadMoreItems has already
        // incremented.
        if (isRefrsh) mPage = 1;
        GetProductOrderNumReq req = new GetProductOrderNumReq();
        req.pageNum = mPage;
        req.pageSize = 6;
        req.programId = programId;

        // orderType follows the tab on show: 1 when tag is 1, as in initData's call, and 0 when
        // tag is 2.
        if (tag == 1) {//乐贝
            req.orderType = 1;
        } else if (tag == 2) {//产品
            req.orderType = 0;
        }
        CmdConnector.sendRequest(CmdCommand.CMD_GET_ORDER_INFO, req, GetProductOrderNumRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // isRefrsh picks between replace handling (1 or 2) and append handling (3
                        // or 4); the callback only posts, leaving all view work to the handler.
                        handler.obtainMessage(isRefrsh ? MSG_GET_ORDER_NUM_SUC : MSG_GET_ORDER_NUM_MORE_SUC,
                                data).sendToTarget();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        handler.sendEmptyMessage(
                                isRefrsh ? MSG_GET_ORDER_NUM_FAIL : MSG_GET_ORDER_NUM_MORE_FAIL);
                    }
                });
    }

    /**
     * flag is passed through unchanged; every caller in this class passes 1.
     */
    private void getBeanBontributeList(final boolean isRefrsh, int flag, int pageNum, long userId) {
        if (isRefrsh) mPage = 1;
        BeanBontributeListReq req = new BeanBontributeListReq();
        req.flag = flag;
        req.userId = userId;
        // On refresh the pageNum argument is ignored, so the 10 the callers pass never reaches the
        // request; load-more passes mPage here.
        req.pageNum = isRefrsh ? 1 : pageNum;
        req.pageSize = 10;
        CmdConnector.sendRequest(CmdCommand.CMD_BEAN_BONTRIBUTE_LIST, req,
                BeanBontributeListRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        BeanBontributeListRsp rsp = (BeanBontributeListRsp) data;
                        handler.obtainMessage(isRefrsh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, rsp)
                                .sendToTarget();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The error text rides in obj, but the handler does not read it.
                        handler.obtainMessage(isRefrsh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR, msg)
                                .sendToTarget();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Resets paging so the chosen tab starts from page 1.
        mPage = 1;
        switch (v.getId()) {
            case R.id.lvb_order_info_tab_order://显示观看直播订单
                // The adapter and tag change before the request is sent, so the reply passes the
                // handler's tag check and lands in the adapter on show.
                mListView.setAdapter(mAdapter);
                mTabReward.setBackgroundResource(R.drawable.bg_lvb_order_tab_left_normal);
                mTabReward.setTextColor(activity.getResources().getColor(R.color.white));
                mTabOrder.setBackgroundResource(R.drawable.bg_lvb_order_tab_right_selected);
                mTabOrder.setTextColor(activity.getResources().getColor(R.color.cea3267));

                tag = 2;
                getProductOrderNum(true);

                // Both tabs stay disabled until the handler takes this tab's first-page reply or
                // error, so a tab click cannot change tag while a first page is outstanding.
                mTabOrder.setEnabled(false);
                mTabReward.setEnabled(false);
                break;
            case R.id.lvb_order_info_tab_reward:
                mListView.setAdapter(mLvbBeanAdapter);
                mTabReward.setBackgroundResource(R.drawable.bg_lvb_order_tab_left_selected);
                mTabReward.setTextColor(activity.getResources().getColor(R.color.cea3267));
                mTabOrder.setBackgroundResource(R.drawable.bg_lvb_order_tab_right_normal);
                mTabOrder.setTextColor(activity.getResources().getColor(R.color.white));

                tag = 1;
                getBeanBontributeList(true, 1, 10, AppImp.getApp().getAS().getUserId());
                mTabOrder.setEnabled(false);
                mTabReward.setEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Stops load-more while the first page is fetched again.
        mListView.setHasMoreItems(false);

        // Removing any pending timeout first keeps a single 5-second timer per pull.
        handler.removeMessages(MSG_CLOSE_PTR);
        handler.sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);

        if (tag == 1) {//乐贝
            getBeanBontributeList(true, 1, 10, AppImp.getApp().getAS().getUserId());
        } else if (tag == 2) {//产品
            getProductOrderNum(true);
        }
    }

    /**
     * 隐藏打赏/订单标签栏
     */
    public void setTabsdGone() {
        // Swaps the tab bar for the single mNoTabs label; tag and the list on show are left as
        // they are.
        mTabs.setVisibility(View.GONE);
        mNoTabs.setVisibility(View.VISIBLE);
    }
}
