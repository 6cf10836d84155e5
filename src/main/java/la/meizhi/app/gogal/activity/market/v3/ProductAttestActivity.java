/*
 * Lists a product's certification entries on a screen of their own. onCreate sets the layout and
 * title and reads the AttestInfo list from the starting intent. initView then finds the views, and
 * bindData hands the list to a ProductAttestAdapter. Pull-to-refresh is switched off, so the
 * scroll view only scrolls. Tapping the attest_over text closes the screen.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.AttestInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.NoScrollListView;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;

/**
 * 产品认证页
 */
public class ProductAttestActivity extends BaseActivity {

    private PullToRefreshScrollView mAttestScrollView;
    private NoScrollListView mAttestListView;
    private TextView mAttestOver;

    private List<AttestInfo> mAttestInfos;
    private ProductAttestAdapter mAttestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_attest);
        setTitleText("产品认证");
        // The starting intent must carry an ArrayList of AttestInfo under the key
        // AttestInfo.class.toString(). If it is missing the list is null, and the adapter's
        // getCount throws once the list is laid out.
        mAttestInfos = getIntent().getParcelableArrayListExtra(AttestInfo.class.toString());
        initView();
        // bindData uses mAttestListView, so it must follow initView.
        bindData();
    }

    private void initView() {
        mAttestScrollView = (PullToRefreshScrollView) findViewById(R.id.attest_scroll_view);
        // With DISABLED mode, pulling does not trigger a refresh; the view only scrolls its
        // content.
        mAttestScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAttestListView = (NoScrollListView) findViewById(R.id.attest_list_view);

        mAttestOver = (TextView) findViewById(R.id.attest_over);
        mAttestOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the previous screen without setting any result.
                finish();
            }
        });
    }

    private void bindData() {

        mAttestAdapter = new ProductAttestAdapter(this, mAttestInfos);
        mAttestListView.setAdapter(mAttestAdapter);
    }
}
