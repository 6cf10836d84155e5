/*
 * Shows one order's details, loaded from the server by the id passed in the intent, and lets the
 * buyer pay or the seller enter shipping details. onCreate reads the intent extras, binds the
 * views and calls loadOrder. Network callbacks never touch views; they post message codes, and
 * handleMsg stores the order and calls fillData, which fills the screen according to order status
 * and whether the viewer is the buyer. Payment runs from checkUserBalance through handleMsg to
 * initWallet, which shows the pay options with this activity as the listener. Results come back
 * through onPaySuccess or onPayFailed and are posted to the handler. The order field is set only
 * by MSG_REFRESH, so every method that reads it assumes a load has finished.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.poplive.FloatLvbReSmallView;
import la.meizhi.app.gogal.activity.lvb.poplive.FloatWindowSmallView;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.entity.ODProductInfo;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.GetOrderDetailReq;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends WXPayEntryActivity implements OnPayListener {

    /**
     * Codes posted by network and payment callbacks and handled in handleMsg, so all view updates
     * happen there rather than inside the callbacks.
     */
    private static final int MSG_HIDE_LODING = 0x1113;
    private static final int MSG_PAY_FAL = 0x1114;
    private static final int MSG_PAY_SUC = 0x1115;
    public static final int MSG_REFRESH = 0x1111;
    private static final int MSG_REFRESH_TIME = 0x1112;
    /**
     * Intent extra; when true, fillData starts one balance check after the first load, so the pay
     * options open without a tap.
     */
    public static final String INTENT_EXTRA_DISPLAY_PAY = "idDisplayPay";
    private View noInfo,hasInfo,unpayRoot;
    private TextView noExpress,expressName,expressNumber,userName,userTel,
            userAddress,sellerName,orderState,productNum,productPost,
            realPrice,remark,unpayToast,processFlow,orderCreateTime,
            total,surplus,totalName;
    private Button btnSend,btnPay;
    private ImageView headImage,rightArrow;
    private LinearLayout mPdtRoot;

    /**
     * Express name, number and id come from the intent at start or from the logistics input
     * result; fillData copies them onto the order only while isInit is true and the order has no
     * logistics name.
     */
    private String sExpressName,sExpressNumber,sExpressId;
    private OrderInfo order;
    private ProductInfo product;
    private int orderId;
    private int videoType;
    private String orderSn;
    /**
     * Cleared only inside the auto-pay branch of fillData, so when isDisplay is false it stays
     * true and the intent's express data is reapplied on every fill.
     */
    private boolean isInit;
    /**
     * True when the viewer is the buyer; it chooses between the buyer layout (pay area, countdown,
     * no logistics input) and the seller layout.
     */
    private boolean isAlreadyBuy;
    /**
     * Set by MSG_PAY_SUC just before backDetail runs, because both branches of backDetail read it.
     */
    private boolean isPaySuccess = false;
    private boolean isDisplay;//是否立即显示支付界面

    /**
     * Read from the "payFrom" extra; backDetail acts only on 2 (broadcast plus share button) and 1
     * (close and restore the floating video).
     */
    private int fromType;
    private TimeCount time;
    /**
     * Sent unchanged in the detail request.
     */
    private int isAgent;//是否代卖
    /**
     * REQUEST_CODE marks the return from pay-password setup; EXPRESS is used both as the request
     * code and as the expected result code of the logistics input screen.
     */
    public static final int REQUEST_CODE = 5555;
    public static final int EXPRESS = 9011;
    public static final int MSG_GET_BALANCE_SUC = 100;
    public static final int MSG_GET_BALANCE_FAL = 101;
    /**
     * Last fetched wallet; null until a balance call succeeds, and a failed call keeps the
     * previous value.
     */
    private WalletInfo balanceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setTitleText(R.string.order_detail);

        // With the default 0, loadOrder logs and sends nothing, so fillData never runs for this
        // screen.
        orderId = getIntent().getIntExtra("orderId",0);
        orderSn = getIntent().getStringExtra("orderSn");
        isAlreadyBuy = getIntent().getBooleanExtra("isAlreadyBuy",false);
        isAgent = getIntent().getIntExtra("isAgent",0);
        isDisplay = getIntent().getBooleanExtra(INTENT_EXTRA_DISPLAY_PAY,false);
        sExpressName = getIntent().getStringExtra("intent.extra.express.name");
        sExpressNumber = getIntent().getStringExtra("intent.extra.express.number");
        sExpressId = getIntent().getStringExtra("intent.extra.express.id");
        // Optional; backDetail copies its title and id onto the order, and the share button needs
        // it.
        product = getIntent().getParcelableExtra("intent.extra.product");
        fromType = getIntent().getIntExtra("payFrom",0);
        videoType = getIntent().getIntExtra("videoType",0);
        isInit = true;

        noInfo = findViewById(R.id.no_info);
        hasInfo = findViewById(R.id.has_info);
        unpayRoot = findViewById(R.id.pay_root);
        noExpress = (TextView) findViewById(R.id.no_express_info);
        expressName = (TextView) findViewById(R.id.name_expressage);
        expressNumber = (TextView) findViewById(R.id.id_expressage);
        userName = (TextView) findViewById(R.id.name_user);
        userTel = (TextView) findViewById(R.id.tel_user);
        userAddress = (TextView) findViewById(R.id.address_user);

        headImage = (ImageView) findViewById(R.id.img_seller_order);
        sellerName = (TextView) findViewById(R.id.name_seller);
        orderState = (TextView) findViewById(R.id.state_order);

        productNum = (TextView) findViewById(R.id.num_product);
        productPost = (TextView) findViewById(R.id.post_product);
        realPrice = (TextView) findViewById(R.id.real_obtain_product);
        remark = (TextView) findViewById(R.id.remark_product);

        unpayToast = (TextView) findViewById(R.id.unpay_toast);
        processFlow = (TextView) findViewById(R.id.order_process_flow);
        orderCreateTime = (TextView) findViewById(R.id.order_create_time);

        btnSend = (Button) findViewById(R.id.send_detail_order);
        total = (TextView) findViewById(R.id.pirce_real);
        surplus = (TextView) findViewById(R.id.surplus);
        btnPay = (Button) findViewById(R.id.pay_detail_order);
        totalName = (TextView) findViewById(R.id.total_name);

        rightArrow = (ImageView) findViewById(R.id.arrow_no_express);
        mPdtRoot = (LinearLayout) findViewById(R.id.root_od_product);

        btnSend.setOnClickListener(onClickListener);
        btnPay.setOnClickListener(onClickListener);
        noInfo.setOnClickListener(onClickListener);
        findViewById(R.id.root_seller).setOnClickListener(onClickListener);

        // Everything that depends on the order waits for the MSG_REFRESH this request produces.
        loadOrder();
    }

    private void initWallet() {
        // An isHavePwd of 0 means no pay password, so the balance is passed as 0 with the wallet
        // flag false. Otherwise the fetched balance, or 0 if none was fetched, is passed with
        // true. The total is turned into a string and parsed, so a totalPrice of 12.5 gives 12.5.
        if (0 == getUserInfoService().getUserInfo().isHavePwd) {//未设置支付密码
            showPayBtnByAll(Arrays.asList(orderSn), Double.parseDouble(String.valueOf(order.totalPrice)), 0, false, this);
        } else {
            showPayBtnByAll(Arrays.asList(orderSn), Double.parseDouble(String.valueOf(order.totalPrice)),
                    balanceInfo != null ? balanceInfo.balance : 0, true, this);
        }
    }

    /**
     * 获取余额，检测支付密码情况
     */
    private void checkUserBalance() {
        // Success and error both end in initWallet through the handler, so the pay options still
        // appear when the balance call fails, only without a fresh balance.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE,
                new BaseRequest(), GetUserBalance.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetUserBalance balance = (GetUserBalance) data;
                        getHandler().obtainMessage(MSG_GET_BALANCE_SUC, balance.rsp).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_GET_BALANCE_FAL).sendToTarget();
                    }
                });
    }

    @Override
    public void onNotPayPwdClicked() {
        // No pay password yet: opens the password setup screen. Its result arrives in
        // onActivityResult under REQUEST_CODE, which fetches the balance again and reopens the pay
        // options.
        Intent intent = new Intent(this, WalletPsdActivity.class);
        intent.putExtra("disposeType", 1);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onWalletClicked() {
        ActivePopHelper.showInputPwdDialog(this,
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // There is no confirm button: typing the sixth character closes the
                        // dialog, hashes the input with MD5Utils and submits the wallet payment
                        // for this order's number. The result comes back through onPaySuccess or
                        // onPayFailed.
                        if (s.length() == 6) {
                            ActivePopHelper.dismiss();
                            String md5Pwd = MD5Utils.getMD5TwicHexString(s.toString());
                            List<String> orderIds = new ArrayList<>();
                            orderIds.add(orderSn);
                            doWalletPay(orderIds, md5Pwd, OrderDetailActivity.this);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                },
                new ActivePopHelper.OnPwdWindowCloseListener() {
                    @Override
                    public void onClose(View view) {

                    }
                });
    }

    private ODProductView.OnODItemListener onODItemListener = new ODProductView.OnODItemListener() {
        @Override
        public void onItemClick(ODProductInfo mProduct) {
            // Rebuilds a ProductInfo from the order line to open the product page. Prices become
            // strings, and pictures are split on commas, so "a.jpg,b.jpg" gives two entries.
            ProductInfo productInfo = new ProductInfo();
            productInfo.productId = (int) mProduct.productId;
            productInfo.title = mProduct.productTitle;
            productInfo.price = String.valueOf(mProduct.productPrice);
            productInfo.marketPrice = String.valueOf(mProduct.productMarketPrice);
            productInfo.productState = mProduct.state;
            productInfo.createTime = mProduct.createTime;
            productInfo.pictures = Arrays.asList(mProduct.pictures.split(","));
            ActivityHelper.showProductDetailPage(OrderDetailActivity.this, productInfo);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The pay button does not pay directly; it fetches the balance first so the pay
            // options can show it.
            if (id == R.id.pay_detail_order) {
                checkUserBalance();
            } else if (id == R.id.send_detail_order) {
                // If either the logistics name or the number is empty, the seller is sent to enter
                // them. Otherwise shipment is confirmed, and a success reloads the order to show
                // the new status.
                if (StringUtils.isNull(order.logisticsName) || StringUtils.isNull(order.logisticsNum)) {
                    inputExpressInfo();
                } else {
                    showPostButton(order, new OnOrderUpdateListener() {
                        @Override
                        public void onUpdateSuccess() {
                            loadOrder();
                        }

                        @Override
                        public void onFailed() {
                            getToastTip().showToast("发货失败!");
                        }
                    });
                }
            } else if (id == R.id.no_info) {
                // Only the seller side can open logistics input; inputExpressInfo also requires a
                // loaded order with status 2 or higher.
                if (!isAlreadyBuy) {
                    inputExpressInfo();
                }
            } else if (id == R.id.has_info) {
                showExpressInfo();
            } else if (id == R.id.root_seller && order != null) {
                ActivityHelper.showUser(OrderDetailActivity.this,order.userInfo);
            }
        }
    };

    private void showShareView(ProductInfo product) {
        String title = product.title;
        String content = product.desc;
        // The share link is built from the product id and CmdConnector.NETWORK. The first picture
        // is used, so product.pictures must not be empty. The logo is loaded synchronously from
        // resources by ImageLoader.
        ShareEntity share = new ShareEntity(getString(R.string.app_name),title,content,
                "http://www.shopapp.example/app/shop.html?id=" + product.productId + "&type=" + CmdConnector.NETWORK,
                product.pictures.get(0),
                ImageLoader.getInstance().loadImageSync("drawable://"+R.drawable.logo),
                0);

        ShareUtils.showShareView(this,share,null);
    }

    /**
     * 显示物流信息
     */
    private void showExpressInfo() {
        // Opens a tracking page in the web activity with only the waybill number; nothing happens
        // when the number is empty.
        if (ValidateHelper.isNotEmptyString(order.logisticsNum)) {
            ActivityHelper.openTBSWebActivity(this,
                    "https://m.kuaidi100.com/result.jsp?nu=" + order.logisticsNum);
        }

    }

    /**
     * 录入物流信息
     */
    private void inputExpressInfo() {
        // Logistics can be entered only from status 2 upward; statuses 0 and 1 are the ones that
        // show the pay area and the countdown.
        if (order != null && order.status >= 2) {
            Intent intent = new Intent(this, LogisticsInfoInputActivity.class);
            intent.putExtra("intent.extra.from.detail",true);
            startActivityForResult(intent,EXPRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must equal EXPRESS, so a cancelled input leaves everything unchanged. Values
        // go to the fields and to the order, so later reloads with isInit still true keep them,
        // and fillData redraws. This branch needs the order to be loaded.
        if (EXPRESS == requestCode && EXPRESS == resultCode) {
            order.logisticsName = sExpressName = data.getStringExtra("intent.extra.express.name");
            order.logisticsNum = sExpressNumber = data.getStringExtra("intent.extra.express.number");
            order.logisticsId = sExpressId = data.getStringExtra("intent.extra.express.id");
            fillData();
        } else if (requestCode == REQUEST_CODE) {
            checkUserBalance();
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void fillData() {
        if (order != null) {
            // Intent-supplied logistics only fill a gap; a logistics name from the server is never
            // overwritten here.
            if (isInit && StringUtils.isNull(order.logisticsName)) {
                order.logisticsName = sExpressName;
                order.logisticsNum = sExpressNumber;
                order.logisticsId = sExpressId;
            }
            // Hidden first so that only the buyer's status 0 or 1 case shows it again on a redraw.
            unpayToast.setVisibility(View.GONE);

            int orderStatus = order.status;
            // Statuses 0 and 1 show the buyer the price label, toast and pay area with the total;
            // the seller gets nothing extra. For status 2 the buyer loses the pay area, and the
            // seller gets the send button when isAgent is 0 and loses it when it is 1; other
            // isAgent values leave it as it was. Every other status hides all of these.
            switch (orderStatus) {
                case 0:
                case 1:
                    if (isAlreadyBuy) {
                        totalName.setText(R.string.real_price);
                        unpayToast.setVisibility(View.VISIBLE);
                        unpayRoot.setVisibility(View.VISIBLE);
                        total.setText(order.getTotal());
                    }
                    break;
                case 2:
                    if (isAlreadyBuy) {
                        totalName.setText(R.string.real_out);
                        unpayRoot.setVisibility(View.GONE);
                        unpayToast.setVisibility(View.GONE);
                    } else {
                        totalName.setText(R.string.real_obtain);
                        if (order.isAgent == 0) {
                            btnSend.setVisibility(View.VISIBLE);
                        } else if (order.isAgent == 1) {
                            btnSend.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    totalName.setText(R.string.real_out);
                    btnSend.setVisibility(View.GONE);
                    unpayRoot.setVisibility(View.GONE);
                    unpayToast.setVisibility(View.GONE);
            }

            //物流信息
            String expName = order.logisticsName;
            String expNumber = order.logisticsNum;
            rightArrow.setVisibility(View.VISIBLE);
            // Missing logistics: the seller sees the entry prompt with an arrow (tapping noInfo
            // opens input), and the buyer sees a no-info text without the arrow. Present
            // logistics: the filled panel replaces the empty one.
            if (StringUtils.isNull(expName) || StringUtils.isNull(expNumber)) {
                if (!isAlreadyBuy) {
                    noExpress.setText(R.string.logistics_info);
                } else {
                    noExpress.setText(R.string.no_logistics_info);
                    rightArrow.setVisibility(View.GONE);
                }
            } else {
                noInfo.setVisibility(View.GONE);
                expressName.setText(expName);
                expressNumber.setText("运单号：" + expNumber);
                hasInfo.setVisibility(View.VISIBLE);
                hasInfo.setOnClickListener(onClickListener);
            }

            //收件人信息
            String cse = order.consignee;
            // Recipient fields are overwritten only by non-empty values, so the layout's text
            // stays otherwise.
            if (!StringUtils.isNull(cse)) {
                userName.setText(cse);
            }

            String cnb = order.consigneePhone;
            if (!StringUtils.isNull(cnb)) {
                userTel.setText(cnb);
            }

            String add = order.address;
            if (!StringUtils.isNull(add)) {
                userAddress.setText(add);
            }

            //卖家
            UserInfo uInfo = order.userInfo;
            if (uInfo != null) {
                String hUrl = uInfo.headPic;
                if (!StringUtils.isNull(hUrl)) {
                    ImageLoader.getInstance().displayImage(hUrl, headImage, DisplayImageUtils.getOptionsForHead());
                }

                String nickname = uInfo.userName;
                if (!StringUtils.isNull(nickname)) {
                    sellerName.setText(nickname);
                }
            }

            //状态
            orderState.setText(order.getStateName());

            // The product rows are rebuilt on each fill, and removeAllViews keeps reloads from
            // duplicating them. The quantity sums buyCount, so lines of 2 and 3 show 5, and an
            // empty list shows 0.
            int quantity = 0;//总数量由各商品购买数量累加
            if (ValidateHelper.isNotEmptyCollection(order.gogalOrderDetail)) {
                mPdtRoot.removeAllViews();
                for (ODProductInfo productInfo : order.gogalOrderDetail) {
                    ODProductView odpv = new ODProductView(this, productInfo);
                    odpv.setOnItemClickListener(onODItemListener);
                    mPdtRoot.addView(odpv);
                    quantity += productInfo.buyCount;
                }
            }

            productNum.setText("" + quantity);

            // A positive postage shows with the yuan sign, so 8.0 shows as "￥8.0"; zero or less
            // shows the free-shipping text.
            double post = order.postage;
            if (0 < post) {
                productPost.setText("￥" + post);
            } else {
                productPost.setText("免邮");
            }


            realPrice.setText(order.getTotal());

            String remarkTxt = order.buyerRemark;
            if (!StringUtils.isNull(remarkTxt)) {
                remark.setText(remarkTxt);
            }

            processFlow.setText(getString(R.string.order_index) + order.orderSn);

            orderCreateTime.setText("创建时间：" + DateUtils.getSimpleDatetime(order.createTime));

            // Only the buyer of an order in status 0 or 1 gets a countdown. Each fill restarts it,
            // because countDown cancels any earlier timer.
            if (isAlreadyBuy) {
                int status = order.status;
                if (status == 0 || status == 1) {
                    countDown(order.createTime);
                }
            }

            // Runs the automatic pay prompt once; clearing isInit stops reloads after payment from
            // opening it again.
            if (isDisplay && isInit) {
                isInit = false;
                checkUserBalance();
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_GET_BALANCE_SUC:
                // A failure skips the assignment, so initWallet uses any earlier balance or 0.
                balanceInfo = (WalletInfo) msg.obj;
                initWallet();
                break;
            case MSG_GET_BALANCE_FAL:
                initWallet();
                break;
            case MSG_REFRESH:
                // The only place the order field is assigned; fillData and loadingView changes
                // follow each successful load.
                order = (OrderInfo) msg.obj;
                fillData();
                hideLoadingView();
                break;
            case MSG_REFRESH_TIME:
                surplus.setText((CharSequence)msg.obj);
                break;
            case MSG_HIDE_LODING:
                hideLoadingView();
                break;
            // After a failed payment, the order is reloaded to show its real status, the dialog is
            // closed and the server's message is shown.
            case MSG_PAY_FAL:
                loadOrder();
                ActivePopHelper.dismiss();
                getToastTip().showToast(String.valueOf(msg.obj));
                break;
            case MSG_PAY_SUC:
                isPaySuccess = true;
                backDetail();
                ActivePopHelper.dismiss();
                getToastTip().showToast(R.string.error_pay_suc);
                break;
            default:
        }
    }

    private void loadOrder() {
        showLoadingView();
        // Id 0 means nothing to fetch; no request is made, so no refresh or hide message follows.
        if (orderId == 0) {
            Log.i("TAG", "Load Order Detail: orderId = " + orderId);
        } else {
            GetOrderDetailReq req = new GetOrderDetailReq();
            req.orderId = (long) orderId;
            req.isAgent = isAgent;
            CmdConnector.sendRequest(CmdCommand.CMD_ORDER_DETAIL, req, OrderInfo.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    OrderInfo rsp = (OrderInfo)data;
                    getHandler().obtainMessage(MSG_REFRESH, rsp).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().obtainMessage(MSG_HIDE_LODING).sendToTarget();
                }
            });
        }
    }

    @Override
    public void onPaySuccess() {
        getHandler().obtainMessage(MSG_PAY_SUC).sendToTarget();
    }

    @Override
    public void onPayFailed(int code, String msg) {
        getHandler().obtainMessage(MSG_PAY_FAL,msg).sendToTarget();
    }

    /**
     *
     * @param createTime 下单时间
     */
    private void countDown(long createTime) {
        // The deadline is createTime plus two days (172,800,000 ms), with createTime treated as
        // epoch milliseconds. Created at 10:00 and viewed at 11:30 the same day leaves 46.5 hours.
        // If the deadline has passed, no timer starts and surplus keeps its last text.
        Date startDate = new Date(Long.parseLong(String.valueOf(createTime)));
        long startTime = startDate.getTime();
        long endTime = startTime + 2 * 24 * 60 * 60 * 1000;
        Date nowDate = new Date();
        long nowTime = nowDate.getTime();
        long lime = endTime - nowTime;
        Log.d("GJM", "==" + lime);
        if (time != null) {
            time.cancel();
        }
        if (lime > 0) {
            time = new TimeCount(lime, 1000);
            time.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so ticks cannot update views after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    public void backDetail() {

        // Copies the product title and id onto the order before the broadcast below carries it.
        if (product != null) {
            order.productTitle = product.title;
            order.productId = product.productId;
        }
        // The reload is asynchronous, so the broadcast below still carries the order as it was
        // before this request.
        loadOrder();
        // Coming from pay source 2 after success: tells listeners of "action.buy.notice" about the
        // purchase and puts a share button on the title bar.
        if (fromType == 2) {
            if (isPaySuccess) {
                Intent intent = new Intent("action.buy.notice");
                intent.putExtra("action.extra",order);
                sendBroadcast(intent);
                setRightBtnBg(R.drawable.icon_order_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product != null) {
                            showShareView(product);
                        }
                    }
                });
            }
        }

        // Coming from pay source 1 after success: the screen closes and the floating video view
        // matching videoType 1 or 2 is restored; other videoType values restore nothing.
        if (fromType == 1) {
            if (isPaySuccess) {
                new OrderConfirmActivity().finish();
                finish();
                if (videoType == 1) {
                    FloatWindowSmallView.restore(order);
                } else if (videoType == 2) {
                    FloatLvbReSmallView.restore();
                }
            }
        }
    }

    // 定义一个倒计时的内部类
    class TimeCount extends CountDownTimer {
        int hh = 0;
        int mm = 0;
        int ss = 0;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At zero the text is pinned to 00:00, since the last tick may have shown a second or
            // more.
            surplus.setText("还剩 00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Days are folded into hours, so 1 day 3 hours shows as 27. With at least an hour
            // left, hours and minutes are shown zero-padded (27h 5m 9s gives "27" and "05"). Under
            // an hour, minutes and seconds are shown (4m 7s gives "04" and "07").
            long days = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
            if (days > 0) {
                hours += days * 24;
            }
            if (hours > 0) {
                surplus.setText(getString(R.string.left_date) + (hours < 10 ? "0" + hours : hours) + getString(R.string.hours) + (minutes < 10 ? "0" + minutes : minutes) + getString(R.string.minutes));
            } else {
                surplus.setText(getString(R.string.left_date) + (minutes < 10 ? "0" + minutes : minutes) + getString(R.string.minutes) + (seconds < 10 ? "0" + seconds : seconds) + getString(R.string.pickerview_seconds));
            }
        }
    }
}
