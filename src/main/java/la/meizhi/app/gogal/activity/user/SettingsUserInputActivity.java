/*
 * Lets the current user edit either their nickname or their intro on one screen. The mode comes
 * from the integer extra under SET_TYPE, compared with SettingsUserInfoActivity's constants.
 * onCreate fills the input box from the user_info service and installs a save button for that
 * mode. The save listener checks the text and sends a network request, and its callback posts a
 * success or error message code. handleMsg then either stores the value locally, sets
 * SettingsUserInfoActivity.hasModify and closes, or shows an error toast. mInfoInputString carries
 * the checked text from the save step to saveUserInfo.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.SetUserInfoReq;
import la.meizhi.app.gogal.proto.account.SetUserInfoRsp;
import la.meizhi.app.gogal.proto.account.SetUserNameReq;
import la.meizhi.app.gogal.proto.account.SetUserNameRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.Log;

public class SettingsUserInputActivity extends BaseActivity {

    private static final String TAG = "SettingsUserInputActivity";
    /**
     * Intent extra key for the edit mode. A missing extra reads as 0, and initUI only acts when
     * the value equals NICK_NAME_SET or INTRO_SET.
     */
    public static final String SET_TYPE = "TYPE";
    private static final int SET_SUC_MSG = 1;
    private static final int SET_ERR_MSG = 2;
    private static final int CLOSE_MSG = 7;

    private TextView mClearTextView;

    private EditText mInfoInput;

    /**
     * Holds the stored value while the screen is set up, then the text last read by saveNickName
     * or saveIntro. saveUserInfo writes this string after success, so it must be set before a
     * request is sent.
     */
    private String mInfoInputString;

    /**
     * Intro request; saveIntro replaces it with a fresh instance holding only the intro before
     * each send.
     */
    private SetUserInfoReq mRequest;
    private int mType;
    private UserInfoService mUserInfoSvc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_input);
        // The user info service is looked up by the name "user_info" and is used both to prefill
        // the box and to store the accepted value.
        mUserInfoSvc = (UserInfoService) ((MainAppServiceManager) AppImp.getApp().getAppInterface()).getService("user_info");
        // initView must run before initUI, because setNickNameView and setIntroView use
        // mInfoInput; mType must also be read before initUI.
        initView();
        mType = getIntent().getIntExtra(SET_TYPE, 0);
        initUI();

        mRequest = new SetUserInfoReq();
    }

    private void initView() {
        mInfoInput = (EditText) findViewById(R.id.user_info_input);

        mClearTextView = (TextView) findViewById(R.id.user_info_clear);
        mClearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the box; nothing is sent until save is pressed.
                mInfoInput.setText("");
            }
        });
    }

    private void initUI() {
        // Any other mType leaves the screen without a title, save button or prefilled input.
        switch (mType) {
            case SettingsUserInfoActivity.NICK_NAME_SET:
                setNickNameView();
                break;
            case SettingsUserInfoActivity.INTRO_SET:
                setIntroView();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case SET_SUC_MSG: {
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.suc_userinfo_change);
                // The local copy is updated only after the server accepted the change, using the
                // text kept in mInfoInputString.
                saveUserInfo();
                SettingsUserInfoActivity.hasModify = true;
                finish();
                break;
            }
            case SET_ERR_MSG: {
                getProgressTip().dismissLoadingDialog();
                // arg1 carries the server error code that the request callbacks pass with
                // sendMessage(SET_ERR_MSG, error, 0).
                int error = msg.arg1;
                // Only a duplicate nickname gets its own toast; every other code shows the generic
                // change-failed message, and the screen stays open.
                if (error == ErrorCode.ERROR_SVR_USERNAME_EXIST) {
                    getToastTip().showToast(R.string.error_nick_name_duplicate);
                } else {
                    getToastTip().showToast(R.string.error_userinfo_change);
                }
                break;
            }

            // Posted by saveNickName when the name is unchanged, so the screen closes with no
            // request and no toast.
            case CLOSE_MSG:
                finish();
                break;
        }
    }

    /**
     * Writes the accepted value into the service for the current mode, then calls saveToFile so
     * the stored copy holds it too.
     */
    private void saveUserInfo() {
        switch (mType) {
            case SettingsUserInfoActivity.NICK_NAME_SET:
                mUserInfoSvc.setUserName(mInfoInputString);
                break;
            case SettingsUserInfoActivity.INTRO_SET:
                mUserInfoSvc.setIntro(mInfoInputString);
                break;
        }
        mUserInfoSvc.saveToFile();
    }

    /**
     * The box is prefilled only when the stored value is non-empty. setSelection(length) puts the
     * cursor after the last character before focus is requested.
     */
    private void setInputView() {
        findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
        if (mInfoInputString != null && mInfoInputString.length() > 0) {
            mInfoInput.setText(mInfoInputString);
            mInfoInput.setSelection(mInfoInput.length());
        }
        mInfoInput.requestFocus();
    }

    private void setNickNameView() {
        setRightTextBtn(R.string.save, new SaveNickNameClickListner());
        setTitleText(R.string.user_nick_name);
        mInfoInputString = mUserInfoSvc.getUserName();
        mInfoInput.setHint(R.string.error_nick_name_length);
        setInputView();
    }

    /**
     * Returns true only when the text differs from the current name and passes
     * InputCheckUtils.checkNickName. An unchanged name posts CLOSE_MSG and returns false, and a
     * failing name shows the length toast. For example, with the current name "Amy", entering
     * "Amy" closes the screen and no request is sent.
     */
    private boolean saveNickName() {
        boolean suc = false;
        mInfoInputString = mInfoInput.getText().toString();
        String oriName = mUserInfoSvc.getUserName();

        // If the stored name is null, the equality test is skipped and the text goes straight to
        // the nickname check.
        if (mInfoInputString != null && oriName != null && mInfoInputString.contentEquals(oriName)) {
            sendMessage(CLOSE_MSG, null);
        } else if (InputCheckUtils.checkNickName(mInfoInputString)) {
            suc = true;
        } else {
            getToastTip().showToast(R.string.error_nick_name_length);
        }
        return suc;
    }

    private void setIntroView() {
        setRightTextBtn(R.string.save, new SaveOnClickListener());
        setTitleText(R.string.user_intro);

        mInfoInputString = mUserInfoSvc.getIntro();
        mInfoInput.setHint(R.string.user_intro_hint);
        InputFilter[] filters = {new InputFilter.LengthFilter(20)}; // 限制输入最大长度为20
        // setFilters replaces any filters the box already had with this single length filter.
        mInfoInput.setFilters(filters);
        setInputView();
    }

    /**
     * Only acts in INTRO_SET mode; in any other mode suc stays false and no request or loading
     * dialog appears.
     */
    private class SaveOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean suc = false;
            switch (mType) {
                case SettingsUserInfoActivity.INTRO_SET:
                    suc = saveIntro();
                    break;
            }
            if (suc) {
                // handleMsg dismisses this dialog on both the success and the error message.
                getProgressTip().showLoadingDialog("");
                // Sends mRequest, which saveIntro has just rebuilt with the entered intro.
                CmdConnector.sendRequest(CmdCommand.CMD_SET_USER_INFO, mRequest,
                        SetUserInfoRsp.class, new CmdCallback() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                sendMessage(SET_SUC_MSG, null);
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                Log.e(TAG, "set user info error: " + error + "; " + errorMsg);
                                sendMessage(SET_ERR_MSG, error, 0);
                            }
                        });
            }
        }
    }

    private boolean saveIntro() {
        boolean suc = false;
        mInfoInputString = mInfoInput.getText().toString();
        // The length filter stops typing past 20, so this check is a second guard. An empty string
        // passes (length 0), so the intro can be cleared.
        if (mInfoInputString == null || mInfoInputString.length() > 20) {
            getToastTip().showToast(R.string.error_input_length_20);
        } else {
            mRequest = new SetUserInfoReq();
            mRequest.intro = mInfoInputString;
            suc = true;
        }
        return suc;
    }

    /**
     * The nickname uses its own command (CMD_SET_USER_NAME) and request type, not SetUserInfoReq,
     * but it shares the same success and error message handling.
     */
    private class SaveNickNameClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            boolean suc = saveNickName();
            if (suc) {
                SetUserNameReq request = new SetUserNameReq();
                request.userName = mInfoInputString;
                CmdConnector.sendRequest(CmdCommand.CMD_SET_USER_NAME, request, SetUserNameRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        sendMessage(SET_SUC_MSG, null);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        Log.e(TAG, "set username error: " + error + "; " + errorMsg);
                        sendMessage(SET_ERR_MSG, error, 0);
                    }
                });
            }
        }
    }
}
