/*
 * Shows the signed-in user's wallet: the balance, the amount waiting to be credited, and a
 * withdraw button whose state depends on both the balance and whether a withdrawal was already
 * made today. onCreate fires two independent server requests. Their callbacks post messages to the
 * activity handler, and handleMsg stores the results in userBalance and withdrawed before
 * redrawing. Buttons open the recharge, withdraw and password screens for a result, and each of
 * the three known result codes reloads the user info and repeats both requests. A sliding drawer
 * holding the rules is toggled by the rule link and by its close icon.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.wallet.GetTodayIsWithdrawedRes;
import la.meizhi.app.gogal.proto.wallet.GetUserBalance;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.TextUtils;

public class WalletHomeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mWalletBalance;
	
	private TextView mWalletEntry;
	
	private TextView mWalletRecharge;
	
	private TextView mWalletExtract;
	
	private TextView mWalletEditPsd;
	
	private TextView mWalletWarn;
	
	private TextView mWalletRule;
	
	private SlidingDrawer mSlidingDrawer;
	
	private LinearLayout mSlidingHandler;
	
	private ImageView mSlidingClose;
	
	private UserInfo userInfo;
	
	/**
	 * Per refreshExtractView, 0 means no withdrawal yet today and 1 means already withdrawn today.
	 * It stays -1 until the first reply arrives.
	 */
	private int withdrawed = -1;
	
	private WalletInfo userBalance;
	
	private Intent intent;
	
	public static final String BUNDLE_WALLET_INFO = "walletInfo";
	
	public static final int MSG_USERINFO_BALANCE_SUCCESS = 101;		
	public static final int MSG_USERINFO_BALANCE_FAIL = 102;
	public static final int MSG_RACHRAGE_PAY = 103;
	public static final int MSG_WITHDRAWED_SUCCESS = 104;		
	public static final int MSG_WITHDRAWED_FAIL = 105;
	
	public static final int CODE_MODIFY_PWD = 100;//设置密码
	
	public static final int CODE_PAY_SUCCESS = 200;
	
	public static final int CODE_EXTRACT_SUCCESS = 300;//微信提现
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_home);
		setTitleText(getString(R.string.app_wallet));
		setTitleColor(R.color.order_more_title_bgc);
		setRightTextBtn(getString(R.string.wallet_record), R.color.c555555, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shuts the drawer if it is open before the record list is opened.
				if(mSlidingDrawer.isOpened())
					mSlidingDrawer.close();
				startActivity(new Intent(WalletHomeActivity.this, WalletListActivity.class));
			}
		});
		
		// userInfo comes from the app's user session and is read again in onActivityResult,
		// because isHavePwd decides both the password label and where the withdraw button leads.
		userInfo = AppImp.getApp().getUS().getUserInfo();
		
		initView();
		
		// The two requests run in parallel and may answer in either order; handleMsg and
		// refreshExtractView handle both orders.
		getUserBalance();
		
		getTodayIsWithdrawed();
		
	}

	private void initView() {
		
		mWalletBalance = (TextView) findViewById(R.id.wallet_balance);
		
		mWalletEntry = (TextView) findViewById(R.id.wallet_enter);
		
		mWalletRule = (TextView) findViewById(R.id.wallet_rule);
		
		mWalletRecharge = (TextView) findViewById(R.id.wallet_recharge);
		// The recharge entry is hidden but keeps its click listener; INVISIBLE still reserves its
		// space in the layout.
		mWalletRecharge.setVisibility(View.INVISIBLE);
		
		mWalletExtract = (TextView) findViewById(R.id.wallet_extract);
		
		mWalletWarn = (TextView) findViewById(R.id.wallet_warn);
		
		mWalletEditPsd = (TextView) findViewById(R.id.wallet_edit_psd);
		
		mWalletRule.setOnClickListener(this);
		mWalletRecharge.setOnClickListener(this);
		mWalletExtract.setOnClickListener(this);
		mWalletEditPsd.setOnClickListener(this);
		
		mSlidingHandler = (LinearLayout) findViewById(R.id.sliding_handler);
		mSlidingClose = (ImageView) findViewById(R.id.sliding_close);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
		// Opening shows the handler strip and the close icon and makes the icon clickable; closing
		// hides both with GONE, so they take no space.
		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				mSlidingClose.setClickable(true);
				mSlidingHandler.setVisibility(View.VISIBLE);
				mSlidingClose.setVisibility(View.VISIBLE);
			}
		});
		mSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				mSlidingHandler.setVisibility(View.GONE);
				mSlidingClose.setVisibility(View.GONE);
			}
		});
		mSlidingClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSlidingDrawer.animateToggle();
			}
		});
		
		
	}

	public void refreshView(WalletInfo userBalance) {
		
		// Only an exactly zero balance uses the fixed zero string; any other value, including
		// negatives, is formatted through MathUtils.double2String.
		if(userBalance.balance == 0)
			mWalletBalance.setText(getString(R.string.app_cny) + getString(R.string.wallet_zero));
		else
			mWalletBalance.setText(getString(R.string.app_cny) + MathUtils.double2String(userBalance.balance));
		if(userBalance.notInBalance > 0){
			String notInBalance = MathUtils.double2String(userBalance.notInBalance);
			// The coloured span runs from index 2, the ¥ sign, to 3 + length, just past the
			// amount; for 12.50 the text is 尚有¥12.50等待入账 and the span is 2 to 8.
			TextUtils.setColourfulText(this, "尚有¥" + notInBalance + "等待入账", 2, 3 + notInBalance.length(), mWalletEntry);
		}else{
			TextUtils.setColourfulText(this, getString(R.string.wallet_none_post), 2, 7, mWalletEntry);
		}
		// An isHavePwd value other than 1 or 0 leaves the label as the layout set it.
		if(userInfo.isHavePwd == 1)
			mWalletEditPsd.setText(R.string.wallet_modify_pwd);
		else if(userInfo.isHavePwd == 0)
			mWalletEditPsd.setText(R.string.wallet_setting_pwd);
		
	}
	
	/**
	 * 
	 * @param withDrawed 0代表今天没有提现过，1代表今天提现过了
	 */
	private void refreshExtractView(int withDrawed) {
		// Does nothing until the balance has arrived. With a balance of at least 1, the button
		// follows withDrawed: 0 enables it, 1 disables it, and the initial -1 leaves it unchanged
		// until the other reply comes. A balance below 1, such as 0.8, disables it with the
		// minimum-amount warning whatever withDrawed holds.
		if(userBalance != null){
			if(userBalance.balance >= 1){
				if(withDrawed == 0) {
					mWalletExtract.setEnabled(true);
					mWalletExtract.setBackgroundResource(R.drawable.btn_wallet_extract);
					mWalletWarn.setText(getString(R.string.wallet_extrat_1000));
				}else if(withDrawed == 1) {
					mWalletExtract.setEnabled(false);
					mWalletExtract.setBackgroundResource(R.drawable.btn_recharge_sure);
					mWalletWarn.setText(R.string.wallet_extrated);
				}
			}else{
				mWalletExtract.setEnabled(false);
				mWalletExtract.setBackgroundResource(R.drawable.btn_recharge_sure);
				mWalletWarn.setText("最小可提现金额为1元");
			}
		}
		
	}
	public void getUserBalance() {
		
		BaseRequest req = new BaseRequest();
		// On success the WalletInfo in the response's rsp is posted to the handler, so the views
		// are updated in handleMsg and not directly in the network callback.
		CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_BALANCE, req, GetUserBalance.class,
				new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						GetUserBalance userBalance = (GetUserBalance) data;
						getHandler()
								.obtainMessage(MSG_USERINFO_BALANCE_SUCCESS, 0, 0,
										userBalance.rsp).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						// Failures carry the error code in arg1 and the message text in obj;
						// handleMsg only logs them.
						Message messsage = new Message();
						messsage.what = MSG_USERINFO_BALANCE_FAIL;
						messsage.arg1 = error;
						messsage.obj = msg;
						getHandler().sendMessage(messsage);
					}
				});
	}
	
	public void getTodayIsWithdrawed(){
		BaseRequest req = new BaseRequest();
		CmdConnector.sendRequest(CmdCommand.CMD_GET_TODAY_WITHDRAWED, req, GetTodayIsWithdrawedRes.class,
				new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						GetTodayIsWithdrawedRes res = (GetTodayIsWithdrawedRes) data;
						// isWithdrawed is posted as obj, and handleMsg casts it to Integer.
						getHandler()
								.obtainMessage(MSG_WITHDRAWED_SUCCESS, 0, 0,
										res.isWithdrawed).sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						Message messsage = new Message();
						messsage.what = MSG_WITHDRAWED_FAIL;
						messsage.arg1 = error;
						messsage.obj = msg;
						getHandler().sendMessage(messsage);
					}
				});
		
	}
	@Override
	protected void handleMsg(Message msg) {		
		super.handleMsg(msg);
		switch (msg.what) {
			case MSG_USERINFO_BALANCE_SUCCESS:				
				// Stored before redrawing so that refreshExtractView and a later withdraw click
				// see it; the stored withdrawed, possibly still -1, is then applied to the extract
				// button.
				userBalance = (WalletInfo) msg.obj;				
				if (userBalance!=null) {
					refreshView(userBalance);
					refreshExtractView(withdrawed);
				} else {
					Log.e("sos", "UserInfo is null");
				}
				break;
			case MSG_USERINFO_BALANCE_FAIL:
				Log.e("sos", CmdCommand.CMD_GET_USER_BALANCE + " error  ");
				break;
			case MSG_WITHDRAWED_SUCCESS:
				// Saved so that a balance reply arriving later redraws the extract button with
				// this value; if the balance has not arrived yet, refreshExtractView does nothing.
				withdrawed = (Integer) msg.obj;
				refreshExtractView(withdrawed);
				break;
			case MSG_WITHDRAWED_FAIL:
				Log.e("sos", CmdCommand.CMD_GET_TODAY_WITHDRAWED + " error  ");
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("sos", "resultCode:" + resultCode);
		// Switches on resultCode, not requestCode, so a returning screen triggers a reload only by
		// setting one of these three codes; any other result, including a cancel, changes nothing.
		switch (resultCode) {
		case CODE_MODIFY_PWD:
			userInfo = AppImp.getApp().getUS().getUserInfo();
			getUserBalance();
			getTodayIsWithdrawed();
			break;
		case CODE_PAY_SUCCESS:
			userInfo = AppImp.getApp().getUS().getUserInfo();
			getUserBalance();
			getTodayIsWithdrawed();
			break;
			
		case CODE_EXTRACT_SUCCESS:
			userInfo = AppImp.getApp().getUS().getUserInfo();
			getUserBalance();
			getTodayIsWithdrawed();
			break;
			
		default:
			break;
	}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.wallet_rule:
			if(mSlidingDrawer.isOpened())
				mSlidingDrawer.close();
			else
				mSlidingDrawer.open();
			break;
		case R.id.wallet_recharge:
			intent = new Intent(this, RechargeActivity.class);
			startActivityForResult(intent, CODE_PAY_SUCCESS);
			break;
		case R.id.wallet_extract:
			// Without a payment password the withdraw button leads to password setup instead, and
			// the CODE_MODIFY_PWD result reloads userInfo and both requests.
			if(userInfo.isHavePwd == 1){
				intent = new Intent(this, ExtractActivity.class);
				Bundle bundle = new Bundle();
				// userBalance is still null if no balance reply has arrived yet, and in that case
				// ExtractActivity receives no wallet data.
				bundle.putParcelable(BUNDLE_WALLET_INFO, userBalance);
				intent.putExtras(bundle);
				startActivityForResult(intent, CODE_EXTRACT_SUCCESS);
			}
			else{
				intent = new Intent(this, WalletPsdActivity.class);
				intent.putExtra("disposeType", 1);//表示设置密码
				startActivityForResult(intent, CODE_MODIFY_PWD);
			}
			break;
		case R.id.wallet_edit_psd:
			// With isHavePwd 1 the current password is verified first, and with 0 a new one is
			// set; any other value does nothing.
			if(userInfo.isHavePwd == 1){
				intent = new Intent(this, WalletVerifyPsdActivity.class);
				intent.putExtra("disposeType", 2);//表示验证
				startActivityForResult(intent, CODE_MODIFY_PWD);
			}
			else if(userInfo.isHavePwd == 0){
				intent = new Intent(this, WalletPsdActivity.class);
				intent.putExtra("disposeType", 1);//表示设置密码
				startActivityForResult(intent, CODE_MODIFY_PWD);
			}
			break;
		default:
			break;
		}
		
	}
	
	
}
