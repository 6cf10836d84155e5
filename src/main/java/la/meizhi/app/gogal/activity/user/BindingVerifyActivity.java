/*
 * Confirms the phone number already bound to the account with an SMS code, then either moves on to
 * BindingResetActivity to enter a new number or sends a CMD_REBINDING_PHONE request for the same
 * number. The phone field is prefilled from the stored user; both actions check the code and
 * number and ask for confirmation in a dialog before any request goes out. Every network callback
 * posts a Message through getHandler(), and handleMsg turns it into a toast, a stored UserInfo, a
 * screen change or finishing. Code requests start a 60-second MyCount that disables the code
 * button.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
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
import la.meizhi.app.gogal.proto.user.BindingReliveReq;
import la.meizhi.app.gogal.proto.user.BindingVerifyReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.ui.widget.ActivePopHelper;
import la.meizhi.app.utils.ValidateHelper;

public class BindingVerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mPhone;
	private EditText mCode;
	private String mUserphone;
	private String mUserCode;
	private Button btnCode;
	private MyCount mc;

	/**
	 * What codes for handleMsg; values 1 to 7 must stay distinct because dispatch is by value
	 * alone.
	 */
	private static final int MSG_RELIVE_FAI = 0X01;
	private static final int MSG_RELIVE_SUC = 0X02;
	private static final int MSG_VERIFY_SUC = 0X03;
	private static final int MSG_VERIFY_FAI = 0X04;
	private static final int MSG_CHANGE_FAI = 0X05;
	private static final int MSG_CHANGE_SUC = 0X06;

	private static final int ERROR_REQUEST_CODE = 0X07;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_verify);
		setTitleText(R.string.title_binding_verify);
		init();
		fillData();
	}

	@Override
	protected void onDestroy() {
		// Without this cancel the timer would keep updating the button after the activity is gone.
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
		findViewById(R.id.btn_relive).setOnClickListener(this);
	};

	private void fillData() {
		String userPhone = AppImp.getApp().getUS().getUserInfo().phoneNum;
		// When a number is already bound it is shown and locked, so only that number can be
		// verified; with an empty one the field stays editable.
		if (ValidateHelper.isNotEmptyString(userPhone)) {
			mPhone.setText(userPhone);
			mPhone.setEnabled(false);
			mPhone.setFocusable(false);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			changeBinding();
			break;
		case R.id.btn_relive:
			reliveBinding();
			break;
		case R.id.btn_get_code:
			getVerifyCode();
			break;
		}
	}

	private void changeBinding() {
		// The dialog listener reads mUserphone and mUserCode when confirmed, so these assignments
		// fix what will be sent.
		mUserCode = mCode.getText().toString().trim();
		mUserphone = mPhone.getText().toString();
		// The code is checked before the number, so when both are wrong only the code error is
		// shown.
		if (!InputCheckUtils.checkVerifyCode(mUserCode)) {
			getToastTip().showToast(R.string.error_verifycode);
		} else if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			getToastTip().showToast(R.string.regist_error_phone_iilegal);
		} else {
			// No request is sent until the user confirms; the cancel listener does nothing.
			ActivePopHelper.showDialog(this, getString(R.string.dlg_title_change),
					R.color.black, null,
					getString(R.string.dlg_btn_change),
					getString(R.string.cancel), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BindingVerifyReq req = new BindingVerifyReq();
							req.oldPhoneNum = mUserphone;
							req.oldCode = mUserCode;
							// Verifies the current number; the response body is not used, only the
							// fact of success.
							CmdConnector.sendRequest(
									CmdCommand.CMD_VERIFY_BINDING_PHONE, req,
									BaseResponse.class, new CmdCallback() {

										@Override
										public void onSuccess(BaseResponse data) {
											// No payload is needed because handleMsg only opens
											// the reset screen for this case.
											getHandler().sendEmptyMessage(
													MSG_VERIFY_SUC);

										}

										@Override
										public void onError(int error, String msg) {
											Message message = new Message();
											message.what = MSG_VERIFY_FAI;
											message.arg1 = error;
											message.obj = msg;
											getHandler().sendMessage(message);
										}
									});
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, true);
		}
	}

	private void reliveBinding() {
		mUserCode = mCode.getText().toString().trim();
		mUserphone = mPhone.getText().toString();
		if (!InputCheckUtils.checkVerifyCode(mUserCode)) {
			getToastTip().showToast(R.string.error_verifycode);
		} else if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			getToastTip().showToast(R.string.regist_error_phone_iilegal);
		} else {
			ActivePopHelper.showDialog(this, getString(R.string.dlg_title_relive),
					R.color.black, null,
					getString(R.string.dlg_btn_relive),
					getString(R.string.cancel), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike the verify step, this response is parsed as UserInfo so it
							// can be stored on success.
							BindingReliveReq req = new BindingReliveReq();
							req.phoneNum = mUserphone;
							req.code = mUserCode;
							CmdConnector.sendRequest(
									CmdCommand.CMD_REBINDING_PHONE, req,
									UserInfo.class, new CmdCallback() {
										@Override
										public void onSuccess(BaseResponse data) {
											Message message = new Message();
											message.what = MSG_RELIVE_SUC;
											message.obj = data;
											getHandler().sendMessage(message);

										}

										@Override
										public void onError(int error, String msg) {
											Message message = new Message();
											message.what = MSG_RELIVE_FAI;
											message.arg1 = error;
											message.obj = msg;
											getHandler().sendMessage(message);
										}
									});
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, true);
		}

	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_RELIVE_SUC:
			// Rebinding ends here: the returned user replaces the stored one and the screen closes
			// without a toast.
			AppImp.getApp().getUS().setUserInfo((UserInfo) msg.obj);
			this.finish();
			break;

		case MSG_RELIVE_FAI:
			handleError(msg.arg1);
			break;

		case MSG_VERIFY_SUC:
			// The flow continues on the reset screen, where the new number gets its own code;
			// finishing here means back does not return to this step.
			startActivity(new Intent(this, BindingResetActivity.class));
			this.finish();
			break;

		// Both failure kinds share handleError; the server message in obj is not shown.
		case MSG_VERIFY_FAI:
			handleError(msg.arg1);
			break;

		case ERROR_REQUEST_CODE:
			// Only code-request failures carry a message that is displayed directly.
			String errorToast = (String) msg.obj;
			getToastTip().showToast(errorToast);
			break;

		}
	}

	private void handleError(int errorCode) {
		// Two network codes share one toast; unlisted codes show the generic request error.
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
		// When the field was prefilled and locked, the code is requested for the bound number.
		if (InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			GetVerifyCodeReq req = new GetVerifyCodeReq();
			req.account = mUserphone;
			CmdConnector.sendRequest(CmdCommand.CMD_GET_VERIFY_CODE, req,
					GetVerifyCodeRsp.class, new CmdCallback() {
						@Override
						public void onSuccess(BaseResponse data) {
						}

						@Override
						public void onError(int result, String msg) {
							Message messsage = new Message();
							messsage.what = ERROR_REQUEST_CODE;
							messsage.arg1 = result;
							messsage.obj = msg;
							BindingVerifyActivity.this.getHandler()
									.sendMessage(messsage);
						}
					});
			// The timer starts as soon as the request is sent, without waiting for a reply: 60000
			// ms in 1000 ms ticks.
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

		@Override
		public void onFinish() { // 计时结束
			btnCode.setClickable(true);
			btnCode.setText(R.string.btn_get_sms_password);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时中
			btnCode.setClickable(false);
			// For example 45800 ms left shows "45s".
			btnCode.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
