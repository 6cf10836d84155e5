/*
 * Runs every payment flow for orders, multi-order batches, red packets, GoGal beans and task
 * orders: it shows the payment-method sheet, asks the server for WeChat, Alipay or wallet payment
 * data, and reports the outcome. A show* method stores payListener and opens an ActionSheetWindow,
 * and a click routes to a do* method, which calls the matching server endpoint through
 * CmdConnector. For WeChat, the prepay response goes to sendPayReq and the result comes back
 * through onResp, which broadcasts INTENT_FILTER_PAY so that payReceiver can call payListener. For
 * Alipay, the returned order string is paid on a background thread by alipay(), and mHandler
 * reports the result on the main thread. Wallet payments report straight to the listener passed
 * in. Each network callback sends message 0, and handleMsg dismisses the loading dialog that the
 * request opened.
 */
package la.meizhi.app.gogal.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.order.OnOrderUpdateListener;
import la.meizhi.app.gogal.activity.order.OnPayListener;
import la.meizhi.app.gogal.activity.order.OnRedPackagePayListener;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.PayResult;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.mission.PayTaskReq;
import la.meizhi.app.gogal.proto.mission.UserCashOrderPayReq;
import la.meizhi.app.gogal.proto.order.AliPayCreateReq;
import la.meizhi.app.gogal.proto.order.AliPayCreateRsp;
import la.meizhi.app.gogal.proto.order.CommPayReq;
import la.meizhi.app.gogal.proto.order.UpdateOrderReq;
import la.meizhi.app.gogal.proto.order.UpdateOrderRsp;
import la.meizhi.app.gogal.proto.order.WxPayReq;
import la.meizhi.app.gogal.proto.order.WxPayRsp;
import la.meizhi.app.gogal.proto.order.WxRedpackagePayReq;
import la.meizhi.app.gogal.proto.redpacket.WalletPayRedPackageReq;
import la.meizhi.app.gogal.proto.wallet.WalletPayReq;
import la.meizhi.app.gogal.proto.wallet.WalletPayRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.utils.Log;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    
    /**
     * Action of the package-local broadcast that carries a WeChat result from onResp to
     * payReceiver; the boolean extra under INTENT_FILTER_EXTRA_RESULT is true only when errCode
     * was 0.
     */
    public static final String INTENT_FILTER_PAY = "intent.filter.pay";
    public static final String INTENT_FILTER_EXTRA_RESULT = "intent.filter.pay.result";

    /**
     * Order-change codes for UpdateOrderReq; updateOrderStatus always sends ORDER_CHANGE_DELIVER.
     */
    public static final int ORDER_CHANGE_DELIVER = 1;
    public static final int ORDER_CHANGE_CONFIRM_RECEIPT = 2;
    public static final int ORDER_CHANGE_APPLY_RETURN = 3;
    public static final int ORDER_CHANGE_CONFIRM_RETURN = 4;

    public static final int TYPE_PAY_V1 = 1;
    public static final int TYPE_PAY_V2 = 2;

    /**
     * Set in onCreate from the account service's WeChat authenticator; checkPay, sendPayReq and
     * onNewIntent use it, so they need onCreate to have run first.
     */
    public IWXAPI api;

    /**
     * The single callback shared by the WeChat, Alipay and broadcast paths. Every show* method
     * overwrites it, but do* methods replace it only when given a non-null listener, so the latest
     * stored listener receives the result of whichever flow finishes.
     */
    private OnPayListener payListener;

    /**
     * Turns the broadcast from onResp into listener calls. A missing extra reads as false and
     * counts as failure, reported with code 0 and a fixed message. A cancelled WeChat payment (-2)
     * sends no broadcast, so payListener hears nothing in that case.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(INTENT_FILTER_PAY)){
                if(intent.getBooleanExtra(INTENT_FILTER_EXTRA_RESULT,false)){
                    if(payListener != null){
                        Log.e("sos", " weixin--onResp onSuccess");
                        payListener.onPaySuccess();
                    }
                }else{
                    if(payListener != null){
                        payListener.onPayFailed(0, "支付失败");
                    }
                }
            }

        }
    };
    /**
     * On API 33 and above, a runtime receiver must state whether it is exported;
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which matches the setPackage
     * call in onResp.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter(INTENT_FILTER_PAY);
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(payReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(payReceiver, intentFilter);
        }
    }
    /**
     * Must be paired with register() from onCreate; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregister(){
        this.unregisterReceiver(payReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = getAccountService().getWeixinAuthenticator().getWXAPI();
        // When WeChat starts this activity with a payment result, handleIntent dispatches it to
        // onResp, which then finishes the activity.
        api.handleIntent(getIntent(), this);

        // The same app id string is placed in every PayReq by sendPayReq.
        api.registerApp("YOUR_WX_APP_ID");
        // Registered for the activity's whole life, so any instance can receive a WeChat result,
        // including one produced by another instance.
        register();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver is released while the context is
        // still valid.
        unregister();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent routes a WeChat result delivered to
        // an already running instance into onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void handleMsg(Message msg){
        super.handleMsg(msg);
        getProgressTip().dismissLoadingDialog();
    }

    /**
     * Sends the order serial and logistics fields with the deliver code. Both outcomes close the
     * loading dialog before the listener is told, and a null listener is allowed.
     */
    private void updateOrderStatus(final OrderInfo order, final OnOrderUpdateListener listener){
        getProgressTip().showLoadingDialog("");
        UpdateOrderReq req = new UpdateOrderReq();
        req.orderNumber = order.orderSn;
        req.orderChange = ORDER_CHANGE_DELIVER;
        req.logisticsId = order.logisticsId;
        req.logisticsName = order.logisticsName;
        req.logisticsNum = order.logisticsNum;

        CmdConnector.sendRequest(CmdCommand.CMD_UPDATE_ORDER_STATUS, req, UpdateOrderRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                sendMessage(0, null);
                if (listener != null) {
                    listener.onUpdateSuccess();
                }
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Builds an OrderInfo with only orderId set; Integer.parseInt throws NumberFormatException for
     * a null or non-numeric id before any request is sent.
     */
    private void updateOrderStatus(final String orderId, final OnOrderUpdateListener listener){
        OrderInfo oi = new OrderInfo();
        oi.orderId = Integer.parseInt(orderId);
        updateOrderStatus(oi,listener);
    }

    /**
     * Offers a single confirm action, so any click calls updateOrderStatus and the action id is
     * ignored; a cancel goes to the OnSheetWindowCancel hook.
     */
    public void showPostButton(final OrderInfo order, final OnOrderUpdateListener listener){

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.post_goods_confirm)));

        ActionSheetWindow window = new ActionSheetWindow(
                this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                updateOrderStatus(order,listener);
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }

    /**
     * Action ids are 0 for WeChat and 1 for Alipay. The do* calls get a null listener so that the
     * payListener stored here stays in place.
     */
    public void showPayButton(final String orderId, final OnPayListener payListener){
        this.payListener = payListener;

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_weixin_pay)));
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.btn_alipay)));

        ActionSheetWindow window = new ActionSheetWindow(
                this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                if (action == 0) {
                    doWeixinPay(orderId, null);
                }else if(action == 1){
                    doAlipay(orderId, null);
                }
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }

    /**
     * The wallet entry (id 2) depends on the password and the balance. For example, with hasPayPwd
     * true, payPrice 30 and balance 25.5, it uses btn_my_wallet_no with "25.50", the normal colour
     * and a last flag of true. Without a password it shows btn_to_set_pwd in cff3c6f with a last
     * flag of false. "##0.00" always prints two decimals, so 5 becomes "5.00".
     */
    public void showPayBtnByAll( List<String> orderIds, double payPrice, double balance,
                                boolean hasPayPwd, final OnPayListener payListener){
        this.payListener = payListener;

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(2,
                hasPayPwd ? payPrice <= balance ? String.format(getString(R.string.btn_my_wallet),new DecimalFormat("##0.00").format(balance))
                        : String.format(getString(R.string.btn_my_wallet_no),new DecimalFormat("##0.00").format(balance))
                        :getString(R.string.btn_to_set_pwd),
                hasPayPwd ? R.color.action_normal_color : R.color.cff3c6f, hasPayPwd ? payPrice > balance : hasPayPwd));
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.btn_alipay)));
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_weixin_pay)));

        // The title shows the amount due. Choosing the wallet pays nothing here: it only calls
        // onWalletClicked, or onNotPayPwdClicked when no password is set, so the caller must
        // collect a password and call doWalletPay itself.
        ActionSheetWindow window = new ActionSheetWindow(
                this, String.format(getString(R.string.btn_need_pay),new DecimalFormat("##0.00").format(payPrice)),
                actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                if (action == 0) {
                    doWeixinPay(orderIds, null);
                }else if(action == 1){
                    doAlipay(orderIds, null);
                }else if(action == 2){
                    if(hasPayPwd){
                        if(payListener != null){
                            payListener.onWalletClicked();
                        }
                    }else{
                        if(payListener != null){
                            payListener.onNotPayPwdClicked();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }

    /**
     * If checkPay fails, a toast is shown and the listener is not called, so the caller receives
     * no failure callback.
     */
    public void doWeixinPay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        if(checkPay()){
            perpay(orderId);
        }else{
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }
    }

    /**
     * Follows the same gate as doWeixinPay but requests prepay data from the red-packet WeChat
     * endpoint.
     */
    public void doWeixinRedPackagePay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        if(checkPay()){
            redPackagePerpay(orderId);
        }else{
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }
    }

    /**
     * Follows the same gate as doWeixinPay but requests prepay data from the GoGal bean WeChat
     * endpoint.
     */
    public void doWeixinGoGalBeanPay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        if(checkPay()){
            goGalBeanPerpay(orderId);
        }else{
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }
    }

    /**
     * Alipay paths have no app-version check and go straight to the server for the signed order
     * string.
     */
    public void doRedPackageAlipay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        getRedPaPayInfoByAlipay(orderId);
    }

    public void doGoGalBeanAlipay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        getGoGalBeanPayByAlipay(orderId);
    }

    /**
     * Uses WxRedpackagePayReq, keyed by orderSn, even though this is the Alipay path. On success
     * the aliPay string goes to alipay(), which only starts a thread, so the dialog closes while
     * the Alipay SDK takes over.
     */
    public void getRedPaPayInfoByAlipay(final String orderId){
        getProgressTip().showLoadingDialog("");
        WxRedpackagePayReq req = new WxRedpackagePayReq();
        req.orderSn = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_PAY_RED_PACKET_ALIPAY, req,
                AliPayCreateRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                alipay(((AliPayCreateRsp)data).aliPay);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Works like getRedPaPayInfoByAlipay, using the same request type, but calls the GoGal bean
     * Alipay endpoint.
     */
    public void getGoGalBeanPayByAlipay(final String orderId){
        getProgressTip().showLoadingDialog("");
        WxRedpackagePayReq req = new WxRedpackagePayReq();
        req.orderSn = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_ALIPAY_GOGAL_BEAN, req,
                AliPayCreateRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                alipay(((AliPayCreateRsp)data).aliPay);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Multi-order WeChat entry point; it follows the same listener and version-check rules as the
     * single-order overload but calls the list form of perpay.
     */
    public void doWeixinPay(final List<String> orderIds, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        if(checkPay()){
            perpay(orderIds);
        }else{
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }
    }

    public void doAlipay(final String orderId, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        getPayInfoByAlipay(orderId);
    }

    /**
     * Multi-order Alipay entry point; the list goes to the v2 Alipay endpoint via
     * getPayInfoByAlipay(List).
     */
    public void doAlipay(final List<String> orderIds, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        getPayInfoByAlipay(orderIds);
    }

    private boolean checkPay(){
        // Compares the API level reported by the installed WeChat app against a fixed minimum; any
        // lower value disables WeChat payment.
        return api.getWXAppSupportAPI() >= 0x21020001;
    }

    /**
     * Copies the server-signed prepay fields into a PayReq; the timestamp is converted to a
     * string, and packageValue is the constant that WeChat app payment expects. sendReq only hands
     * the request to WeChat, and the outcome arrives later through onResp.
     */
    public void sendPayReq(final WxPayRsp result){
        System.out.println("WxPayRsp:"+result.toString());
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = result.partnerid;
        req.prepayId = result.prepayid;
        req.nonceStr = result.noncestr;
        req.timeStamp = String.valueOf(result.timestamp);
        req.packageValue = "Sign=WXPay";
        req.sign = result.sign;
        api.sendReq(req);
    }

    /**
     * Opens the loading dialog, then asks the server for WeChat prepay data by orderNumber. On
     * success it passes the data to sendPayReq before dismissing the dialog.
     */
    private void perpay(final String orderId){
        getProgressTip().showLoadingDialog("");
        WxPayReq req = new WxPayReq();
        req.orderNumber = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_WXPAY, req,
                WxPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                sendPayReq((WxPayRsp)data);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Same flow as perpay, but the request is keyed by orderSn and goes to the red-packet WeChat
     * endpoint.
     */
    private void redPackagePerpay(String orderId){
        getProgressTip().showLoadingDialog("");
        WxRedpackagePayReq req = new WxRedpackagePayReq();
        req.orderSn = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_PAY_RED_PACKET_WECHAT, req,
                WxPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                sendPayReq((WxPayRsp)data);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Same flow as redPackagePerpay, but targets the GoGal bean WeChat endpoint.
     */
    private void goGalBeanPerpay(String orderId){
        getProgressTip().showLoadingDialog("");
        WxRedpackagePayReq req = new WxRedpackagePayReq();
        req.orderSn = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_WXPAY_GOGAL_BEAN, req,
                WxPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                sendPayReq((WxPayRsp)data);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Sends all order numbers in one CommPayReq to the v2 WeChat endpoint. Unlike the single-order
     * version it opens no loading dialog, though its callbacks still send the dismissing message.
     */
    private void perpay(List<String> orderIds){
        CommPayReq req = new CommPayReq();
        req.orderNums = orderIds;
        CmdConnector.sendRequest(CmdCommand.CMD_WXPAY_V2, req,
                WxPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                sendPayReq((WxPayRsp) data);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    private void wxpay(){
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("WX-PAYerrCode = " + resp.errCode + "  " + resp.errStr + "  " + resp.transaction + "  " + resp.toString());

        wxPayResult(resp.errCode);

        Intent itt = new Intent(INTENT_FILTER_PAY);
        // setPackage restricts the broadcast to this app, which pairs with the non-exported
        // receiver.
        itt.setPackage(getPackageName());
        if(resp.errCode == 0){
            sendMessage(0, null);
            itt.putExtra(INTENT_FILTER_EXTRA_RESULT,true);
            sendBroadcast(itt);
        }else if(resp.errCode == -2){
            sendMessage(0, null);
        }else{
            Log.e("WX-PAY", "onResp onFailure");
            sendMessage(0, null);
            itt.putExtra(INTENT_FILTER_EXTRA_RESULT,false);
            sendBroadcast(itt);
        }

        finish();
    }

    /**
     * Passes the raw WeChat errCode to the static recharge listener, or only logs when none is
     * set.
     */
    public void wxPayResult(int call){
        if (onRechargeListener != null) {
            onRechargeListener.onWXPay(call);
        } else {
            Log.e("sos", "onWXPayListener");
        }
    }

    /**
     * Single-order Alipay request keyed by orderNumber. The signed order string from the response
     * is run by alipay(), and errors are reported to payListener with the server's code and
     * message.
     */
    public void getPayInfoByAlipay(final String orderId){
        getProgressTip().showLoadingDialog("");
        AliPayCreateReq req = new AliPayCreateReq();
        req.orderNumber = orderId;
        CmdConnector.sendRequest(CmdCommand.CMD_ALIPAY, req,
                AliPayCreateRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                alipay(((AliPayCreateRsp)data).aliPay);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Batch form of getPayInfoByAlipay, which sends the order list in a CommPayReq to the v2
     * Alipay endpoint.
     */
    public void getPayInfoByAlipay(final List<String> orderIds){
        getProgressTip().showLoadingDialog("");
        CommPayReq req = new CommPayReq();
        req.orderNums = orderIds;
        CmdConnector.sendRequest(CmdCommand.CMD_ALIPAY_V2, req,
                AliPayCreateRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                alipay(((AliPayCreateRsp)data).aliPay);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Message code that links the Alipay worker thread to mHandler; it is the only case mHandler
     * handles.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs on a new thread.
     * Its raw result string is posted to mHandler so that the listeners run on the main thread.
     */
    public void alipay(final String payInfo){
        System.out.println("payInfo:" + payInfo);
        // 构造PayTask 对象
        // 调用支付接口，获取支付结果
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                String result = alipay.pay(payInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction of the activity on the main thread, so it is bound to the main
     * looper. It closes the dialog, then parses the raw result with PayResult, and only the status
     * string decides the outcome.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                {
                    WXPayEntryActivity.this.sendMessage(0, null);
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();
                    System.out.println("alipay result ---> " + resultInfo);

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        if(payListener != null){
                            payListener.onPaySuccess();
                        }

                        if (onRechargeListener != null) {
                            onRechargeListener.onAliPay(9000);
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {

                        }

                        if(payListener != null){
                            payListener.onPayFailed(0, "支付失败");
                        }

                        if (onRechargeListener != null) {
                            onRechargeListener.onAliPay(8000);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Static, so one listener is shared by every instance and subclass, and it stays set after an
     * activity is destroyed. WeChat and Alipay results both reach it.
     */
    private static OnRechargeListener onRechargeListener;

    public void setOnRechargeListener(OnRechargeListener mOnRechargeListener) {
        this.onRechargeListener = mOnRechargeListener;
    }

    /**
     * onWXPay receives the raw WeChat errCode, while onAliPay receives only 9000 for success or
     * 8000 for any other status.
     */
    public interface OnRechargeListener {
        void onWXPay(int call);//微信
        void onAliPay(int call);//支付宝
    }

    /**
     * Sends the order number and payment password to the wallet endpoint. It opens no loading
     * dialog and leaves payListener alone; only the listener passed in is told, and it may be
     * null.
     */
    public void doWalletPay(final String orderId, final String payPassword, final OnPayListener listener){
        WalletPayReq req = new WalletPayReq();
        req.orderNumber = orderId;
        req.userPayPwd = payPassword;
        CmdConnector.sendRequest(CmdCommand.CMD_PAY_WALLET, req,
                WalletPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                if(listener != null){
                    listener.onPaySuccess();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if(listener != null){
                    listener.onPayFailed(error, msg);
                }
            }
        });
    }
    /**
     *  红包钱包支付，type 未使用
     * @param orderSn
     * @param userPayPwd
     * @param type
     * @param listener
     */
    public void doWalletPay(final String orderSn, final String userPayPwd,
                            final int type,final OnRedPackagePayListener listener){
        // Red-packet wallet payment is keyed by orderSn, and its outcome goes through
        // OnRedPackagePayListener's own success and failure methods rather than OnPayListener.
        WalletPayRedPackageReq req = new WalletPayRedPackageReq();
        req.orderSn = orderSn;
        req.userPayPwd = userPayPwd;
        CmdConnector.sendRequest(CmdCommand.CMD_PAY_RED_PACKET_WALLET, req,
                WalletPayRsp.class, new CmdCallback(){

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if(listener != null){
                            listener.onRedPackagePaySuccess();
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        if(listener != null){
                            listener.onRedPackagePayFailed(error, msg);
                        }
                    }
                });
    }


    /**
     * Batch wallet payment puts the order list and password in one CommPayReq for the v2 wallet
     * endpoint, so the whole batch gets a single success or failure.
     */
    public void doWalletPay(final List<String> orderIds, final String payPassword, final OnPayListener listener){
        CommPayReq req = new CommPayReq();
        req.orderNums = orderIds;
        req.userPayPwd = payPassword;
        CmdConnector.sendRequest(CmdCommand.CMD_PAY_WALLET_V2, req,
                WalletPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                if(listener != null){
                    listener.onPaySuccess();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if(listener != null){
                    listener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Uses the order package's WalletPayReq, keyed by orderSn, not the wallet package class
     * imported above.
     */
    public void doWalletPayForBean(final String orderSn, final String payPassword, final OnPayListener listener){
        // Like the other wallet paths, it opens no dialog, parses WalletPayRsp and reports only to
        // the listener passed in.
        la.meizhi.app.gogal.proto.order.WalletPayReq req = new la.meizhi.app.gogal.proto.order.WalletPayReq();
        req.orderSn = orderSn;
        req.userPayPwd = payPassword;
        CmdConnector.sendRequest(CmdCommand.CMD_WALLET_GOGAL_BEAN, req,
                WalletPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                if(listener != null){
                    listener.onPaySuccess();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if(listener != null){
                    listener.onPayFailed(error, msg);
                }
            }
        });
    }

    //-----------------task-------------------

    public void showPayByTask( final String orderSn, double payPrice, double balance,
                                 boolean hasPayPwd, final OnPayListener payListener){
        // Same sheet layout and wallet-entry rules as showPayBtnByAll, but for one task order; the
        // WeChat and Alipay choices go to the task endpoints.
        this.payListener = payListener;

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(2,
                hasPayPwd ? payPrice <= balance ? String.format(getString(R.string.btn_my_wallet),new DecimalFormat("##0.00").format(balance))
                        : String.format(getString(R.string.btn_my_wallet_no),new DecimalFormat("##0.00").format(balance))
                        :getString(R.string.btn_to_set_pwd),
                hasPayPwd ? R.color.action_normal_color : R.color.cff3c6f, hasPayPwd ? payPrice > balance : hasPayPwd));
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.btn_alipay)));
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_weixin_pay)));

        ActionSheetWindow window = new ActionSheetWindow(
                this, String.format(getString(R.string.btn_need_pay),new DecimalFormat("##0.00").format(payPrice)),
                actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                if (action == 0) {
                    doWeixinPayForTask(orderSn, null);
                }else if(action == 1){
                    doAlipayForTask(orderSn, null);
                }else if(action == 2){
                    if(hasPayPwd){
                        if(payListener != null){
                            payListener.onWalletClicked();
                        }
                    }else{
                        if(payListener != null){
                            payListener.onNotPayPwdClicked();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }

    /**
     * Task-order WeChat entry point with the same version gate and listener rules as doWeixinPay.
     */
    public void doWeixinPayForTask(final String orderSn, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        if(checkPay()){
            perpayForTask(orderSn);
        }else{
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }
    }

    /**
     * Task-order Alipay entry point; it keeps the stored listener when passed null and requests
     * the signed order string from the task Alipay endpoint.
     */
    public void doAlipayForTask(final String orderSn, final OnPayListener payListener){
        if(payListener != null){
            this.payListener = payListener;
        }
        getPayInfoByAlipayForTask(orderSn);
    }

    /**
     * Task wallet payment also sends the user id with the order serial and password. As in the
     * other wallet paths, it reports only to the listener passed in.
     */
    public void doWalletPayForTask(final String orderSn, long uId, final String payPassword,
                                   final OnPayListener listener){
        UserCashOrderPayReq req = new UserCashOrderPayReq();
        req.orderSn = orderSn;
        req.userId = uId;
        req.userPayPwd = payPassword;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_WALLET_PAY, req,
                WalletPayRsp.class, new CmdCallback(){

                    @Override
                    public void onSuccess(BaseResponse data) {
                        if(listener != null){
                            listener.onPaySuccess();
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        if(listener != null){
                            listener.onPayFailed(error, msg);
                        }
                    }
                });
    }

    /**
     * Task-order WeChat prepay request keyed by orderSn; it shares the dialog handling and error
     * reporting of perpay.
     */
    private void perpayForTask(final String orderSn){
        getProgressTip().showLoadingDialog("");
        PayTaskReq req = new PayTaskReq();
        req.orderSn = orderSn;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_WX_PAY, req,
                WxPayRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                sendPayReq((WxPayRsp)data);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Task-order Alipay request; the success path hands the aliPay string to alipay(), and errors
     * go to payListener.
     */
    public void getPayInfoByAlipayForTask(final String orderSn){
        getProgressTip().showLoadingDialog("");
        PayTaskReq req = new PayTaskReq();
        req.orderSn = orderSn;
        CmdConnector.sendRequest(CmdCommand.CMD_TASK_AL_PAY, req,
                AliPayCreateRsp.class, new CmdCallback(){

            @Override
            public void onSuccess(BaseResponse data) {
                alipay(((AliPayCreateRsp)data).aliPay);
                sendMessage(0, null);
            }

            @Override
            public void onError(int error, String msg) {
                sendMessage(0, null);
                if(payListener != null){
                    payListener.onPayFailed(error, msg);
                }
            }
        });
    }

    /**
     * Empty hook called from every sheet's onCancel; subclasses can override it to react to a
     * dismissed payment or delivery sheet.
     */
    public void OnSheetWindowCancel(){}
    /**
     * 红包支付
     * @param payPrice
     * @param balance
     * @param hasPayPwd
     * @param payListener
     */

    public void showPayBtnByRedPacket(final String redPacketSn,double payPrice, double balance, boolean hasPayPwd, final OnPayListener payListener) {

        // Same sheet rules as showPayBtnByAll for a single red packet; the WeChat and Alipay
        // choices use the red-packet endpoints, and the wallet choice only notifies the listener.
        this.payListener = payListener;

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(2,
                hasPayPwd ? payPrice <= balance ? String.format(getString(R.string.btn_my_wallet),new DecimalFormat("##0.00").format(balance))
                        : String.format(getString(R.string.btn_my_wallet_no),new DecimalFormat("##0.00").format(balance))
                             :getString(R.string.btn_to_set_pwd),
                hasPayPwd ? R.color.action_normal_color : R.color.cff3c6f, hasPayPwd ? payPrice > balance : hasPayPwd));
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.btn_alipay)));
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_weixin_pay)));

        ActionSheetWindow window = new ActionSheetWindow(
                this, String.format(getString(R.string.btn_need_pay),new DecimalFormat("##0.00").format(payPrice)),
                actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                if (action == 0) {
                    doWeixinRedPackagePay(redPacketSn, null);
                }else if(action == 1){
                    doRedPackageAlipay(redPacketSn,null);
                }else if(action == 2){
                    if(hasPayPwd){
                        if(payListener != null){
                            payListener.onWalletClicked();
                        }
                    }else{
                        if(payListener != null){
                            payListener.onNotPayPwdClicked();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }

    /**
     * gogalbean 支付
     * @param beanSn
     * @param payPrice
     * @param balance
     * @param hasPayPwd
     * @param payListener
     */
    public void showPayBtnForGoGalBean(final String beanSn,double payPrice, double balance, boolean hasPayPwd, final OnPayListener payListener) {

        // Same sheet rules for a GoGal bean purchase; the WeChat and Alipay choices call the bean
        // endpoints, and the caller must follow a wallet choice with doWalletPayForBean.
        this.payListener = payListener;

        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(2,
                hasPayPwd ? payPrice <= balance ? String.format(getString(R.string.btn_my_wallet),new DecimalFormat("##0.00").format(balance))
                        : String.format(getString(R.string.btn_my_wallet_no),new DecimalFormat("##0.00").format(balance))
                        :getString(R.string.btn_to_set_pwd),
                hasPayPwd ? R.color.action_normal_color : R.color.cff3c6f, hasPayPwd ? payPrice > balance : hasPayPwd));
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.btn_alipay)));
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_weixin_pay)));

        ActionSheetWindow window = new ActionSheetWindow(
                this, String.format(getString(R.string.btn_need_pay),new DecimalFormat("##0.00").format(payPrice)),
                actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                if (action == 0) {
                    doWeixinGoGalBeanPay(beanSn, null);
                }else if(action == 1){
                    doGoGalBeanAlipay(beanSn,null);
                }else if(action == 2){
                    if(hasPayPwd){
                        if(payListener != null){
                            payListener.onWalletClicked();
                        }
                    }else{
                        if(payListener != null){
                            payListener.onNotPayPwdClicked();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                OnSheetWindowCancel();
            }
        });
        window.showFromBottom();
    }
}
