/*
 * Lets the user enter an amount to withdraw from the wallet to the WeChat account passed in the
 * launching intent, showing that account's avatar and nickname and, when a WalletInfo extra is
 * present, the wallet balance. Typing in the amount field enables or disables the confirm button
 * through the text watcher. A click runs verifyParam and, on success, hands the amount, WalletInfo
 * and WXUserInfo to VerifyPayPwdActivity for password verification. The static instance field
 * exposes the live screen to other code and is cleared in onDestroy only while it still points
 * here.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.WXUserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.CircleImageView;

public class WXExtractActivity extends BaseActivity implements View.OnClickListener{
	
	private Bundle bundle;
	
	private WXUserInfo wxUserInfo = null;
	
	public static final String INTENT_WX_USERINFO = "WXUserInfo";

	private CircleImageView mWxPic;

	private TextView mWxName;

	private EditText mWxSum;

	private TextView mWxLimit;

	private Button mWxSure;

	private WalletInfo walletInfo;
	
	public static WXExtractActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_extract);
		setTitleText(getString(R.string.extract_weixin));
		setTitleColor(R.color.order_more_title_bgc);
		HideSoftInput hide = new HideSoftInput(this);
	    hide.setBaseView(findViewById(R.id.base_wx_extract));
	    
	    // Holds the most recently created instance of this screen until it is destroyed.
	    instance = this;
		
		// Both extras are read before initView, which dereferences wxUserInfo without a null
		// check, so the launching intent must carry INTENT_WX_USERINFO; walletInfo may be absent.
		walletInfo = getIntent().getParcelableExtra("walletInfo");
		wxUserInfo = getIntent().getParcelableExtra(INTENT_WX_USERINFO);
		initView();
	}

	private void initView() {
		mWxPic = (CircleImageView) findViewById(R.id.extract_wx_pic);
		
		ImageLoader.getInstance().displayImage(wxUserInfo.headimgurl, mWxPic);
		
		mWxName = (TextView) findViewById(R.id.extract_wx_name);
		mWxName.setText(wxUserInfo.nickname);
		
		mWxSum = (EditText) findViewById(R.id.extract_wx_sum);
		// Allows digits with a decimal point; the filters set on the next line restrict the input
		// further.
		mWxSum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mWxSum.setFilters(InputFilterUtils.getInputFilter());
		mWxSum.addTextChangedListener(watcher);
		
		mWxLimit = (TextView) findViewById(R.id.extract_wx_limit);
		
		mWxSure = (Button) findViewById(R.id.extract_wx_sure);
		mWxSure.setOnClickListener(this);
		
		// refreshView reads walletInfo.balance directly, so it is only reached when the walletInfo
		// extra was supplied.
		if (walletInfo != null) {
			refreshView();
		}
	
	}

	public void refreshView() {
		mWxLimit.setText(getMaxSum());
		// A zero or negative balance locks the amount field so no amount can be entered.
		if (walletInfo.balance <= 0)
			mWxSum.setEnabled(false);
		else
			mWxSum.setEnabled(true);

	}
	
	public String getMaxSum(){
		if(walletInfo.balance > 0 && walletInfo.balance <= 0)
			return "当前钱包可提现金额0.00元";
		// The balance is concatenated as Java formats a double, so a balance of 12.5 gives
		// 当前钱包可提现金额12.5元.
		return "当前钱包可提现金额" + walletInfo.balance + "元";
	}
	
public boolean verifyParam(String extrictSum) {
		
		// Checks run in order: empty input, then the inclusive 0.01 to 1000 range, then the
		// balance, with a toast and false at the first failure. For example, with a balance of 50,
		// 60 passes the range check but fails the balance check. With no walletInfo the balance
		// check is skipped.
		if(extrictSum == null || "".equals(extrictSum)){
			getToastTip().showToast("请输入您要提现的金额");
			return false;
		}
		double extrictMValue = Double.parseDouble(extrictSum);
		if(!(extrictMValue >= 0.01 && extrictMValue <= 1000)){
			getToastTip().showToast("请输入0.01-1000元提现金额");
			return false;
		}
		if(walletInfo != null && extrictMValue > walletInfo.balance){
			getToastTip().showToast("钱包可提现余额不足");
			return false;
		}
		
		return true;
	}
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button is enabled only for non-empty text that parses to at least 1, so 0.5
			// keeps it disabled even though verifyParam alone would accept it.
			if(!"".equals(s.toString()) && Double.parseDouble(s.toString()) >= 1){
				mWxSure.setEnabled(true);
				mWxSure.setBackgroundResource(R.drawable.btn_recharge_sureable);
			}else{
				mWxSure.setEnabled(false);
				mWxSure.setBackgroundResource(R.drawable.btn_recharge_sure);
			}

		}
	};
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.extract_wx_sure:
			// The raw text is validated first and is parsed to a double only after verifyParam
			// accepts it.
			String extrictSum = mWxSum.getText().toString();
			if(verifyParam(extrictSum))
				verifyPayPwd(Double.parseDouble(extrictSum));
			break;

		default:
			break;
		}
	}

	
	public void verifyPayPwd(double extrictSum){
		Intent intent = new Intent(this, VerifyPayPwdActivity.class);
		intent.putExtra("verify_type", 1);
		intent.putExtra("extrict_sum", extrictSum);
		// The amount goes in as a double under extrict_sum, and both entities go in a bundle under
		// the same keys this screen reads in onCreate; 300 is the request code for the result.
		bundle = new Bundle();
		bundle.putParcelable("walletInfo", walletInfo);
		bundle.putParcelable(INTENT_WX_USERINFO, wxUserInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 300);
	}
	

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance created
		// before this one is destroyed keeps its reference.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		default:
			break;
	}
}
}
