/*
 * Lets the user set a new six-digit pay password, or change it after the old one has been
 * verified. The disposeType extra selects the mode: 1 sets a password, and 2 modifies one and also
 * reads the verified old password. Two six-grid inputs record their text and whether they are
 * full, and the submit button is enabled only while both hold six characters. A click submits only
 * if the two entries match. On success the handler refreshes the user info, and when that refresh
 * succeeds it finishes this screen, together with the verify screen in modify mode, using the
 * modify-password result code.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.account.OnGetUserInfoListener;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.UserSetPayPwdReq;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.SixGridsView;

public class WalletPsdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes: the first two report the set or modify request, and the last two
     * report the user-info refresh.
     */
    private static final int MSG_REGISTER_PSD_SUCCESS = 0;
    private static final int MSG_REGISTER_PSD_FAIL = 1;
    private static final int MSG_REFRESH_USERINFO_SUCCESS = 2;
    private static final int MSG_REFRESH_USERINFO_FAIL = 3;
    private UserInfo userInfo;

    private SixGridsView mFristPsd;
    private SixGridsView mAgainPsd;
    private SixGridsView mBeforPsd;

    private Button mPsdSkip;

    /**
     * The latest text of each input, updated on every change.
     */
    private String fristPsd;
    private String againPsd;
    private String oldPassword;

    /**
     * Whether each input holds exactly six characters. The button is enabled only while both are
     * true.
     */
    private boolean isFristFull;
    private boolean isAgainFull;

    /**
     * 1 means set and 2 means modify. A missing extra gives 0, which is still sent to the server
     * but shows no toast.
     */
    private int disposeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_psd);
        userInfo = AppImp.getApp().getUS().getUserInfo();
        setTitleText(getString(R.string.app_wallet_psd));
        setTitleColor(R.color.order_more_title_bgc);
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_wallet_psd));

        disposeType = getIntent().getIntExtra("disposeType", 0);

        if (disposeType == 2) {
            // Only modify mode carries the old password, as the plain text that the verify screen
            // forwards.
            oldPassword = getIntent().getStringExtra("oldPassword");
        }
        initView();
    }

    private void initView() {
        mFristPsd = (SixGridsView) findViewById(R.id.wallet_psd_first);
        mAgainPsd = (SixGridsView) findViewById(R.id.wallet_psd_again);
        mPsdSkip = (Button) findViewById(R.id.register_psd_skip);
        mPsdSkip.setOnClickListener(this);
        mFristPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // For example, typing the sixth digit sets this flag to true; if the second input
                // is already full, the button is enabled, and deleting one digit disables it
                // again.
                isFristFull = (text.length() == 6);
                fristPsd = text.toString();
                if (isFristFull && isAgainFull) {
                    mPsdSkip.setEnabled(true);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_able);
                } else {
                    mPsdSkip.setEnabled(false);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAgainPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                isAgainFull = (text.length() == 6);
                againPsd = text.toString();
                // Same rule as the first watcher, but this one also toggles clickability along
                // with the enabled state.
                if (isFristFull && isAgainFull) {
                    mPsdSkip.setEnabled(true);
                    mPsdSkip.setClickable(true);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_able);
                } else {
                    mPsdSkip.setEnabled(false);
                    mPsdSkip.setClickable(false);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mFristPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFristPsd.setBorderColor(Color.BLACK);
                } else {
                    mFristPsd.setBorderColor(getResources().getColor(R.color.c8a8a8a));
                }
            }
        });
        mAgainPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mAgainPsd.setBorderColor(Color.BLACK);
                } else {
                    mAgainPsd.setBorderColor(getResources().getColor(R.color.c8a8a8a));
                }
            }
        });
    }

    private boolean isCheckPsd() {
        // Requires both entries to be non-null, six characters long and equal. For example,
        // "123456" and "123465" fail the check, and onClick shows the mismatch toast.
        if (fristPsd != null && againPsd != null && !"".equals(fristPsd) && !"".equals(againPsd) && fristPsd.length() == 6 && againPsd.length() == 6 && fristPsd.equals(againPsd)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_psd_skip:
                if (isCheckPsd()) {
                    registerPayPwd();
                } else {
                    // Because the button is enabled only when both inputs are full, this branch in
                    // practice means the two entries differ.
                    getToastTip().showToast("两次输入密码不一致");
                }
                break;
        }
    }

    /**
     * 注册支付密码(可以忽略旧密码).
     */
    private void registerPayPwd() {
        UserSetPayPwdReq req = new UserSetPayPwdReq();
        if (disposeType == 2) {
            // The old password is hashed with the same MD5Utils helper as the new one, so the
            // server receives both in the same form.
            req.oldUserPayPwd = MD5Utils.getMD5TwicHexString(oldPassword);
        }
        // againPsd is used here; after isCheckPsd it equals fristPsd.
        req.newUserPayPwd = MD5Utils.getMD5TwicHexString(againPsd);
        req.disposeType = disposeType;
        CmdConnector.sendRequest(CmdCommand.CMD_MODIFY_PAY_PWD,
                req,
                BaseResponse.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Both callbacks only post messages, so toasts and navigation happen on
                        // the handler.
                        getHandler().sendEmptyMessage(MSG_REGISTER_PSD_SUCCESS);
                    }

                    @Override
                    public void onError(int code, String mess) {
                        // The error code and text go into arg1 and obj, but handleMsg uses only
                        // what.
                        Message messsage = new Message();
                        messsage.what = MSG_REGISTER_PSD_FAIL;
                        messsage.arg1 = code;
                        messsage.obj = mess;
                        getHandler().sendMessage(messsage);
                    }
                });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_REGISTER_PSD_SUCCESS:
                // Refreshes the user info before closing. The screen closes only when that refresh
                // succeeds; MSG_REFRESH_USERINFO_FAIL has no case, so on failure the screen stays
                // open.
                getUserInfoService().getUserInfoAsy(onGetUserInfoListener);
                if (disposeType == 2) {
                    getToastTip().showToast("密码修改成功");
                } else if (disposeType == 1) {
                    getToastTip().showToast("密码设置成功");
                }
                break;
            case MSG_REGISTER_PSD_FAIL:
                if (disposeType == 2) {
                    getToastTip().showToast("密码修改失败");
                } else if (disposeType == 1) {
                    getToastTip().showToast("密码设置失败");
                }
                break;
            case MSG_REFRESH_USERINFO_SUCCESS:
                if (disposeType == 2) {
                    // In modify mode the verify screen is still below this one. It is finished
                    // through its static instance with the same result code, so both screens close
                    // together.
                    WalletVerifyPsdActivity.instance.setResult(WalletHomeActivity.CODE_MODIFY_PWD);
                    WalletVerifyPsdActivity.instance.finish();
                }
                // CODE_MODIFY_PWD is returned for both set and modify.
                setResult(WalletHomeActivity.CODE_MODIFY_PWD);
                finish();
                break;
        }
    }

    /**
     * Passed to getUserInfoAsy; both of its callbacks post to the handler so the UI reacts on that
     * thread.
     */
    OnGetUserInfoListener onGetUserInfoListener = new OnGetUserInfoListener() {


        @Override
        public void onGetSuc(final UserInfo entity, int cmd) {
            getHandler().obtainMessage(MSG_REFRESH_USERINFO_SUCCESS, 0, 0, entity).sendToTarget();
        }

        @Override
        public void onGetFail() {
            getHandler().sendEmptyMessage(MSG_REFRESH_USERINFO_FAIL);
        }

    };
}
