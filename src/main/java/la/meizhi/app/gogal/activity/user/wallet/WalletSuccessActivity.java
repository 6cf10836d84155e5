/*
 * Confirms a completed recharge or a submitted withdrawal. The pay_type extra picks the title and
 * text: 0 means recharge, and any other value means withdrawal, which also reads extract_type and
 * shows an extra statement. Pressing the button closes the screens of that flow through their
 * static instance fields, each with a success result code, and then closes this screen.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

/**
 * 充值/提现成功界面
 */
public class WalletSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button skip;

    private TextView mSuccessMsg;
    private TextView mSuccessGogalu;

    /**
     * payType is 0 for recharge and otherwise withdrawal. extractType 1 or 2 selects the WX or ZFB
     * extraction screen to close.
     */
    private int payType;
    private int extractType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        setTitleColor(R.color.order_more_title_bgc);
        payType = getIntent().getIntExtra("pay_type", 0);

        if (payType == 0) {
            setTitleText(getString(R.string.app_recharge_success));
        } else {
            setTitleText(getString(R.string.app_extract_success));
            extractType = getIntent().getIntExtra("extract_type", 0);
        }

        initView();
    }

    private void initView() {
        skip = (Button) findViewById(R.id.success_sure);
        skip.setOnClickListener(this);
        mSuccessMsg = (TextView) findViewById(R.id.success_msg);
        mSuccessGogalu = (TextView) findViewById(R.id.success_statement);

        if (payType == 0) {
            mSuccessMsg.setText("充值成功");
            mSuccessGogalu.setVisibility(View.GONE);
        } else {
            mSuccessMsg.setText("提现申请已提交");
            mSuccessGogalu.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {

        // For a recharge only RechargeActivity is closed. For payType 1 the withdrawal,
        // extraction-channel and pay-password screens are closed. Any other payType is shown as a
        // withdrawal but closes only this screen.
        if (payType == 0) {
            RechargeActivity.instance.setResult(WalletHomeActivity.CODE_PAY_SUCCESS);
            RechargeActivity.instance.finish();
        } else if (payType == 1) {
            ExtractActivity.instance.setResult(WalletHomeActivity.CODE_EXTRACT_SUCCESS);
            ExtractActivity.instance.finish();

            // An extractType of 0, the default, closes no extraction-channel screen.
            if (extractType == 1) {
                WXExtractActivity.instance.setResult(WalletHomeActivity.CODE_EXTRACT_SUCCESS);
                WXExtractActivity.instance.finish();
            } else if (extractType == 2) {
                ZFBExtractActivity.instance.setResult(WalletHomeActivity.CODE_EXTRACT_SUCCESS);
                ZFBExtractActivity.instance.finish();
            }

            VerifyPayPwdActivity.instance.setResult(WalletHomeActivity.CODE_EXTRACT_SUCCESS);
            VerifyPayPwdActivity.instance.finish();
        }

        // Runs in every case, after the earlier screens are finished.
        finish();
    }
}
