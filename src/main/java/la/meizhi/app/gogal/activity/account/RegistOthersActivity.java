/*
 * Lets a user who signed in through QQ, Weixin or Weibo choose a nickname and register it with the
 * server. onCreate reads the account type from the intent, registers a local broadcast receiver
 * for that platform and starts fetching the platform profile. The reply reaches handleMsg, which
 * pre-fills the nickname field and drops the receiver. The register button checks the nickname and
 * builds a RegistReq from the stored platform token's open id and the profile icon URL, then sends
 * it. The network callback posts a success or error message back to handleMsg. On success the
 * activity returns RESULT_OK with the account type; on failure it shows a toast and the user can
 * retry.
 */
package la.meizhi.app.gogal.activity.account;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.auth.AuthentiatorManager;
import la.meizhi.app.auth.qq.QQAccessTokenKeeper;
import la.meizhi.app.auth.qq.QQAccountUtils;
import la.meizhi.app.auth.weibo.WEIBOAccountUtils;
import la.meizhi.app.auth.weibo.WeiboAccessTokenKeeper;
import la.meizhi.app.auth.wx.WeixinAccessTokenKeeper;
import la.meizhi.app.auth.wx.WeixinAccountUtils;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.RegistReq;
import la.meizhi.app.gogal.proto.account.RegistRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.Log;

