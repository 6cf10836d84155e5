/*
 * Lets the user top up the wallet with an amount and a choice of WeChat Pay or Alipay, then drives
 * a chain of server requests whose results come back through handleMsg. The confirm button runs
 * checkEntry, then getWXPayOrder creates a recharge record for either method. On success, the
 * record's sn feeds wxAdvancePay for WeChat or rechargeAliPay for Alipay, and those responses go
 * to the inherited sendPayReq or alipay. Final payment results arrive through onRechargeListener,
 * which opens WalletSuccessActivity on success. The fields sum and payType are kept current by the
 * text and radio listeners and are read at each step, so handleMsg follows whatever method is
 * selected when the record arrives.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.WxPayRsp;
import la.meizhi.app.gogal.proto.wallet.CreateRechargeReq;
import la.meizhi.app.gogal.proto.wallet.CreateRechargeRsp;
import la.meizhi.app.gogal.proto.wallet.GetAlipayResp;
import la.meizhi.app.gogal.proto.wallet.WeixinRechargeReq;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.utils.Log;

/**
 * Function:充值页面
 */
public class RechargeActivity extends WXPayEntryActivity implements View.OnClickListener {

    /**
     * Set to the latest instance in onCreate so other code can reach this screen.
     */
    public static RechargeActivity instance;
    public static final String INTENT_FILTER_PAY = "intent.filter.pay";
    public static final String INTENT_FILTER_EXTRA_RESULT = "intent.filter.pay.result";
    /**
     * Handler codes; the CREATE_ORDER pair reports the recharge record for both payment methods,
     * not only WeChat.
     */
    private static final int MSG_WX_CREATE_ORDER_SUC = 0x01;
    private static final int MSG_WX_CREATE_ORDER_FAIL = 0x02;
    private static final int MSG_WX_ADVANCE_PAY_SUC = 0x03;
    private static final int MSG_WX_ADVANCE_PAY_FAIL = 0x04;

    /**
     * Codes for the Alipay order-string request sent by rechargeAliPay.
     */
    private static final int MSG_ALIPAY_SUCCESS = 0x05;
    private static final int MSG_ALIPAY_FAIL = 0x06;


