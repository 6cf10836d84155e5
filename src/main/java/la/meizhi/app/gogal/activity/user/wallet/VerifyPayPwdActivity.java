/*
 * Checks the user's six-character payment password with the server and, once it passes, submits a
 * wallet withdrawal to WeChat or Alipay. The launching intent picks the target through
 * "verify_type" (1 for WeChat, 2 for Alipay). It also supplies the amount plus either WeChat user
 * info or an Alipay account and name. Each network result is posted as a message and handled in
 * handleMsg, so the password check and the withdrawal run one after the other. A successful
 * withdrawal opens WalletSuccessActivity.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.WXUserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.entity.Withdraw;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.ApplySubmitReq;
import la.meizhi.app.gogal.proto.wallet.ApplySubmitResultRsp;
import la.meizhi.app.gogal.proto.wallet.VerifyUserPayPwdReq;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.SixGridsView;
import la.meizhi.app.utils.Log;

/**
 * Function:支付密码验证的界面
 */
public class VerifyPayPwdActivity extends BaseActivity {
    /**
     * Cleared in onDestroy only while it still points at this screen.
     */
    public static VerifyPayPwdActivity instance;

    /**
     * Handler codes for the password check and for each withdrawal target.
     */
    private static final int MSG_CHECK_PWD_SUCCESS = 100;
    private static final int MSG_CHECK_PWD_FAIL = 101;
    private static final int MSG_EXTRACT_WX_SUCCESS = 102;
    private static final int MSG_EXTRACT_WX_FAIL = 103;

    private static final int MSG_EXTRACT_ZFB_SUCCESS = 104;
    private static final int MSG_EXTRACT_ZFB_FAIL = 105;


    private SixGridsView mBeforPsd;
    private Button mPsdSkip;
    private TextView mTitle;
    private String password;
    private boolean isPsdFull;
    private UserInfo userInfo;
    /**
     * Read only when verifyType is 1; applySubmit takes its openid and nickname.
     */
    private WXUserInfo wxUserInfo = null;
    private int verifyType = 0;//verifyType=1为微信，2为支付宝


