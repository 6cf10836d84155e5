/*
 * Checks the user's current pay password before a change. One six-grid input enables the button
 * once it holds six characters. A click hashes the entered text and sends it to the server. On
 * success the handler opens WalletPsdActivity and forwards disposeType and the entered text as the
 * old password; on failure it shows a toast. The activity stores itself in a static field so the
 * next screen can finish it once the change is done.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.VerifyUserPayPwdReq;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.SixGridsView;

/**
 * 验证钱包密码界面
 */
public class WalletVerifyPsdActivity extends BaseActivity {
    private static final int MSG_CHECK_PWD_SUCCESS = 100;
    private static final int MSG_CHECK_PWD_FAIL = 101;
    private UserInfo userInfo;

    private SixGridsView mBeforPsd;

    private Button mPsdSkip;

    /**
     * The latest entered text, updated by both onTextChanged and afterTextChanged, and forwarded
     * as the old password.
     */
    private String password;

    private boolean isPsdFull;

    private int disposeType;

    /**
     * Set in onCreate, so it refers to the most recently created instance. WalletPsdActivity reads
     * it to finish this screen after a modify.
     */
    public static WalletVerifyPsdActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_verify_psd);
        userInfo = AppImp.getApp().getUS().getUserInfo();
        setTitleText(getString(R.string.app_wallet_psd_befor));
        setTitleColor(R.color.order_more_title_bgc);
        instance = this;
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_wallet_verify));

        // Forwarded unchanged to WalletPsdActivity, which uses it to pick set or modify mode.
        disposeType = getIntent().getIntExtra("disposeType", 0);

        initView();
    }

    private void initView() {
        mBeforPsd = (SixGridsView) findViewById(R.id.wallet_verify_befor_psd);
        mPsdSkip = (Button) findViewById(R.id.wallet_verify_skip);

        mBeforPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // For example, five digits keep the button disabled, and the sixth digit enables
                // it.
                isPsdFull = (charSequence.length() == 6);

                if (isPsdFull) {
                    mPsdSkip.setEnabled(true);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_able);
                } else {
                    mPsdSkip.setEnabled(false);
                    mPsdSkip.setBackgroundResource(R.drawable.sh_wallet_edit_psd_unable);

                }
                password = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString();
            }
        });

        mPsdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text as it stands; the button is enabled only when that text has six
                // characters.
                checkPassWord(password);
            }
        });

    }

    /**
     * 验证密码发起
     *
     * @param pwd 密码
     */
    public void checkPassWord(String pwd) {
        VerifyUserPayPwdReq req = new VerifyUserPayPwdReq();
        // Uses the same hashing helper as WalletPsdActivity, so the server compares values in the
        // same form.
        req.userPayPwd = MD5Utils.getMD5TwicHexString(pwd);
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_PAY_PWD,
                req,
                BaseResponse.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        getHandler().sendEmptyMessage(MSG_CHECK_PWD_SUCCESS);
                    }

                    @Override
                    public void onError(int code, String mess) {
                        // The error code and text go into arg1 and obj, but handleMsg reads only
                        // what.
                        Message messsage = new Message();
                        messsage.what = MSG_CHECK_PWD_FAIL;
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
            case MSG_CHECK_PWD_SUCCESS:
                // This screen stays open underneath; in modify mode WalletPsdActivity finishes it
                // through instance.
                Intent intent = new Intent(this, WalletPsdActivity.class);
                intent.putExtra("disposeType", disposeType);
                intent.putExtra("oldPassword", password);
                startActivity(intent);
                break;
            case MSG_CHECK_PWD_FAIL:
                // Every error code shows the same wrong-password toast.
                getToastTip().showToast("密码不正确");
                break;
        }
    }

}
