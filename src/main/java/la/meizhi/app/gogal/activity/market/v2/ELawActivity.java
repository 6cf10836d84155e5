package la.meizhi.app.gogal.activity.market.v2;

import android.os.Bundle;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

/**
 * The legal guarantee of a purchase, opened from the product page's foot.
 */
public class ELawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_law);
        setTitleText(R.string.goods_e_law_title);
    }
}