    /**
     * Read from the "extrict_sum" extra, so callers must use that exact key; it defaults to 0 when
     * absent.
     */
    private double extractSum;
    private WalletInfo walletInfo;
    private String account;//支付宝账号
    private String name;//姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_verify_psd);
        userInfo = AppImp.getApp().getUS().getUserInfo();
        setTitleText("密码验证");
        setTitleColor(R.color.order_more_title_bgc);
        instance = this;
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_wallet_verify));

        // Only 1 and 2 load withdrawal extras; with any other value a passed password submits
        // nothing.
        verifyType = getIntent().getIntExtra("verify_type", 0);

        if (verifyType == 1) {


            extractSum = getIntent().getDoubleExtra("extrict_sum", 0);
            walletInfo = getIntent().getParcelableExtra("walletInfo");
            wxUserInfo = getIntent().getParcelableExtra("WXUserInfo");


        } else if (verifyType == 2) {


            extractSum = getIntent().getDoubleExtra("extrict_sum", 0);
            account = getIntent().getStringExtra("extrict_account");
            name = getIntent().getStringExtra("extrict_name");


        }

        Log.e("sos", "---extractSum:" + extractSum);


        initView();

    }

    @Override
    protected void onDestroy() {
        // The guard keeps a newer instance's reference if an older screen is destroyed after the
        // newer one was created.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.wallet_verify_title);

        mTitle.setText("请输入支付密码验证");

        mBeforPsd = (SixGridsView) findViewById(R.id.wallet_verify_befor_psd);
        mPsdSkip = (Button) findViewById(R.id.wallet_verify_skip);

        mBeforPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is usable only at exactly six characters, e.g. five typed characters
                // keep it disabled.
                isPsdFull = s.length() == 6;
                if (isPsdFull) {
                    mPsdSkip.setEnabled(true);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_able);
                } else {
                    mPsdSkip.setEnabled(false);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_unable);
                }

                password = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // password is also refreshed here, so checkPassWord receives the final text.
                password = s.toString();

            }
        });

        mPsdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled on press to stop a second submission while requests run; the withdrawal
                // failure cases enable it again.
                mPsdSkip.setEnabled(false);
                checkPassWord(password);


            }
        });

    }

    /**
     * 验证密码
     */
    public void checkPassWord(String password) {
        VerifyUserPayPwdReq req = new VerifyUserPayPwdReq();
        // The server receives the digest from MD5Utils.getMD5TwicHexString rather than the typed
        // text.
        req.userPayPwd = MD5Utils.getMD5TwicHexString(password);
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_PAY_PWD, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Success carries no payload; only the message code matters.
                getHandler().sendEmptyMessage(MSG_CHECK_PWD_SUCCESS);

            }

            @Override
            public void onError(int error, String msg) {
                Message messsage = new Message();
                messsage.what = MSG_CHECK_PWD_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);
            }
        });
    }


    /**
     * 消息处理
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // The withdrawal is submitted only after the server accepts the password, using the
            // extras captured in onCreate.
            case MSG_CHECK_PWD_SUCCESS:
                Log.e("sos", "------verifyType(1为微信，2为支付宝):" + verifyType);
                if (verifyType == 1) {
                    applySubmit(extractSum, wxUserInfo);
                } else if (verifyType == 2) {
                    applySubmit(extractSum, account, name);
                }


                break;
            case MSG_CHECK_PWD_FAIL:
                // Clearing the grid fires the watcher with length 0, which keeps the button
                // disabled until six characters are typed again.
                mBeforPsd.setText("");
                getToastTip().showToast("支付密码验证失败");
                break;

            // Both success cases open the result screen; the Alipay case also shows a toast first.
            case MSG_EXTRACT_WX_SUCCESS:
                Withdraw withdraw = (Withdraw) msg.obj;
                showExtractSuccess();
                break;
            // The server's message string becomes the toast, and the button is enabled again for
            // another attempt.
            case MSG_EXTRACT_WX_FAIL:
                mPsdSkip.setEnabled(true);
                String error = (String) msg.obj;
                getToastTip().showToast(error);
                break;
            case MSG_EXTRACT_ZFB_SUCCESS:
                Withdraw zfbWithdraw = (Withdraw) msg.obj;
                getToastTip().showToast("支付宝提现成功");
                showExtractSuccess();
                break;

            case MSG_EXTRACT_ZFB_FAIL:
                mPsdSkip.setEnabled(true);
                String zfbError = (String) msg.obj;
                getToastTip().showToast(zfbError);
                break;



        }
    }

    /**
     * 微信提现
     */
    public void applySubmit(double extractSum, WXUserInfo wxUserInfo) {
        // WeChat withdrawals use openid as the account and nickname as both names; payType 1 tells
        // the server the target.
        ApplySubmitReq req = new ApplySubmitReq();
        req.money = extractSum;
        req.account = wxUserInfo.openid;
        req.accountName = wxUserInfo.nickname;
        req.payType = 1;
        req.userName = wxUserInfo.nickname;
        CmdConnector.sendRequest(CmdCommand.CMD_EXRACT_WEIXIN, req, ApplySubmitResultRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ApplySubmitResultRsp rsp = (ApplySubmitResultRsp) data;
                getHandler().obtainMessage(MSG_EXTRACT_WX_SUCCESS, 0, 0, rsp.withdraw).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                Message messsage = new Message();
                messsage.what = MSG_EXTRACT_WX_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);

            }
        });

    }

    /**
     * 支付宝提现
     */
    public void applySubmit(double extractSum, String account, String name) {
        // Alipay uses the account for both account and accountName and the entered name as
        // userName, with payType 2.
        ApplySubmitReq req = new ApplySubmitReq();
        req.money = extractSum;
        req.account = account;
        req.accountName = account;
        req.payType = 2;
        req.userName = name;
        Log.e("sos", " req.money:" + req.money + ";  req.account:" + req.account + ";req.accountName:" + req.accountName + " req.userName :" + req.userName);
        // Shares CMD_EXRACT_WEIXIN with the WeChat path, so payType alone separates the two
        // targets.
        CmdConnector.sendRequest(CmdCommand.CMD_EXRACT_WEIXIN, req, ApplySubmitResultRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ApplySubmitResultRsp rsp = (ApplySubmitResultRsp) data;

                getHandler().obtainMessage(MSG_EXTRACT_ZFB_SUCCESS, 0, 0, rsp.withdraw).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                Message messsage = new Message();
                messsage.what = MSG_EXTRACT_ZFB_FAIL;
                messsage.arg1 = error;
                messsage.obj = msg;
                getHandler().sendMessage(messsage);

            }
        });

    }


    /**
     * pay_type 1 marks a withdrawal, extract_type carries verifyType, and the screen is started
     * for a result with request code 300.
     */
    public void showExtractSuccess() {//提现成功后进入成功界面

        Intent intent = new Intent(VerifyPayPwdActivity.this, WalletSuccessActivity.class);
        intent.putExtra("pay_type", 1);//提现标志1；
        intent.putExtra("extract_type", verifyType);//提现标志位；1为微信，2为支付宝
        startActivityForResult(intent, 300);


    }
}
