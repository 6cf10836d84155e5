/*
 * Registers a new account by phone number. The user enters a nickname, a phone number, an SMS
 * verification code and a password typed twice. The get-code button asks the server to send a code
 * and starts a 60-second countdown that blocks the button. The register button validates every
 * field, hashes the password and sends a RegistReq with the phone account type. The network
 * callbacks never touch views directly; they post messages to mHandler, which shows the matching
 * toast or, on success, returns the phone number and password to the caller and closes.
 */
package la.meizhi.app.gogal.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeReq;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeRsp;
import la.meizhi.app.gogal.proto.account.RegistReq;
import la.meizhi.app.gogal.proto.account.RegistRsp;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.Log;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "RegisterActivity";
    
    /**
     * Local message codes read by mHandler. Positive values are outcomes, and negative values pick
     * a toast.
     */
    private static final int SUCCESS_REGISTER       = 1;
    private static final int ERROR_REQUEST_CODE     = 2;
    private static final int ERROR_ACCOUNT_EXIT     = -1;
    private static final int ERROR_ACCOUNT_IILEGAL  = -2;
    private static final int ERROR_USERNAME_EXIT    = -3;
    private static final int ERROR_CODE_TOO_SHORT   = -4;
    private static final int ERROR_CODE_TOO_LONG    = -5;
    private static final int ERROR_CODE_IILEGAL     = -6;
    private static final int ERROR_CODE_NOT_EQUAL   = -7;
    private static final int ERROR_EMPTY_INPUT      = -8;
    private static final int ERROR_INTERNET         = -9;
    private static final int ERROR_REGISTER_FAIL     = -10;
    private static final int ERROR_CLEAN            = 0;
    
    private TextView mUserAgreeBtn;
    private Button mRegisterBtn;
    private EditText mUserNameEditText;
    private EditText mUserPhoneEditText;
    
    private EditText mPasswordEditText;
    private EditText mPasswordRepeateEditText;
    private EditText mVerifyCodeEditText;
    private TextView mGetVerifyCodeBtn;

    /**
     * Field values snapshotted from the edit texts when a button is pressed. checkInputInfo and
     * the request read these copies, not the live views.
     */
    private String mUsername;
    private String mUserphone;
    private String mPassword;
    private String mPasswordRepeate;
    private String mVerifyCode;
    /**
     * The running verification-code countdown, kept so onDestroy can cancel it.
     */
    private MyCount mc;
    
    /**
     * Created when the activity is constructed, so it runs messages on the main thread. That makes
     * it the single place where callback results update the UI. Returning false lets Handler's own
     * handleMessage run as well, which does nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_REGISTER:
                    registeSuccess();
                    break;
                case ERROR_REQUEST_CODE:
                    // The server's error text for the code request is carried in obj and shown as
                    // is.
                    getToastTip().showToast((String) msg.obj);
                    break;
                case ERROR_ACCOUNT_EXIT:
                    break;
                case ERROR_ACCOUNT_IILEGAL:
                    getToastTip().showToast(R.string.regist_error_phone_iilegal);
                    break;
                case ERROR_USERNAME_EXIT:
                    getToastTip().showToast(R.string.regist_error_username_exist);
                    break;
                case ERROR_CODE_TOO_SHORT:
                    getToastTip().showToast(R.string.regist_error_password_short);
                    break;
                case ERROR_CODE_TOO_LONG:
                    getToastTip().showToast(R.string.regist_error_password_long);
                    break;
                case ERROR_CODE_IILEGAL:
                    getToastTip().showToast(R.string.regist_error_password_iilegal);
                    break;
                case ERROR_CODE_NOT_EQUAL:
                    getToastTip().showToast(R.string.regist_error_password_notequal);
                    break;
                case ERROR_EMPTY_INPUT:
                    getToastTip().showToast(R.string.regist_error_input_empty);
                    break;
                case ERROR_INTERNET:
                    getToastTip().showToast(R.string.regist_error_network);
                    break;
                case ERROR_REGISTER_FAIL:
                    // The server error code arrives in arg1 and is mapped to a specific toast.
                    handleRegistError(msg.arg1);
                    break;
                case ERROR_CLEAN:
                    break;
            }
            return false;
        }
    });
    
    /**
     * Maps a server registration error to a toast. Name taken, phone already registered and bad
     * verification code each have their own text. Not-connected and timeout share the network
     * text, and anything else falls back to the generic error.
     */
    private void handleRegistError(int errorCode) {
        switch(errorCode) {
            case ErrorCode.ERROR_SVR_USERNAME_EXIST:
                getToastTip().showToast(R.string.regist_error_username_exist);
                break;
            case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
                getToastTip().showToast(R.string.regist_error_phone_exist);
                break;
            case ErrorCode.ERROR_SVR_VERIFY_CODE:
                getToastTip().showToast(R.string.regist_error_invalid_code);
                break;
            case ErrorCode.ERROR_NETWORK_NOT_CONNECTED:
            case ErrorCode.ERROR_NETWORK_TIMEOUT:
                getToastTip().showToast(R.string.regist_error_network);
                break;
            default:
                getToastTip().showToast(R.string.error_regist);
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        HideSoftInput softInputMode = new HideSoftInput(this);
        softInputMode.setBaseView(findViewById(R.id.base_regist));
        setTitleText(R.string.regist);
        mUserNameEditText = (EditText)findViewById(R.id.et_nickname);
        mUserPhoneEditText = (EditText)findViewById(R.id.et_userphone);
        mPasswordEditText = (EditText)findViewById(R.id.et_pwd);
        mPasswordRepeateEditText = (EditText)findViewById(R.id.et_pwd_repeate);
        mVerifyCodeEditText = (EditText)findViewById(R.id.et_verify_code);
        mGetVerifyCodeBtn= (TextView)findViewById(R.id.btn_get_code);
        mGetVerifyCodeBtn.setOnClickListener(this);
        mRegisterBtn = (Button)findViewById(R.id.btn_register);
        mRegisterBtn.setOnClickListener(this);
        mUserAgreeBtn = (TextView)findViewById(R.id.btn_user_agree);
        mUserAgreeBtn.setOnClickListener(this);

        findViewById(R.id.btn_register).setOnClickListener(this);
        
        // Resets the stored user id to 0 before any registration attempt.
        getAccountService().setUerId(0L);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Plays the slide-right animation for every way the screen closes, including after a
        // successful registration.
        overridePendingTransition(R.anim.activity_push_right_in,
                R.anim.activity_push_right_out);
    }

    @Override
    protected void onDestroy() {
        if (mc != null) {
            // Cancels the countdown so that no tick or finish callback updates the button after
            // the activity is gone.
            mc.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getVerifyCode();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_user_agree:
                showAgreement();
                break;
        }
    }
    
    private void showAgreement() {
        // Opens the user agreement page in UserAgreementActivity; the page address is passed in
        // the "sys_msg_uri" extra.
        Intent intent = new Intent();
        intent.putExtra("sys_msg_uri", "http://www.app-site.example/app/protocol.html?close=true");
        intent.setClass(this, UserAgreementActivity.class);
        startActivity(intent);
    }
    
    private void getVerifyCode() {
        mUserphone = mUserPhoneEditText.getText().toString();
        
        // send request to get verify code by sending SMS
        if (InputCheckUtils.checkTelephoneNumber(mUserphone)) {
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
            // The countdown starts as soon as the request is sent, without waiting for the reply.
            // It lasts 60000 ms and ticks every 1000 ms.
            mc = new MyCount(60000, 1000);
            mc.start();
        } else {
            mHandler.sendEmptyMessage(ERROR_ACCOUNT_IILEGAL);
        }
    }
    
    private void register() {
        mUsername = mUserNameEditText.getText().toString();
        mUserphone = mUserPhoneEditText.getText().toString();
        mPassword = mPasswordEditText.getText().toString();
        mPasswordRepeate = mPasswordRepeateEditText.getText().toString();
        mVerifyCode = mVerifyCodeEditText.getText().toString();
        
        // check input
        if (checkInputInfo()) {
            RegistReq req = new RegistReq();
            req.account = mUserphone;
            // Only the hashed password is sent to the server. The plain text stays in mPassword
            // for the result intent.
            req.password = MD5Utils.getMD5TwicHexString(mPassword);
            req.userName = mUsername;
            req.verifyCode = mVerifyCode;
            req.accountType = AccountService.ACCOUNT_TYPE_PHONE;
            CmdConnector.sendRequest(CmdCommand.CMD_REGIST, req, RegistRsp.class, new CmdCallback() {

                @Override
                public void onSuccess(BaseResponse data) {
                    Log.v(TAG, "regist success");
                    mHandler.sendEmptyMessage(SUCCESS_REGISTER);
                }

                @Override
                public void onError(int error, String msg) {
                    Log.v(TAG, "regist error: " + error + "; " + msg);
                    Message messsage = new Message();
                    messsage.what = ERROR_REGISTER_FAIL;
                    messsage.arg1 = error;
                    messsage.obj = msg;
                    mHandler.sendMessage(messsage);
                }
            });
        }
    }

    /**
     * Drives the get-code button during the wait. Each tick makes the button unclickable and shows
     * the whole seconds left, and onFinish makes it clickable again with its normal label.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetVerifyCodeBtn.setClickable(true);
            mGetVerifyCodeBtn.setText(R.string.btn_get_sms_password);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerifyCodeBtn.setClickable(false);
            // Integer division drops the fraction, so 42500 ms left shows as "42s".
            mGetVerifyCodeBtn.setText((millisUntilFinished / 1000) + "s");
        }

    }
    
    /**
     * Checks the fields in order: nickname, phone, verification code, password length, then
     * whether the two passwords match. Only the first failure gets a toast. For example, passwords
     * "abc123" and "abc124" pass the length check but fall through to the "passwords differ"
     * toast.
     */
    private boolean checkInputInfo() {
        if (!InputCheckUtils.checkNickName(mUsername)) {
            getToastTip().showToast(R.string.error_nick_name_length);
        } else if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
            getToastTip().showToast(R.string.error_telephone_number);
        } else if (!InputCheckUtils.checkVerifyCode(mVerifyCode)) {
            getToastTip().showToast(R.string.error_verifycode);
        } else if (!InputCheckUtils.checkPassword(mPassword)) {
            getToastTip().showToast(R.string.error_password_length);
        } else if (mPassword != null && mPasswordRepeate.contentEquals(mPassword)) {
            return true;
        } else {
            getToastTip().showToast(R.string.error_password_diff);
        }
        return false;
    }
    
    private void registeSuccess() {
        Intent data = new Intent();
        // Returns the phone number under "name", the unhashed password under "password" and the
        // "frist" flag set to true. The caller reads these keys exactly as spelled.
        data.putExtra("name", mUserphone);
        data.putExtra("password", mPassword);
        data.putExtra("frist", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
