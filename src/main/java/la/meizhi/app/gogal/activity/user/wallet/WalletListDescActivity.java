/*
 * Shows a static explanation page for bill flows: it only sets the layout and title, and loads no
 * data.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.os.Bundle;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

/**
 * 账单流水描述详情页面
 */
public class WalletListDescActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list_desc);
        setTitleText(R.string.wallet_desc_title);
    }
}
