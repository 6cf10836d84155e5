/*
 * Signs a user in by phone number and password or through QQ, Weibo or WeChat, then sends the
 * result back to whichever screen opened it. Phone login checks and stores the inputs, then
 * doLogin sends a CMD_LOGIN request. Third-party login runs the SDK flow through AccountService,
 * and LoginListener then hands off to onOpenIdLogin, which builds the same request from the stored
 * access token. Login errors reach handleLoginErr through mHandler, and success reaches handleMsg
 * as SUCCESS_LOGIN, where the caller code in fromWhere decides the result, the next screen and
 * when the activity finishes. Registration screens started for a result come back through
 * onActivityResult.
 */
package la.meizhi.app.gogal.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sina.weibo.sdk.tools.HideSoftInput;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import la.meizhi.app.ErrorCode;
import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.AccessToken;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.qq.QQAccessTokenKeeper;
import la.meizhi.app.auth.qq.QQLoginHandler;
import la.meizhi.app.auth.weibo.WeiboAccessTokenKeeper;
import la.meizhi.app.auth.weibo.WeiboLoginHandler;
import la.meizhi.app.auth.wx.WeixinAccessTokenKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.AccessGoGalToken;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.LoginReq;
import la.meizhi.app.gogal.proto.account.LoginRsp;
import la.meizhi.app.gogal.proto.coupon.ActiveCouponReq;
import la.meizhi.app.gogal.proto.coupon.ActiveCouponRsp;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.gogal.wxapi.WxAppNotInstalledException;
import la.meizhi.app.security.MD5Utils;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.ui.utils.DownloadCompleteReceiver;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public static String TAG = "LoginActivity";


	/**
	 * Message codes; the error message carries the server or network error code as an Integer in
	 * msg.obj.
	 */
	public static final int SUCCESS_LOGIN = 0;
	public static final int ERROR_LOGIN_FAILE = -1;

	/**
	 * Callers put one of the codes below under this key; each is one more than the last, so ME is
	 * 100, HOME_LIST 101, and so on up to PRODUCT_DETAILS at 115.
	 */
	public static String INTENT_EXTRA_FROM = "intent.extra.from";

	public static int INTENT_EXTRA_FROM_ME = 100;// 从我回来
	public static int INTENT_EXTRA_FROM_HOME_LIST = INTENT_EXTRA_FROM_ME + 1;// 从首页回来
	public static int INTENT_EXTRA_FROM_LIVE = INTENT_EXTRA_FROM_HOME_LIST + 1;// 从主播频道回来
	public static int INTENT_EXTRA_FROM_OVER = INTENT_EXTRA_FROM_LIVE + 1;// 从结束页面回来
	public static int INTENT_EXTRA_FROM_HOME_NOTIFY = INTENT_EXTRA_FROM_OVER + 1;// 从首页通知进来
	public static int INTENT_EXTRA_FROM_GOODS_BUY = INTENT_EXTRA_FROM_HOME_NOTIFY + 1;// 直播间购买商品
	public static int INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY = INTENT_EXTRA_FROM_GOODS_BUY + 1;// 商品详情购买商品
	public static int INTENT_EXTRA_FROM_USER_FOLLOW = INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY + 1;// 关注用户
	public static int INTENT_EXTRA_FROM_USER_PARISE = INTENT_EXTRA_FROM_USER_FOLLOW + 1;// 赞直播
	public static int INTENT_EXTRA_FROM_FOLLOWLIST_FOLLOW = INTENT_EXTRA_FROM_USER_PARISE + 1;// 关注用户——关注列表页
	public static int INTENT_EXTRA_FROM_USER_PREVUE = INTENT_EXTRA_FROM_FOLLOWLIST_FOLLOW + 1;// 关注预告
	public static int INTENT_EXTRA_FROM_PREVUELIST_PREVUE = INTENT_EXTRA_FROM_USER_PREVUE + 1;// 关注预告——预告列表页
	public static int INTENT_EXTRA_FROM_LVBREPLAY_FOLLOW = INTENT_EXTRA_FROM_PREVUELIST_PREVUE + 1;// 关注全球直播回放
	public static int INTENT_EXTRA_FROM_USER_PROGRAM_REVIEW = INTENT_EXTRA_FROM_LVBREPLAY_FOLLOW + 1;// 关注全球直播回放列表
	public static int INTENT_EXTRA_FROM_MAIN = INTENT_EXTRA_FROM_USER_PROGRAM_REVIEW + 1;// 活动页面
	public static final int INTENT_EXTRA_FROM_PRODUCT_DETAILS = INTENT_EXTRA_FROM_MAIN + 1;

	/**
	 * Filled by checkInput from the text fields, or by onActivityResult with the details of a
	 * newly registered account.
	 */
	private String mUserphone = "";
	private String mPassword = "";
	private AccountService mAccountSvr;


	private EditText mUserPhoneEditText;
	private EditText mPasswordEditText;

	private Button mButtonLogin;

	private View mFindPwdButton;
	private View mQQLoginButton;
	private View mWeiBoLoginButton;
	private View mWXLoginButton;

	/**
	 * Set from the "frist" extra after registration; when true, a successful login also opens
	 * SuggestedFollowsActivity.
	 */
	private boolean isFrist = false;

	private QQLoginHandler mQQLoginHandler;
	private WeiboLoginHandler mWeiboLoginHandler;
	/**
	 * Set while a QQ or Weibo SDK flow is running and cleared by every LoginListener callback and
	 * by onResume; only onLoginWithWx reads it, to ignore taps while a flow is active.
	 */
	private boolean mLogining = false;

	/**
	 * Stays at -1 when the intent has no INTENT_EXTRA_FROM extra; such a caller gets MainActivity
	 * started after login.
	 */
	private int fromWhere = -1;

	private DownloadCompleteReceiver mCompleteReceiver;

	private static final int REQUEST_RIGIST = 0x1;
	private static final int REQUEST_RIGIST_OTHERS = 0x3;
	/**
	 * 第三方登陆
	 * 1手机登陆
	 * 2QQ登陆
	 * 3微信登陆
	 * 4微博登陆
	 */

	private int mLoginType;
	/**
	 * Created with the activity, so it is bound to the main looper; doLogin's error callback posts
	 * here so the dialog and toasts are handled on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ERROR_LOGIN_FAILE:
					getProgressTip().dismissLoadingDialog();
					handleLoginErr(((Integer) msg.obj).intValue());
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		HideSoftInput hideSoftInput = new HideSoftInput(this);
		hideSoftInput.setBaseView(findViewById(R.id.base_login));
		initViewUI();
		setTitleText("");
		setLeftBtnBg(R.drawable.colse_login_selector);
		hideLine();
		setTitleViewBackground(R.color.white);
		// The account service keeps the login state that doLogin fills in and saves after a
		// successful response.
		mAccountSvr = (AccountService) ((MainAppServiceManager) AppImp.getApp().getAppInterface()).getService("account");
		fromWhere = getIntent().getIntExtra(INTENT_EXTRA_FROM, -1);
	}

	@Override
	protected void onResume() {
		// Clears the flag when the user returns from a third-party screen, so a cancelled or
		// abandoned flow does not block later WeChat taps.
		mLogining = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCompleteReceiver != null)
			unregisterReceiver(mCompleteReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.forgetpwd: {
				findPassWord();
				break;
			}
			case R.id.btn_login: {
				// checkInput reads both text fields into the member strings before onPhoneLogin
				// uses them.
				if (checkInput()) {
					onPhoneLogin();
				}
				break;
			}
			case R.id.txt_register: {
				regist();
				break;
			}
			case R.id.login_with_QQ: {
				onLoginWithQQ();
				break;
			}
			case R.id.login_with_Weibo: {
				onLoginWithWeibo();
				break;
			}
			case R.id.login_with_wx: {
				onLoginWithWx();
				break;
			}
			default:
				break;
		}
	}

	public void onLoginWithQQ() {
		// Without the QQ app the SDK flow is not started and only a toast is shown.
		if (!AppInfoUtils.isQQInstalled(this)) {
			getToastTip().showToast(R.string.qq_not_installed);
			return;
		}

		mLogining = true;
		mLoginType = AccountService.ACCOUNT_TYPE_QQ;
		if (null == mQQLoginHandler) {
			// One handler is kept per activity because onActivityResult forwards SDK results to
			// it.
			mQQLoginHandler = new QQLoginHandler(new LoginListener());
		}
		mAccountSvr.loginWithQQ(this, mQQLoginHandler);
	}

	public void onLoginWithWeibo() {
		mLogining = true;
		mLoginType = AccountService.ACCOUNT_TYPE_WEIBO;
		if (null == mWeiboLoginHandler) {
			mWeiboLoginHandler = new WeiboLoginHandler(this, new LoginListener());
		}
		mAccountSvr.loginWithWeibo(this, mWeiboLoginHandler);
	}

	public void onLoginWithWx() {
		if (mLogining)
			return;

		try {
			// The check throws when the WeChat app is missing; that case shows a toast and returns
			// before any login state changes.
			WXUtil.checkWxInstalled(getAccountService().getWeixinAuthenticator().getWXAPI());
		} catch (WxAppNotInstalledException e) {
			getToastTip().showToast(R.string.wx_not_installed);
			return;
		}
		mLogining = false;
		mLoginType = AccountService.ACCOUNT_TYPE_WX;
		mAccountSvr.loginWithWx(this, new LoginListener());
	}

	/**
	 * Shared by all three third-party flows: success continues with a server login for the given
	 * account type, while errors and cancels only reset the in-progress flag.
	 */
	private class LoginListener implements ILoginListener {

		@Override
		public void onSuccess(int type) {
			mLogining = false;
			onOpenIdLogin(type);
		}

		@Override
		public void onError(int code) {
			mLogining = false;
		}

		@Override
		public void onCancel() {
			mLogining = false;
		}
	}

	/**
	 * The SDK flow has already saved the token, so it is read back from the keeper that matches
	 * the type; an unmatched type or missing token leaves accessToken null and stops with a toast.
	 */
	private void onOpenIdLogin(int type) {
		AccessToken accessToken = null;
		switch (type) {
			case AccountService.ACCOUNT_TYPE_QQ:
				accessToken = QQAccessTokenKeeper.readAccessToken(this);
				break;
			case AccountService.ACCOUNT_TYPE_WX:
				accessToken = WeixinAccessTokenKeeper.readAccessToken(this);
				break;
			case AccountService.ACCOUNT_TYPE_WEIBO:
				accessToken = WeiboAccessTokenKeeper.readAccessToken(this);
				break;
		}

		if (null == accessToken) {
			getToastTip().showToast("第三方验证失败，请重试");
			return;
		}
		final LoginReq req = new LoginReq();
		req.accountType = type;
		// The provider's open ID serves as the account, and the token is sent together with its
		// expiry.
		req.account = accessToken.getOpenId();
		req.token = new AccessGoGalToken(accessToken.getToken(), accessToken.getExpireIn());
		req.wxUnionID = accessToken.getUnionId();
		// Only QQ logins pass true, which makes doLogin also broadcast and finish straight from
		// its callback.
		doLogin(req, type == AccountService.ACCOUNT_TYPE_QQ);
	}

	private void handleLoginErr(int errCode) {
		switch (errCode) {
			case ErrorCode.ERROR_NETWORK_SERVER_ERROR:
			case ErrorCode.ERROR_NETWORK_NOT_CONNECTED:
			case ErrorCode.ERROR_NETWORK_TIMEOUT:
				getToastTip().showToast(R.string.notify_no_network);
				break;

			case ErrorCode.ERROR_SVR_USER_IS_LVB:
				getToastTip().showToast(R.string.login_error_is_lvb);
				break;
			case ErrorCode.ERROR_SVR_ACCOUT_OR_PWD:
			case ErrorCode.ERROR_SVR_USER_NOT_EXIST:
				getToastTip().showToast(R.string.login_error_login_failed);
				break;
			case ErrorCode.ERROR_SVR_OTHERS_NEW_USER:
				// A third-party account the server does not yet know goes to the extra
				// registration screen; phone logins and non-positive types get no message here.
				if (AccountService.ACCOUNT_TYPE_PHONE != mLoginType && mLoginType > 0) {
					registOthers(mLoginType);
				}
				break;
			case ErrorCode.ERROR_SVR_OTHERS_TOKEN:
				getToastTip().showToast(R.string.login_third_token_error);
				break;
			default:
				getToastTip().showToast(R.string.login_error_system);
				break;
		}
	}

	/**
	 * The SUCCESS_LOGIN case is what doLogin posts through getHandler() once the account data has
	 * been saved.
	 */
	@Override
	protected void handleMsg(Message msg) {

		switch (msg.what) {
			case ERROR_LOGIN_FAILE:
				getProgressTip().dismissLoadingDialog();
				handleLoginErr(((Integer) msg.obj).intValue());
				break;

			case SUCCESS_LOGIN:
				getProgressTip().dismissLoadingDialog();

				// Sent as a global broadcast before any caller-specific handling, so listeners
				// learn of the login whatever screen opened this one.
				sendBroadcast(new Intent("intent.receiver.login.success"));

				if (fromWhere == INTENT_EXTRA_FROM_ME) {
					// The "me" screen receives its own code as the result code.
					setResult(INTENT_EXTRA_FROM_ME);
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_HOME_LIST) {
					// The home list is told to refresh its cart through a local broadcast.
					Intent intent = new Intent("android.intent.action.CART_BROADCAST");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_LIVE) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_OVER) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_HOME_NOTIFY) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_GOODS_BUY) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_USER_FOLLOW) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_USER_PARISE) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_FOLLOWLIST_FOLLOW) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_USER_PREVUE) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_PREVUELIST_PREVUE) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_LVBREPLAY_FOLLOW) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_USER_PROGRAM_REVIEW) {
					getToastTip().showToast(R.string.logined);
				} else if (fromWhere == INTENT_EXTRA_FROM_MAIN) {
					// checkHasActive registers the push account and finishes itself
					checkHasActive();
					getToastTip().showToast(R.string.logined);
                    return;
				} else if (fromWhere == INTENT_EXTRA_FROM_PRODUCT_DETAILS) {//from product detail inent
					// The product-details caller receives 115 as its result code.
					setResult(fromWhere);
				}else{
					Intent i = new Intent(LoginActivity.this,MainActivity.class);
					startActivity(i);
				}

				// Runs after doLogin has stored the user id, which the push alias is built from.
				registerXGAccount();

				if (isFrist) {
					skipSuggestedFollows();
				}
				this.finish();
				break;
		}
	}
	/**
	 * Asks the server with entrance type 0 whether to show an activity page. Success stores the
	 * isPaly flag under "showActive" and, when it is 1, stores the activity info as JSON under
	 * "activeInfo"; failure stores 0. Both outcomes register push and close the screen.
	 */
	private void checkHasActive(){
		ActiveCouponReq req = new ActiveCouponReq();
		req.entranceType = 0;
		CmdConnector.sendRequest(CmdCommand.CMD_CHECK_ACTIVE, req, ActiveCouponRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				ActiveCouponRsp rsp = (ActiveCouponRsp) data;
				UserParams.getInstance().setInt("showActive", rsp.isPaly);
				if (rsp.isPaly == 1) {
					UserParams.getInstance().setString("activeInfo", CmdParser.toJsonString(rsp.aec));
				}
				registerXGAccount();
				LoginActivity.this.finish();
			}

			@Override
			public void onError(int errorCode, String errorReason) {
				UserParams.getInstance().setInt("showActive", 0);

				registerXGAccount();
				LoginActivity.this.finish();
			}
		});
	}

	private void registerXGAccount() {
		// The push alias is "xg_push_" followed by the user id, so user 42 registers as
		// "xg_push_42"; only success is logged.
		XGPushManager.registerPush(this.getApplicationContext(), "xg_push_" + String.valueOf(AppImp.getApp().getAS().getUserId()), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(TAG, "注册别名：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}

	/**
	 * The password field is read only once the phone number passes the check, so each invalid
	 * input shows just one toast.
	 */
	private boolean checkInput() {
		boolean checkResult = false;
		mUserphone = mUserPhoneEditText.getText().toString();
		if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			getToastTip().showToast(R.string.error_telephone_number);
		} else {
			mPassword = mPasswordEditText.getText().toString();
			if (!InputCheckUtils.checkPassword(mPassword)) {
				getToastTip().showToast(R.string.error_password_length);
			} else {
				checkResult = true;
			}
		}
		return checkResult;
	}

	/**
	 * Checks the member strings without reading the text fields, so it also works for credentials
	 * that registration sent back through onActivityResult.
	 */
	private boolean checkInputInfo() {
		boolean checkResult = false;
		if (!InputCheckUtils.checkTelephoneNumber(mUserphone)) {
			getToastTip().showToast(R.string.error_telephone_number);
		} else {
			if (!InputCheckUtils.checkPassword(mPassword)) {
				getToastTip().showToast(R.string.error_password_length);
			} else {
				checkResult = true;
			}
		}
		return checkResult;
	}

	private void onPhoneLogin() {
		// Empty credentials return without a toast; this covers a registration result whose extras
		// were missing.
		if (mPassword == null || mPassword.isEmpty()) {
			return;
		}

		if (mUserphone == null || mUserphone.isEmpty()) {
			return;
		}
		if (checkInputInfo()) {
			if (NetworkUtils.hasInternet(this)) {
				// The login type is recorded so handleLoginErr can tell phone errors from
				// third-party errors.
				mLoginType = AccountService.ACCOUNT_TYPE_PHONE;
				LoginReq req = new LoginReq();
				req.account = mUserphone;
				req.accountType = AccountService.ACCOUNT_TYPE_PHONE;

				// The raw password is never placed in the request; only the MD5Utils hex result is
				// sent.
				req.password = MD5Utils.getMD5TwicHexString(mPassword);
				doLogin(req, false);
			} else {
				getToastTip().showToast(R.string.notify_no_network);
			}
		}
	}

	private void doLogin(LoginReq req, boolean isLoginValid) {

		// The account name is stored before the request, so it is already set when the response
		// arrives.
		mAccountSvr.setUserAccount(req.account);
		getProgressTip().showLoadingDialog(getString(R.string.login));
		CmdConnector.sendRequest(CmdCommand.CMD_LOGIN, req, LoginRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				Log.v(TAG, "login success");
				LoginRsp rsp = (LoginRsp) data;

				mAccountSvr.setUerId(rsp.user.userId);
				mAccountSvr.setTlsSign(rsp.tlsSig);
				mAccountSvr.setUserToken(rsp.userToken);
				mAccountSvr.setUserSecret(rsp.userSecret);

				// The account type comes from the request and not from the response, and
				// saveToFile then persists all the fields set above.
				mAccountSvr.setAccountType(req.accountType);
				mAccountSvr.setUserPhone(rsp.user.phoneNum);
				mAccountSvr.setUserHasPwd(rsp.user.isHavePwd);
				mAccountSvr.saveToFile();

				AppImp.getApp().getUS().setUserInfo(rsp.user);
				// The activity's handler delivers this to handleMsg, which handles navigation and
				// finishing.
				getHandler().sendEmptyMessage(SUCCESS_LOGIN);
				if (isLoginValid) {

					// The QQ path broadcasts and finishes here as well, in addition to what
					// handleMsg does.
					LoginActivity.this.sendBroadcast(new Intent("intent.receiver.login.success"));

					LoginActivity.this.finish();
				}
			}

			@Override
			public void onError(int errorCode, String errorReason) {
				Log.e(TAG, "login error: " + errorCode + "; " + errorReason + " loginType:" + mLoginType);
				// The error code is boxed into msg.obj, and mHandler unboxes it for
				// handleLoginErr.
				mHandler.obtainMessage(ERROR_LOGIN_FAILE, Integer.valueOf(errorCode)).sendToTarget();
			}
		});
	}

    /*
       * 第三方首次登录注册
       */
	private void registOthers(int type) {
		// The static flag stops a second registration screen from opening while one is already
		// showing; it is set before the launch.
		if (RegistOthersActivity.sIsShowing) {
			Log.e(TAG, "registOthering");
			return;
		} else {
			RegistOthersActivity.sIsShowing = true;
		}
		Intent intent = new Intent();
		// Tells the registration screen which provider the account came from; it returns the type
		// so onOpenIdLogin can retry.
		intent.putExtra("user_type", mLoginType);
		intent.setClass(LoginActivity.this, RegistOthersActivity.class);
		startActivityForResult(intent, REQUEST_RIGIST_OTHERS);
	}

	/*
     * 找回密码
     */
	private void findPassWord() {
		Intent intent = new Intent();
		intent.setClass(this, FindPasswordActivity.class);
		startActivity(intent);
		LoginActivity.this.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
	}

	/*
     * 注册
     */
	private void regist() {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		// The result comes back to onActivityResult as REQUEST_RIGIST.
		startActivityForResult(intent, REQUEST_RIGIST);
		LoginActivity.this.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_FIRST_USER from either registration screen closes this one with no login.
		if (RESULT_FIRST_USER == resultCode
				&& (requestCode == REQUEST_RIGIST || requestCode == REQUEST_RIGIST_OTHERS)) {
			finish();
		} else if (RESULT_OK == resultCode && requestCode == REQUEST_RIGIST) {
			getToastTip().showToast(R.string.regist_success);
			// After a successful phone registration the returned credentials are logged in right
			// away; onPhoneLogin checks them again through checkInputInfo.
			mUserphone = data.getStringExtra("name");
			mPassword = data.getStringExtra("password");
			isFrist = data.getBooleanExtra("frist", false);
			onPhoneLogin();
		} else if (resultCode == RESULT_OK
				&& requestCode == REQUEST_RIGIST_OTHERS) {
			// After third-party registration the login is retried with the returned type, using
			// the token that is still stored.
			int userType = data.getIntExtra("user_type", -1);
			onOpenIdLogin(userType);
		} else {
			// Other results belong to the QQ or Weibo SDK, so they are passed to the handlers that
			// exist, letting those flows reach LoginListener.
			if (null != mQQLoginHandler) {
				mQQLoginHandler.onActivityResult(requestCode, resultCode, data);
			}
			if (null != mWeiboLoginHandler) {
				mWeiboLoginHandler.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Binds the text fields and registers this activity as the click listener for every button
	 * that onClick handles.
	 */
	private void initViewUI() {
		mUserPhoneEditText = (EditText) findViewById(R.id.login_account);
		mPasswordEditText = (EditText) findViewById(R.id.login_password);

		mButtonLogin = (Button) findViewById(R.id.btn_login);
		mButtonLogin.setOnClickListener(this);

		findViewById(R.id.txt_register).setOnClickListener(this);

		mQQLoginButton = findViewById(R.id.login_with_QQ);
		mQQLoginButton.setOnClickListener(this);

		mWeiBoLoginButton = findViewById(R.id.login_with_Weibo);
		mWeiBoLoginButton.setOnClickListener(this);

		mWXLoginButton = findViewById(R.id.login_with_wx);
		mWXLoginButton.setOnClickListener(this);

		mFindPwdButton = findViewById(R.id.forgetpwd);
		mFindPwdButton.setOnClickListener(this);
	}

	/**
	 * Opened only for newly registered users, just before the login screen finishes.
	 */
	private void skipSuggestedFollows() {
		Intent intent = new Intent(this, SuggestedFollowsActivity.class);
		startActivity(intent);
	}
}