public class RegistOthersActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = "RegistOthersActivity";
    
    /**
     * Message codes that the registration callback posts to handleMsg. For an error, the server
     * error code travels in arg1.
     */
    private static final int      REGIST_ERR_MSG    = 1;
    private static final int      REGIST_SUC_MSG    = 2;
    
    
    public static final int REQ_AGREEMENT = 11;
    
    private Button     mRegistButton;
    private EditText   mNickNameEdit;
    /**
     * Mirrors the nickname field and is refreshed by the text watcher on every change. It is the
     * value that checkInputInfo validates and that regist sends as userName.
     */
    private String     mNickName;
    /**
     * Account type from the "user_type" extra, or -1 when the extra is absent. It selects which
     * platform is queried for the profile, whose broadcast is listened for and whose stored token
     * supplies the account id.
     */
    private int        mUserType;
    
    private UserInfoService    mUserInfoService;
    /**
     * Receiver for the platform's user-info broadcast. It is null once unregistered, and each of
     * the three unregister sites checks and clears it, so the unregister happens at most once.
     */
    private BroadcastReceiver  mGetInfoReceiver;
    
    /**
     * Cleared whenever this activity finishes.
     */
    public static boolean sIsShowing = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mUserType = getIntent().getIntExtra("user_type", -1);
        // A missing account type cannot be mapped to any platform, so the screen is closed.
        if (-1 == mUserType) {  // get account type error
            Log.i(TAG, "mUserType error mUsertype = " + mUserType);
            finish();
        }
        
        setContentView(R.layout.activity_regist_others);
        setLeftBtnBg(R.drawable.btn_back_selector);
        setTitleText(R.string.third_regist);
        
        mUserInfoService = (UserInfoService) ((MainAppServiceManager) AppImp.getApp()
                .getAppInterface()).getService("user_info");
        
        init();
        
        // The receiver is registered before the fetch starts, so the reply has a listener waiting
        // when it is broadcast.
        mGetInfoReceiver = AuthentiatorManager.registOthersBroadcast(mUserType, getHandler());
        
        getUserInfoFromOthers();
    }
    
    @Override
    protected void onLeftBtnClick() {
        // RESULT_FIRST_USER tells the caller that the user left without registering. The back key
        // sends the same result.
        setResult(RESULT_FIRST_USER);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
    }
    
    private void init() {
        mNickNameEdit = (EditText) findViewById(R.id.regist_input_nick_name);
        mNickNameEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                mNickName = s.toString();
                // Warns only when the text is exactly 20 characters long, so the toast appears as
                // the user types the 20th character.
                if (null != mNickName && 20 == mNickName.length()) {
                    getToastTip().showToast(R.string.error_nick_name_length);
                }
                
                // Any edit stops listening for profile info, so a late reply cannot overwrite a
                // nickname the user typed. This includes the setText call in setUserInfo, which
                // also fires this watcher.
                if (null != mGetInfoReceiver) {
                    LocalBroadcastManager.getInstance(AppImp.getApp()).unregisterReceiver(mGetInfoReceiver);
                    mGetInfoReceiver = null;
                }
            }
        });
        
        mRegistButton = (Button) findViewById(R.id.regist_button);
        mRegistButton.setOnClickListener(this);
    }
    
    private void setUserInfo() {
        // Pre-fills the field with the trimmed profile name and moves the cursor to its end. A
        // null or empty name leaves the field untouched.
        String userName = mUserInfoService.getUserNameOthers();
        if (null != userName && !userName.isEmpty()) {
            mNickNameEdit.setText(userName.trim());
            mNickNameEdit.setSelection(mNickNameEdit.length());
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // user info received from the third-party account
            case QQAccountUtils.MSG_GET_QQ_INFO:
            case WeixinAccountUtils.MSG_GET_WEIXIN_INFO:
            case WEIBOAccountUtils.MSG_GET_WEIBO_INFO:
                setUserInfo();
                if (null != mGetInfoReceiver) {
                    LocalBroadcastManager.getInstance(AppImp.getApp()).unregisterReceiver(mGetInfoReceiver);
                    mGetInfoReceiver = null;
                }
                break;
            case REGIST_ERR_MSG:
                // Enables the button again and hides the progress dialog so the user can correct
                // the nickname and resubmit.
                mRegistButton.setEnabled(true);
                getProgressTip().dismissLoadingDialog();
                // A server report that the name is taken gets its own toast. Every other code gets
                // the generic registration error.
                switch(msg.arg1) {
                    case ErrorCode.ERROR_SVR_USERNAME_EXIST:
                        getToastTip().showToast(R.string.error_nick_name_duplicate);
                        break;
                    default:
                        getToastTip().showToast(R.string.error_regist);
                }
                break;
            case REGIST_SUC_MSG:
                getProgressTip().dismissLoadingDialog();
                // The caller receives the account type back, so it knows which platform was
                // registered.
                Intent data = new Intent();
                data.putExtra("user_type", mUserType);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
    
    private void regist() {
        // Invalid input shows a toast and sends nothing, so no loading dialog is left open.
        if (checkInputInfo()) {
            getProgressTip().showLoadingDialog("", false);
            RegistReq req = new RegistReq();
            req.userName = mNickName;
            req.accountType = mUserType;
            
            // The open id from the platform token becomes the account, and the profile icon URL
            // becomes headPic. Any other account type leaves both fields unset.
            switch(mUserType) {
                case AccountService.ACCOUNT_TYPE_QQ:
                    req.account = QQAccessTokenKeeper.readAccessToken(this).getOpenId();
                    req.headPic = ((UserInfoService) AppImp.getApp().getAppInterface().getService("user_info"))
                        .getIconUrl();
                    break;
                case AccountService.ACCOUNT_TYPE_WX:
                    req.account = WeixinAccessTokenKeeper.readAccessToken(this).getOpenId();
                    req.headPic = ((UserInfoService) AppImp.getApp().getAppInterface().getService("user_info"))
                        .getIconUrl();
                    break;
                case AccountService.ACCOUNT_TYPE_WEIBO:
                    req.account = WeiboAccessTokenKeeper.readAccessToken(this).getOpenId();
                    req.headPic = ((UserInfoService) AppImp.getApp().getAppInterface().getService("user_info"))
                        .getIconUrl();
                    break;
            }
            // Both callbacks post a message to handleMsg instead of touching the views themselves.
            CmdConnector.sendRequest(CmdCommand.CMD_REGIST, req, RegistRsp.class, new CmdCallback() {

                @Override
                public void onSuccess(BaseResponse data) {
                    Log.v(TAG, "regist success");
                    sendMessage(REGIST_SUC_MSG, null);
                }

                @Override
                public void onError(int error, String msg) {
                    Log.v(TAG, "regist error: " + error + "; " + msg);
                    sendMessage(REGIST_ERR_MSG,  error, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_button:
                regist();
                break;
        }
    }
    
    private boolean checkInputInfo() {
        // Returns false and shows the length toast when InputCheckUtils rejects the nickname.
        boolean ischecked = true;
        if (!InputCheckUtils.checkNickName(mNickName)) {
            ischecked = false;
            getToastTip().showToast(R.string.error_nick_name_length);
        }
        return ischecked;
    }
    
    private void getUserInfoFromOthers() {
        // Starts the profile fetch for the chosen platform. The result comes back through
        // mGetInfoReceiver, and a type outside the three does nothing.
        switch (mUserType) {
            case AccountService.ACCOUNT_TYPE_QQ:
                QQAccountUtils.getQQUserInfo();
                break;
            case AccountService.ACCOUNT_TYPE_WX:
                WeixinAccountUtils.getUserInfo();
                break;
            case AccountService.ACCOUNT_TYPE_WEIBO:
                WEIBOAccountUtils.getUserInfo();
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Drops the receiver if no profile reply or edit has done so already.
        if (null != mGetInfoReceiver) {
            LocalBroadcastManager.getInstance(AppImp.getApp()).unregisterReceiver(mGetInfoReceiver);
            mGetInfoReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        sIsShowing = false;
        super.finish();
    }
}
