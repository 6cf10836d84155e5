/*
 * Lets the user enter a new phone number, request an SMS code for it, and submit both as a
 * binding-change request. Network callbacks never touch views; each posts a Message with a what
 * code through getHandler(), and handleMsg turns it into a toast, a stored UserInfo or finishing
 * the screen. Requesting a code also starts a 60-second MyCount that keeps the code button
 * unclickable and shows the seconds left.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeReq;
import la.meizhi.app.gogal.proto.account.GetVerifyCodeRsp;
import la.meizhi.app.gogal.proto.user.BindingChangeReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;

public class BindingResetActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mPhone;
	private EditText mCode;
	private String mUserphone;
	private String mUserCode;
	private Button btnCode;
	/**
	 * Countdown for the code button; null until the first code request and replaced by a new timer
	 * on each later request.
	 */
	private MyCount mc;

	/**
	 * Message what codes; they must stay distinct because handleMsg picks its branch by value
	 * alone.
	 */
	private static final int MSG_CHANGE_FAI = 0X01;
	private static final int MSG_CHANGE_SUC = 0X02;

	private static final int ERROR_REQUEST_CODE = 0X03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_reset);
		setTitleText(R.string.title_binding_reset);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from writing to the button of a
		// destroyed activity.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		mPhone = (EditText) findViewById(R.id.et_binding_phone);
		mCode = (EditText) findViewById(R.id.et_binding_code);
		btnCode = (Button) findViewById(R.id.btn_get_code);
		findViewById(R.id.btn_get_code).setOnClickListener(this);
		findViewById(R.id.btn_change).setOnClickListener(this);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			changeBinding();
			break;
		case R.id.btn_get_code:
			getVerifyCode();
			break;
		}
	}

	private void changeBinding() {
		// Only the code is trimmed; the phone text is sent exactly as typed and is not validated
		// in this method.
		mUserCode = mCode.getText().toString().trim();
		mUserphone = mPhone.getText().toString();
		if (!InputCheckUtils.checkVerifyCode(mUserCode)) {
			getToastTip().showToast(R.string.error_verifycode);
		} else {
			BindingChangeReq req = new BindingChangeReq();
			req.newPhoneNum = mUserphone;
			req.newCode = mUserCode;
			// The response is parsed as UserInfo, which is what lets the success branch of
			// handleMsg cast msg.obj to that type.
			CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_BINDING_PHONE, req,
					UserInfo.class, new CmdCallback() {
						@Override
						public void onSuccess(BaseResponse data) {
							Message message = new Message();
							message.what = MSG_CHANGE_SUC;
							message.obj = data;
							getHandler().sendMessage(message);

						}

						@Override
						public void onError(int error, String msg) {
							Message message = new Message();
							message.what = MSG_CHANGE_FAI;
							message.arg1 = error;
							message.obj = msg;
							getHandler().sendMessage(message);
						}
					});
		}
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_CHANGE_SUC:
			getToastTip().showToast(R.string.toast_change_suc);
			// Stores the returned user so the app's user state carries the new binding, then
			// closes the screen.
			AppImp.getApp().getUS().setUserInfo((UserInfo) msg.obj);
			this.finish();
			break;

		case MSG_CHANGE_FAI:
			handleError(msg.arg1);
			break;

		case ERROR_REQUEST_CODE:
			// Only failures of the code request arrive here; the server's message text is shown
			// as-is and arg1 is ignored.
			String errorToast = (String) msg.obj;
			getToastTip().showToast(errorToast);
			break;

		}
	}

	private void handleError(int errorCode) {
		// Maps error codes to fixed toasts; both network failures share one message and any code
		// not listed falls to the generic error.
		switch (errorCode) {
		case ErrorCode.ERROR_NETWORK_TIMEOUT:
		case ErrorCode.ERROR_NETWORK_NOT_CONNECTED:
			getToastTip().showToast(R.string.regist_error_network);
			break;
		case ErrorCode.ERROR_SVR_USERNAME_EXIST:
			getToastTip().showToast(R.string.regist_error_username_exist);
			break;
		case ErrorCode.ERROR_SVR_PHONE_HAS_REGISTED:
			getToastTip().showToast(R.string.regist_error_phone_exist);
			break;
		case ErrorCode.ERROR_SVR_VERIFY_CODE:
			getToastTip().showToast(R.string.regist_error_invalid_code);
			break;
		default:
			getToastTip().showToast(R.string.request_err);
			break;
		}
	}

	private void getVerifyCode() {
		mUserphone = mPhone.getText().toString();
		if (InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			GetVerifyCodeReq req = new GetVerifyCodeReq();
			req.account = mUserphone;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_VERIFY_CODE, req,
					GetVerifyCodeRsp.class, new CmdCallback() {
						// Nothing is shown on success; the running countdown is the only feedback.
						@Override
						public void onSuccess(BaseResponse data) {
						}

						@Override
						public void onError(int result, String msg) {
							Message messsage = new Message();
							messsage.what = ERROR_REQUEST_CODE;
							messsage.arg1 = result;
							messsage.obj = msg;
							BindingResetActivity.this.getHandler()
									.sendMessage(messsage);
						}
					});
			// Starts right after sending, whatever the outcome: 60000 ms in 1000 ms steps gives
			// about 60 ticks.
			mc = new MyCount(60000L, 1000L);
			mc.start();
		} else {
			getToastTip().showToast(R.string.regist_error_phone_iilegal);
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			btnCode.setClickable(true);
			btnCode.setText(R.string.btn_get_sms_password);
		}

		public void onTick(long millisUntilFinished) {
			btnCode.setClickable(false);
			// Integer division drops the fraction, so 59400 ms left reads "59s"; the button stays
			// unclickable until onFinish.
			btnCode.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
