/*
 * Shows the distribution edit screen by inflating its layout and setting the title text and title
 * color; it has no other behavior.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.os.Bundle;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

public class DistributionEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_edit);
        setTitleText(getString(R.string.distribution_edit));
        setTitleColor(R.color.order_more_title_bgc);
    }
}
