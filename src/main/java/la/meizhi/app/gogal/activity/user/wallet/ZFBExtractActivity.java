/*
 * Withdrawal form: the user enters an account, a real name and an amount. Each field has its own
 * TextWatcher that sets a completion flag, and refreshSureView enables the confirm button only
 * when all three flags are true. The amount watcher also recomputes the fee label through
 * getCharge. The wallet balance comes from the "walletInfo" parcelable extra and sets both the
 * amount hint and whether the amount field is editable. On confirm, the input is checked again
 * against the balance and the 0.01–1000 range, then account, name and amount are passed to
 * VerifyPayPwdActivity for the password step.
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

import com.sina.weibo.sdk.tools.HideSoftInput;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.ui.BaseActivity;

public class ZFBExtractActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Points at the most recently created screen; assigned in onCreate and cleared in onDestroy.
     */
    public static ZFBExtractActivity instance;
    /**
     * Balance source read from the intent in onCreate; every balance check dereferences it, so the
     * extra has to be present before initView runs.
     */
    private WalletInfo walletInfo;
    private EditText mZfbAccount;
    private EditText mZfbName;
    private EditText mZfbSum;
    private TextView mZfbCharge;
    private Button mZfbSure;
    /**
     * Completion flags, one per field, written by the three watchers and read together by
     * refreshSureView.
     */
    private boolean isAccComplete;
    private boolean isNameComplete;
    private boolean isSumComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfb_extract);
        setTitleText(getString(R.string.extract_zhifubao));
        setTitleColor(R.color.order_more_title_bgc);

        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_zfb_extract));

        // Read before initView because the amount hint and refreshView both need the balance.
        walletInfo = getIntent().getParcelableExtra("walletInfo");

        instance = this;
        initView();
    }

    private void initView() {
        mZfbAccount = (EditText) findViewById(R.id.extract_zfb_account);
        mZfbAccount.addTextChangedListener(accountWatcher);

        mZfbName = (EditText) findViewById(R.id.extract_zfb_name);
        mZfbName.addTextChangedListener(nameWatcher);

        mZfbSum = (EditText) findViewById(R.id.extract_zfb_sum);
        // Numeric keyboard with a decimal point; the filters from InputFilterUtils limit what can
        // be typed further.
        mZfbSum.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL |InputType.TYPE_CLASS_NUMBER);
        mZfbSum.setFilters(InputFilterUtils.getInputFilter());
        // Hint derived from the balance, e.g. balance 20.5 gives a maximum of 19.5 after the
        // 1-unit minimum fee.
        mZfbSum.setHint(getMaxSum());
        mZfbSum.addTextChangedListener(sumWatcher);

        mZfbCharge = (TextView) findViewById(R.id.extract_zfb_limit);
        // Fee label starts at zero and is only recomputed once the amount watcher sees a positive
        // number.
        mZfbCharge.setText("扣除手续费：0.00元（该手续费将从您的钱包中扣除）");

        mZfbSure = (Button) findViewById(R.id.extract_zfb_sure);
        mZfbSure.setOnClickListener(this);

        refreshView();
    }

    public void refreshView(){
        // The amount field is editable only when the balance exceeds 1, the minimum fee; with a
        // balance of 1 or less no amount could also cover the fee.
        if (walletInfo.balance - 1 <= 0){
            mZfbSum.setEnabled(false);
        }else {
            mZfbSum.setEnabled(true);
        }
    }

    public void refreshSureView(){
        // All three fields must be non-empty (amount also positive) before the button is enabled
        // and switched to its active background.
        if (isAccComplete && isNameComplete && isSumComplete){
            mZfbSure.setEnabled(true);
            mZfbSure.setBackgroundResource(R.drawable.btn_recharge_sureable);
        }else {
            mZfbSure.setEnabled(false);
            mZfbSure.setBackgroundResource(R.drawable.btn_recharge_sure);
        }
    }

    public String getMaxSum(){
       // A balance in (0, 1] gives a fixed zero maximum; otherwise the text is balance minus 1,
       // built by string concatenation of the double, so 20.5 shows as 19.5.
       if (walletInfo.balance >0 && walletInfo.balance <= 1){
           return "扣除手续费后最大可提现0.00元";
       }else {
           return "扣除手续费后最大可提现" + (walletInfo.balance - 1) + "元";
       }
    }

    /** Fee is 0.5% of the sum, at least 1 and at most 25. */
    public String getCharge(double sum){
        // Worked values: sum 100 gives 0.5, raised to "1"; sum 1000 gives "5.0"; sum 8000 gives
        // 40, capped to "25". The result is a string, so onClick parses it back to a number.
        if (sum*0.005 < 1){
            return "1";
        }else if (sum *0.005 > 25){
            return "25";
        }else {
            return String.valueOf(sum*0.005);
        }
    }




    TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty account counts as complete; the content is not checked here.
            if (!"".equals(s.toString())){
                isAccComplete = true;
            }else {
                isAccComplete = false;
            }
            refreshSureView();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!"".equals(s.toString())){
                isNameComplete = true;
            }else {
                isNameComplete = false;
            }
            refreshSureView();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher sumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text, a lone dot and text containing a double dot are screened out before
            // parseDouble; in that branch only the flag is cleared and the fee label keeps its
            // previous text. E.g. "12.5" passes and shows fee "1".
            if (!"".equals(s.toString()) && !".".equals(s.toString()) && !s.toString().contains("..")){
                if (Double.parseDouble(s.toString())>0){
                    isSumComplete = true;
                    String charge = getCharge(Double.parseDouble(s.toString()));
                    mZfbCharge.setText("扣除手续费：" + charge + "元（该手续费将从您的钱包中扣除）");

                }else {
                    // A zero amount such as "0" or "0.00" resets the fee label and blocks the
                    // button.
                    mZfbCharge.setText("扣除手续费：0.00元（该手续费将从您的钱包中扣除）");
                    isSumComplete = false;
                }

            }else {
                isSumComplete = false;
            }
            refreshSureView();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.extract_zfb_sure:
                String zfbAccount = mZfbAccount.getText().toString();
                String zfbName = mZfbName.getText().toString();
                String zfbSum = mZfbSum.getText().toString();

                // Fields are checked in order (account, name, amount); only the first missing one
                // is reported.
                if ("".equals(zfbAccount)){
                    getToastTip().showToast("请输入支付宝账号");
                }else if ("".equals(zfbName)){
                    getToastTip().showToast("请输入真实姓名");
                }else if ("".equals(zfbSum)){
                    getToastTip().showToast("请输入提现金额");
                }else{
                    double sum = Double.parseDouble(zfbSum);
                    // The amount plus the fee must fit in the balance. With balance 100 and
                    // sum 90: fee "1", limit 99, accepted. With sum 99.5: limit 99, rejected.
                    if (sum > walletInfo.balance - Double.parseDouble(getCharge(sum))){
                        getToastTip().showToast("钱包可提现余额不足");
                    }else if (sum < 0.01 || sum > 1000){
                        getToastTip().showToast("请输入0.01-1000元提现金额");
                    }else {
                        verifyPayPwd(zfbAccount,zfbName,Double.parseDouble(zfbSum));
                    }

                }


                break;
        }
    }

    public void verifyPayPwd(String zfbAccount, String zfbName,double sum){
        Intent intent = new Intent(this, VerifyPayPwdActivity.class);
        // Amount, account and name travel as extras under these keys; the password screen is
        // started for a result with request code 300.
        intent.putExtra("verify_type",2);
        intent.putExtra("extrict_sum",sum);
        intent.putExtra("extrict_account",zfbAccount);
        intent.putExtra("extrict_name",zfbName);

        startActivityForResult(intent, 300);
    }

   @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this screen, so a newer screen's reference survives
        // an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
