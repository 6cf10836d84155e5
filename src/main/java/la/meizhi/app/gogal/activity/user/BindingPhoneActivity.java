/*
 * Binds a phone number and password to the current account after SMS verification. getVerifyCode
 * requests a code and starts a 60-second countdown on its button. bindingPhone checks the inputs
 * locally, then sends the code, the phone number and a hashed password. Network callbacks post
 * Messages to mHandler, which shows errors or, on success, caches the returned UserInfo and then
 * acts on the "where" extra: finish, check the live-streaming application status, or open the
 * application screen. The status query reports back through the base activity's handler to
 * handleMsg.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeReq;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeRsp;
import la.meizhi.app.gogal.proto.user.BindingPhoneReq;
import la.meizhi.app.gogal.proto.user.QueryUserApplyReq;
import la.meizhi.app.gogal.proto.user.QueryUserApplyRsp;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.ValidateHelper;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the key for the where extra; onCreate reads the same literal "where".
     */
    public final static String INTENT_FROM_WHERE = "where";

    /**
     * These are what codes for mHandler; local validation failures and server failures use
     * negative values.
     */
    private static final int ERROR_CLEAN = 0;
    private static final int ERROR_ACCOUNT_EXIT = -1;
    private static final int ERROR_ACCOUNT_IILEGAL = -2;
    private static final int ERROR_CODE_TOO_SHORT = -4;
    private static final int ERROR_CODE_TOO_LONG = -5;
    private static final int ERROR_CODE_IILEGAL = -6;
    private static final int ERROR_CODE_NOT_EQUAL = -7;
    private static final int ERROR_EMPTY_INPUT = -8;
    private static final int ERROR_INTERNET = -9;
    private static final int ERROR_REGISTER_FAIL = -10;

    private static final int SUCCESS_REGISTER = 1;
    private static final int ERROR_REQUEST_CODE = 2;
    private static final int ERROR_USERNAME_EXIT = -3;

    /**
     * These two travel through the base class's getHandler() into handleMsg, not through mHandler.
     */
    private static final int MSG_QUERY_USER_APPLY_SUC = 3;
    private static final int MSG_QUERY_USER_APPLY_ERR = 4;

    private EditText mPhone;
    private EditText mCode;
    private EditText mPwd1;
    private EditText mPwd2;

    private String mUserCode;
    private String mUserPwd1;
    private String mUserPwd2;
    private String mUserphone;

    private int where;//0：绑定手机,购物车；1：绑定手机，clvb；2：绑定成功，同时开通直播

    private Button btnCode;
    private MyCount mc;
    private String mRegistErrorMsg;

    /**
     * Created with the activity, so its callback runs on the thread that created it. This lets
     * network callbacks update the UI by posting Messages.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_REGISTER_FAIL:
                    getProgressTip().dismissLoadingDialog();
                    // The server text is kept before the error is mapped, because the default
                    // branch of handleRegistError shows it.
                    mRegistErrorMsg = (String) msg.obj;
                    handleRegistError(msg.arg1);
                    break;
                case ERROR_INTERNET:
                    getToastTip().showToast(R.string.regist_error_network);
                    break;
                case ERROR_EMPTY_INPUT:
                    getToastTip().showToast(R.string.regist_error_input_empty);
                    break;
                case ERROR_CODE_NOT_EQUAL:
                    getToastTip().showToast(R.string.regist_error_password_notequal);
                    break;
                case ERROR_CODE_IILEGAL:
                    getToastTip().showToast(R.string.regist_error_password_iilegal);
                    break;
                case ERROR_CODE_TOO_LONG:
                    getToastTip().showToast(R.string.regist_error_password_long);
                    break;
                case ERROR_CODE_TOO_SHORT:
                    getToastTip().showToast(R.string.regist_error_password_short);
                    break;
                case ERROR_USERNAME_EXIT:
                    getToastTip().showToast(R.string.regist_error_username_exist);
                    break;
                case ERROR_ACCOUNT_IILEGAL:
                    getToastTip().showToast(R.string.regist_error_phone_iilegal);
                    break;
                case SUCCESS_REGISTER:
                    // The request was sent with UserInfo.class as the response type, so msg.obj
                    // holds the bound user.
                    getProgressTip().dismissLoadingDialog();

                    //本地缓存用户信息
                    AppImp.getApp().getUS().setUserInfo((UserInfo) msg.obj);
                    // With where 0 the screen just closes, with 1 it checks whether the user has
                    // applied to go live, and with 2 it goes straight to the application screen.
                    if (where == 0) {
                        finish();
                    } else if (where == 1) {
                        QueryUserApply();
                    } else if (where == 2) {
                        Intent mIntent = new Intent(BindingPhoneActivity.this, ApplyAuthActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                    break;
                case ERROR_REQUEST_CODE:
                    // Shows the server's message from the failed verify-code request.
                    getToastTip().showToast((String) msg.obj);
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        where = getIntent().getIntExtra("where", 0);
        setTitleText(R.string.title_binding_phone);
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from touching the button after the activity is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        mPhone = (EditText) findViewById(R.id.et_binding_phone);
        mCode = (EditText) findViewById(R.id.et_binding_code);
        mPwd1 = (EditText) findViewById(R.id.et_binding_pwd1);
        mPwd2 = (EditText) findViewById(R.id.et_binding_pwd2);
        btnCode = (Button) findViewById(R.id.btn_get_code);

        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                bindingPhone();
                break;
            case R.id.btn_get_code:
                getVerifyCode();
                break;
        }
    }

    /**
     * Checks run in order: empty phone, code format, password, matching passwords, phone format.
     * The first failure shows a message and returns before any request is sent.
     */
    private void bindingPhone() {
        mUserphone = mPhone.getText().toString();
        mUserCode = mCode.getText().toString();
        mUserPwd1 = mPwd1.getText().toString();
        mUserPwd2 = mPwd2.getText().toString();

        if (ValidateHelper.isEmptyString(mUserphone)) {
            mHandler.sendEmptyMessage(ERROR_ACCOUNT_IILEGAL);
            return;
        } else if (!InputCheckUtils.checkVerifyCode(mUserCode)) {
            getToastTip().showToast(R.string.error_verifycode);
            return;
        } else if (!InputCheckUtils.checkPassword(mUserPwd1)) {
            getToastTip().showToast(R.string.error_password_length);
            return;
        }
        // The confirmation must match the first password exactly; any difference aborts with a
        // mismatch message.
        if (mUserPwd1 != null && mUserPwd2.contentEquals(mUserPwd1)) {
        } else {
            getToastTip().showToast(R.string.error_password_diff);
            return;
        }

        // Phone format is checked last, so an empty phone has already been caught by the same
        // error above.
        if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
            mHandler.sendEmptyMessage(ERROR_ACCOUNT_IILEGAL);
            return;
        }

        //绑定手机号
        getProgressTip().showLoadingDialog("");

        // The loading dialog shown above is dismissed by either the SUCCESS_REGISTER branch or the
        // ERROR_REGISTER_FAIL branch of mHandler.
        BindingPhoneReq req = new BindingPhoneReq();
        req.code = mUserCode;
        req.phoneNum = mUserphone;
        // Only the result of MD5Utils.getMD5TwicHexString goes into the request, not the typed
        // password.
        req.password = MD5Utils.getMD5TwicHexString(mUserPwd1);
        CmdConnector.sendRequest(CmdCommand.CMD_BINDING_PHONE, req, UserInfo.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Both outcomes are forwarded as Messages so that dialog and toast work runs in
                // mHandler.
                Message message = new Message();
                message.what = SUCCESS_REGISTER;
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(int error, String msg) {
                Message message = new Message();
                message.what = ERROR_REGISTER_FAIL;
                message.arg1 = error;
                message.obj = msg;
                mHandler.sendMessage(message);

            }
        });
    }

    /**
     * The phone is checked before the request; a success response is ignored and only errors are
     * shown.
     */
    private void getVerifyCode() {
        mUserphone = mPhone.getText().toString();
        if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
            mHandler.sendEmptyMessage(ERROR_ACCOUNT_IILEGAL);
            return;
        }

        GetVerifyCodeReq req = new GetVerifyCodeReq();
        req.account = mUserphone;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_VERIFY_CODE, req, GetVerifyCodeRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
            }

            @Override
            public void onError(int error, String msg) {
                Message messsage = new Message();
                messsage.what = ERROR_REQUEST_CODE;
                messsage.arg1 = error;
                messsage.obj = msg;
                mHandler.sendMessage(messsage);
            }
        });
        // The countdown starts right away, whatever the server's response. Example: at 59,500 ms
        // left the button reads "59s", since 59500 / 1000 = 59 in integer division.
        mc = new MyCount(60000, 1000);
        mc.start();
    }

    /**
     * Locks the verify-code button and shows the seconds left until it can be pressed again.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and restores its label once the countdown ends.
            btnCode.setClickable(true);
            btnCode.setText(R.string.btn_get_sms_password);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable for the whole countdown, so a second code cannot be
            // requested.
            btnCode.setClickable(false);
            btnCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_QUERY_USER_APPLY_SUC: {
                // isApply 0 means the user has not applied, so the application screen opens; any
                // other value goes to the live-start screen.
                int isApply = (Integer) msg.obj;
                if (isApply == 0) {
                    skipApply();
                } else {
                    //跳转直播首页
                    Intent intent = new Intent(this, CLVBStartActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case MSG_QUERY_USER_APPLY_ERR:
                getToastTip().showToast((String) msg.obj);
                break;
        }
    }

    /**
     * Turns known server and network error codes into local strings; any other code shows the
     * server's own message saved in mRegistErrorMsg.
     */
    private void handleRegistError(int error) {
        switch (error) {
            case ErrorCode.ERROR_SVR_USERNAME_EXIST:
                getToastTip().showToast(R.string.regist_error_username_exist);
                break;
            case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
                getToastTip().showToast(R.string.regist_error_phone_exist);
                break;
            case ErrorCode.ERROR_SVR_VERIFY_CODE:
                getToastTip().showToast(R.string.regist_error_invalid_code);
                break;
            case ErrorCode.ERROR_NETWORK_TIMEOUT:
            case ErrorCode.ERROR_NETWORK_NOT_CONNECTED:
                getToastTip().showToast(R.string.regist_error_network);
                break;
            default:
                getToastTip().showToast(mRegistErrorMsg);
                break;
        }
    }

    private void skipApply() {
        Intent intent = new Intent(BindingPhoneActivity.this, ApplyAuthActivity.class);
        startActivity(intent);
        finish();
    }

    private void QueryUserApply() {
        QueryUserApplyReq req = new QueryUserApplyReq();
        // This runs only after a successful bind has cached the new UserInfo; the user id itself
        // is read from getAS().
        long userId = AppImp.getApp().getAS().getUserId();
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_QUERY_USER_APPLY, req, QueryUserApplyRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                QueryUserApplyRsp rsp = (QueryUserApplyRsp) data;
                getHandler().obtainMessage(MSG_QUERY_USER_APPLY_SUC, Integer.valueOf(rsp.isApply)).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_QUERY_USER_APPLY_ERR, msg).sendToTarget();
            }
        });
    }
}