    private EditText mRecSum;
    private RadioGroup mRecGroup;
    private RadioButton mRecWeixin;
    private RadioButton mRecZhifubao;
    private Button mRecSure;
    /**
     * 1 selects WeChat Pay and 2 selects Alipay; it starts at 1 to match mRecWeixin being checked
     * in initView.
     */
    private int payType = 1;
    /**
     * Raw text of the amount field, refreshed on every edit and parsed into the request in
     * getWXPayOrder.
     */
    private String sum;
    /**
     * Value of the "TAG" extra, which decides how the back button leaves; it defaults to 0.
     */
    private int tagTemp = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTitleText(getString(R.string.app_recharge));
        setTitleColor(R.color.order_more_title_bgc);
        instance = this;
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_recharge));
        // Registers with the base class so that payment results from either SDK reach
        // onRechargeListener.
        setOnRechargeListener(onRechargeListener);
        tagTemp = getIntent().getIntExtra("TAG", 0);
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 and 2001 are handled: 2001 reports result code 2001 to the caller before
                // closing, and any other value makes the back button do nothing.
                if (tagTemp == 0) {
                    finish();
                } else if (tagTemp == 2001) {
                    setResult(2001);
                    finish();
                }
            }
        });

        initView();

    }

    private void initView() {
        mRecSum = (EditText) findViewById(R.id.recharge_sum);
        mRecSum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//数据格式类型：只能输入 [0-9] 和 小数点
        mRecSum.setFilters(InputFilterUtils.getInputFilter());
        mRecGroup = (RadioGroup) findViewById(R.id.recharge_group);
        mRecWeixin = (RadioButton) findViewById(R.id.recharge_weixin);
        mRecWeixin.setChecked(true);
        mRecZhifubao = (RadioButton) findViewById(R.id.recharge_zhifubao);
        mRecSure = (Button) findViewById(R.id.recharge_sure);

        mRecSum.addTextChangedListener(watcher);
        mRecGroup.setOnCheckedChangeListener(changeListener);
        mRecSure.setOnClickListener(this);

    }

    /**
     * Enables the confirm button only for text that parses to a positive number, and stores the
     * text in sum either way.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text, a lone "." or any ".." disables the button before parsing is tried, e.g.
            // "." disables it while "0.5" enables it.
            if ("".equals(s.toString()) || ".".equals(s.toString()) || s.toString().contains("..")) {
                mRecSure.setBackgroundResource(R.drawable.btn_recharge_sure);
                mRecSure.setEnabled(false);
            } else {
                double t = Double.parseDouble(s.toString());
                if (t > 0) {
                    mRecSure.setEnabled(true);
                    mRecSure.setBackgroundResource(R.drawable.btn_recharge_sureable);
                }
            }
            sum = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * 选择支付方式
     */
    RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Maps the checked radio id to payType; an id other than the two buttons leaves
            // payType unchanged.
            switch (checkedId) {
                case R.id.recharge_weixin:
                    payType = 1;
                    break;
                case R.id.recharge_zhifubao:
                    payType = 2;
                    break;
            }

        }
    };

    /**
     * 点击充值
     */
    @Override
    public void onClick(View v) {
        // The loading view is shown before validation, so checkEntry hides it again on each
        // failing path.
        setProgressText("提交数据中···");
        showLoadingView();
        recharge();


    }

    /**
     * 充值前检查
     */
    public boolean checkEntry() {

        // Rejects empty input and amounts below 0.01, e.g. "0.001" fails while "0.01" passes.
        if ("".equals(mRecSum.getText().toString()) || (Double.parseDouble(mRecSum.getText().toString()) < 0.01)) {//判断金额是否为0
            hideLoadingView();
            getToastTip().showToast(getString(R.string.recharge_sum_null));
            return false;
        } else if(payType == -1){
            hideLoadingView();
            getToastTip().showToast(getString(R.string.recharge_pay_type));
            return false;
        }
        return true;
    }

    /**
     * 进入选择不同支付
     */
    public void recharge() {
        // Dispatch is by payType; values other than 1 and 2 start no request.
        if (checkEntry()) {
            switch (payType) {
                case 1:
                    wxPay();
                    break;
                case 2:
                    zfbPay();
                    break;
            }
        }
    }

    /**
     * 回调函数处理
     */
    WXPayEntryActivity.OnRechargeListener onRechargeListener = new WXPayEntryActivity.OnRechargeListener() {
        // WeChat reports 0 as success; any other code shows a failure toast.
        @Override
        public void onWXPay(int code) {
            Log.e("sos", "onWXPay:" + code);
            if (code == 0) {
                responeSuccess();
            } else {
                getToastTip().showToast("充值失败");
            }
        }

        @Override
        public void onAliPay(int code) {
            // Alipay result status 9000 counts as success; every other status shows the failure
            // toast.
            if (code == 9000) {
                responeSuccess();
            } else {
                getToastTip().showToast("充值失败");
            }
        }
    };

    /**
     * pay_type 0 tells WalletSuccessActivity this was a recharge; VerifyPayPwdActivity passes 1
     * for a withdrawal.
     */
    public void responeSuccess() {
        Intent intent = new Intent(RechargeActivity.this, WalletSuccessActivity.class);
        intent.putExtra("pay_type", 0);
        startActivity(intent);
    }

    /**
     * 微信支付请求
     */
    public void wxPay() {
        // checkPay gates WeChat on the installed app's supported API level, and below the
        // threshold no recharge record is created.
        if (checkPay()) {
            getWXPayOrder();
        } else {
            getToastTip().showToast("您的微信版本太低,不支持支付功能!");
        }

    }

    /**
     * 支付宝支付请求
     */
    public void zfbPay() {
        // Alipay shares the recharge-record step with WeChat; payType 2, sent as ucfType and
        // checked again in handleMsg, routes the result to rechargeAliPay.
        getWXPayOrder();

    }

    /**
     * 充值流水记录生成
     */
    public void getWXPayOrder() {
        // Example: "12.5" with Alipay selected sends money 12.5 and ucfType 2.
        CreateRechargeReq req = new CreateRechargeReq();
        req.money = Double.parseDouble(sum);
        req.ucfType = payType;
        CmdConnector.sendRequest(CmdCommand.CMD_WX_RECHARGE_CREATE, req, CreateRechargeRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.e("sos", "微信生成订单成功");
                CreateRechargeRsp rsp = (CreateRechargeRsp) data;
                // The server's userCashFlow is posted to the handler rather than used inside the
                // callback, so the chain continues in handleMsg.
                getHandler().obtainMessage(MSG_WX_CREATE_ORDER_SUC, 0, 0, rsp.userCashFlow).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                Log.e("sos", "微信生成订单失败");
                Message messsage = new Message();
                messsage.what = MSG_WX_CREATE_ORDER_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);
            }
        });
    }

    /**
     * 微信充值预支付单生成
     */
    public void wxAdvancePay(UserCashFlow cashFlow) {
        // The record's sn ties the prepay order to this recharge; the whole WxPayRsp is later
        // passed to sendPayReq.
        WeixinRechargeReq req = new WeixinRechargeReq();
        req.orderNumber = cashFlow.sn;
        CmdConnector.sendRequest(CmdCommand.CMD_WX_ADVANCE_PAY, req, WxPayRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.e("sos", "微信充值预支付成功");
                WxPayRsp rsp = (WxPayRsp) data;
                getHandler().obtainMessage(MSG_WX_ADVANCE_PAY_SUC, 0, 0, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                Log.e("sos", "微信充值预支付失败");
                Message messsage = new Message();
                messsage.what = MSG_WX_ADVANCE_PAY_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);
            }
        });
    }

    /**
     * 微信支付环境检查
     */
    private boolean checkPay() {
        // Compares the value reported through api, the WeChat API object from the base class,
        // against a fixed threshold.
        if (api.getWXAppSupportAPI() >= 570425345) {//判断是否支持API微信版本
            return true;
        } else {
            return false;
        }

    }

    /**
     * 发送支付宝支付请求
     */
    private void rechargeAliPay(UserCashFlow cashFlow) {
        // Reuses WeixinRechargeReq only to carry the record's sn; the response's aliPay string is
        // what sendAliPay hands to the inherited alipay call.
        WeixinRechargeReq req = new WeixinRechargeReq();
        req.orderNumber = cashFlow.sn;
        CmdConnector.sendRequest(CmdCommand.CMD_EECHARGE_ALIPAY, req, GetAlipayResp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetAlipayResp rsp = (GetAlipayResp) data;
                getHandler().obtainMessage(MSG_ALIPAY_SUCCESS, 0, 0, rsp.aliPay).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                Message messsage = new Message();
                messsage.what = MSG_ALIPAY_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);
            }
        });
    }

    /**
     * 开始支付
     */
    public void sendAliPay(String aliPay) {
        alipay(aliPay);
    }

    /**
     * 消息处理
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // payType is read now, not at click time, to pick the next request, and only a
            // non-null record continues the chain.
            case MSG_WX_CREATE_ORDER_SUC://生成充值流水成功
                UserCashFlow cashFlow = (UserCashFlow) msg.obj;
                if (payType == 1) {//微信支付
                    if (cashFlow != null) {
                        wxAdvancePay(cashFlow);
                    }
                } else if (payType == 2) {
                    if (cashFlow != null) {
                        rechargeAliPay(cashFlow);
                    }
                }
                break;
            case MSG_WX_CREATE_ORDER_FAIL:
                // Failure paths hide the loading view and show a toast, leaving the entry in place
                // so the user can try again.
                hideLoadingView();
                getToastTip().showToast("微信支付生成充值流水异常");
                break;
            case MSG_WX_ADVANCE_PAY_SUC:
                WxPayRsp rsp = (WxPayRsp) msg.obj;
                if (rsp != null) {
                    // Loading is hidden just before the WeChat payment UI opens; its outcome comes
                    // back through onWXPay.
                    hideLoadingView();
                    sendPayReq(rsp);//发起微信支付请求
                }
                break;
            case MSG_WX_ADVANCE_PAY_FAIL:
                hideLoadingView();
                getToastTip().showToast("微信预支付异常");
                break;
            case MSG_ALIPAY_SUCCESS:
                // Loading is hidden before the Alipay flow starts; its outcome comes back through
                // onAliPay.
                hideLoadingView();
                String aliPay = (String) msg.obj;
                sendAliPay(aliPay);
                break;
            case MSG_ALIPAY_FAIL:
                hideLoadingView();
                getToastTip().showToast("支付宝支付异常");
                break;

        }
    }


}
