/*
 * Screen for resetting a forgotten password with a phone verification code. Text watchers copy
 * each field into a string member as the user types; the get-code button sends a verify-code
 * request and starts a 60-step countdown, and the confirm button (or the title-bar OK when the
 * intent asks for it) validates the input and sends the reset request. Network callbacks never
 * touch views: they post message codes through sendMessage, and handleMsg updates the UI. The
 * countdown runs as a chain of delayed COUNT_DOWN_MSG messages, and mCountDown is shared by
 * onResume, handleMsg and setGetVerCodeButton.
 */
package la.meizhi.app.gogal.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.FindPwdReq;
import la.meizhi.app.gogal.proto.account.FindPwdRsp;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeReq;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeRsp;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.utils.Log;

//重设密码 获取验证码
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "FindPasswordActivity";
  /**
   * Local what codes for handleMsg, which also receives ErrorCode.ERROR_UNREGISTER and 11000 as
   * what values.
   */
  private static final int CHANGE_PASSWORD_ERR_MSG = 1;
  private static final int CHANGE_PASSWORD_SUC_MSG = 2;
  private static final int COUNT_DOWN_MSG = 3;
  private static final int PHONE_NUMBER_ERROR = 4;

  public static final String INTENT_FROM_WHERE = "where";
  /**
   * Boolean extra read in init; when true, the bottom reset button is hidden and the title-bar OK
   * button resets instead.
   */
  public static final String INTENT_EXTRA_TITLEBAR_CONFIRM  = "intent.extra.titlebar.confirm";

  private EditText mPhoneNumberEdit;
  private EditText mCodeEdit;
  private Button mGetCodeButton;
  private EditText mPassWordEdit;
  private EditText mRepeatPassWordEdit;
  private Button mConfirmButton;

  /**
   * These four strings are updated only by the text watchers and stay null until the matching
   * field is first edited.
   */
  private String mPhoneNumber;
  private String mCode;
  private String mPassWord;
  private String mRepeatPassWord;

  /**
   * Number of one-second ticks, because each tick is posted 1000 ms after the previous one.
   */
  private int COUNT_DOWN = 60;
  /**
   * Next number to show on the get-code button; 0 means no countdown is running.
   */
  private int mCountDown;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_password);
    setTitleText(R.string.find_password);
    init();
  }

  private void init() {
    mPhoneNumberEdit = (EditText) findViewById(R.id.password_input_tel_number);
    mPhoneNumberEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        mPhoneNumber = s.toString();
      }
    });
    mCodeEdit = (EditText) findViewById(R.id.password_input_code);
    mCodeEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        mCode = s.toString();
      }
    });
    mGetCodeButton = (Button) findViewById(R.id.password_get_code_button);
    mGetCodeButton.setOnClickListener(this);

    mPassWordEdit = (EditText) findViewById(R.id.password_new_input);
    mPassWordEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        mPassWord = s.toString();
      }
    });

    mRepeatPassWordEdit = (EditText) findViewById(R.id.password_repeate_input);
    mRepeatPassWordEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        mRepeatPassWord = s.toString();
      }
    });

    mConfirmButton = (Button) findViewById(R.id.password_reset_button);
    mConfirmButton.setOnClickListener(this);

    // Both entry points call the same resetPassword, so validation and the request are identical.
    if (getIntent().getBooleanExtra(INTENT_EXTRA_TITLEBAR_CONFIRM,false)) {
      mConfirmButton.setVisibility(View.GONE);
      setRightTextBtn(R.string.ok,new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          resetPassword();
        }
      });
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Drop any queued tick before restarting the chain, because setGetVerCodeButton posts a new
    // one; without this, two chains would tick the button twice per second. On the first resume
    // mCountDown is 0, so the button is just enabled with its send label.
    getHandler().removeMessages(COUNT_DOWN_MSG);
    if (mCountDown >= 0) {
      setGetVerCodeButton(mCountDown--);
    }
  }

  private void getVerificationCode() {
    // Only the length is checked here (11 characters); a null value means the field was never
    // edited and shows the phone-number error toast.
    if (mPhoneNumber != null && mPhoneNumber.length() == 11) {
      mCountDown = COUNT_DOWN;
      // Post-decrement shows 60 now and leaves 59 for the first tick, and the button is disabled
      // at once, so repeat taps cannot send again during the countdown.
      setGetVerCodeButton(mCountDown--);

      mPhoneNumber = mPhoneNumberEdit.getText().toString();
      GetVerifyCodeReq req = new GetVerifyCodeReq();
      req.account = mPhoneNumber;
      CmdConnector.sendRequest(CmdCommand.CMD_GET_VERIFY_CODE_FIND, req, GetVerifyCodeRsp.class,
          new CmdCallback() {
            @Override public void onSuccess(BaseResponse data) {
              Log.v(TAG, "get verify code success");
            }

            @Override public void onError(int error, String msg) {
              Log.e(TAG, "get verify code error: " + error + "; " + msg);
              // The unregistered error code itself is used as the message what, so handleMsg shows
              // the server text under that case; any other error goes through PHONE_NUMBER_ERROR,
              // which shows the same text. Both stop the countdown.
              if (ErrorCode.ERROR_UNREGISTER == error) {
                sendMessage(error,msg);
              } else {
                sendMessage(PHONE_NUMBER_ERROR, msg);
              }
            }
          });
    } else {
      getToastTip().showToast(R.string.error_telephone_number);
    }
  }

  private void resetPassword() {
    if (checkInputInfo()) {
      // The loading dialog is dismissed in handleMsg on both the success and the error message.
      getProgressTip().showLoadingDialog("");
      FindPwdReq req = new FindPwdReq();
      req.phoneNum = mPhoneNumber;
      // The request carries the MD5Utils hex form of the new password, not the typed text.
      req.password = MD5Utils.getMD5TwicHexString(mPassWord);
      req.verifyCode = mCode;
      CmdConnector.sendRequest(CmdCommand.CMD_FIND_PWD, req, FindPwdRsp.class,
          new CmdCallback() {
            @Override public void onSuccess(BaseResponse data) {
              Log.v(TAG, "change password success");
              sendMessage(CHANGE_PASSWORD_SUC_MSG, null);
            }

            @Override public void onError(int error, String msg) {
              Log.e(TAG, "change password error: " + error + "; " + msg);
              // The error code goes in arg1 so handleMsg can tell a wrong verify code from other
              // failures.
              sendMessage(CHANGE_PASSWORD_ERR_MSG, error, 0);
            }
          });
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.password_get_code_button:
        getVerificationCode();
        break;

      case R.id.password_reset_button:
        resetPassword();
        break;

      default:
        break;
    }
  }

  @Override protected void handleMsg(Message msg) {
    switch (msg.what) {
      case CHANGE_PASSWORD_ERR_MSG:
        getProgressTip().dismissLoadingDialog();
        // Only ERROR_SVR_VERIFY_CODE gets its own toast; every other code shows the generic
        // change-failed text.
        switch (msg.arg1) {
          case ErrorCode.ERROR_SVR_VERIFY_CODE:
            getToastTip().showToast(R.string.error_verify_code_wrong);
            break;
          default:
            getToastTip().showToast(R.string.error_password_change);
            break;
        }
        break;
      case CHANGE_PASSWORD_SUC_MSG:
        getProgressTip().dismissLoadingDialog();
        getToastTip().showToast(R.string.suc_password_change);
        finish();
        break;
      case COUNT_DOWN_MSG:
        setGetVerCodeButton(mCountDown--);
        break;
      case PHONE_NUMBER_ERROR:
        getToastTip().showToast(String.valueOf(msg.obj));
        // Passing 0 re-enables the button at once; a tick still queued then arrives with
        // mCountDown at 0, calls with 0 again and leaves the button enabled.
        setGetVerCodeButton(0);
        break;
        // This case only shows a toast and does not reset the button, so a running countdown
        // continues.
        case 11000:
        getToastTip().showToast("同一号码每小时只能获取三次验证码");
        break;
        case ErrorCode.ERROR_UNREGISTER:
        getToastTip().showToast( String.valueOf(msg.obj));
        setGetVerCodeButton(0);
        break;

      default:
        break;
    }
  }

  /**
   * Example: a call with 1 shows the formatted text for 1 and posts a tick; that tick passes 0
   * (mCountDown drops to -1) and this branch sets it back to 0 and restores the send label, which
   * ends the chain.
   */
  private void setGetVerCodeButton(int count) {
    if (count <= 0) {
      mCountDown = 0;
      mGetCodeButton.setEnabled(true);
      mGetCodeButton.setText(getResources().getString(R.string.send_code));
    } else {
      mGetCodeButton.setEnabled(false);
      String format = getResources().getString(R.string.count_down);
      mGetCodeButton.setText(String.format(format, count));
      sendMessage(COUNT_DOWN_MSG, 0, 0, null, 1000L);
    }
  }

  /**
   * Checks run in order and stop at the first failure, so the user sees one toast at a time; a
   * repeat password that is null or different from the new password fails the last check.
   */
  private boolean checkInputInfo() {
    boolean checkPass = false;
    if (!InputCheckUtils.checkTelephoneNumber(mPhoneNumber)) {
      getToastTip().showToast(R.string.error_telephone_number);
    } else if (!InputCheckUtils.checkVerifyCode(mCode)) {
      getToastTip().showToast(R.string.error_verifycode);
    } else if (!InputCheckUtils.checkPassword(mPassWord)) {
      getToastTip().showToast(R.string.error_password_length);
    } else if (mRepeatPassWord == null || !mRepeatPassWord.contentEquals(mPassWord)) {
      getToastTip().showToast(R.string.error_password_diff);
    } else {
      checkPass = true;
    }
    return checkPass;
  }

  /**
   * Adds the slide transition to every close, including the one after a successful reset.
   */
  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
  }
}
