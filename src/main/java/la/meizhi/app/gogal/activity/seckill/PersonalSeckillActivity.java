package la.meizhi.app.gogal.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshWebView2;
import la.meizhi.app.utils.ShareUtils;

public class PersonalSeckillActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<WebView> {
    private PullToRefreshWebView2 mSeckillWebview;
    /**
     * Read from the intent under UserInfo's class name. When it is null, the screen gets no page,
     * no share button and no URLs.
     */
    private UserInfo mSellerInfo;
    private String shareUrl;
    /**
     * Passed unchanged to SeckillDetailActivity, and false when the intent does not carry it.
     */
    private boolean isHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_seckill);

        mSellerInfo = getIntent().getParcelableExtra(UserInfo.class.toString());
        isHost = getIntent().getBooleanExtra("isHost", false);
        // Without a seller only a toast is shown: initView and bindEvent are skipped, so
        // mSeckillWebview stays null and the activity stays open on its empty layout.
        if (mSellerInfo == null) {
            getToastTip().showToast("数据异常，请重试");
        } else {
            setTitleText(mSellerInfo.userName + "进行的活动");
            setRightBtnBg(R.drawable.ic_share, shareListener);
            // CmdConnector.NETWORK equal to 1 selects the first host and any other value the
            // second. Both forms load the same path for mSellerInfo.userId with close=true.
            initView(CmdConnector.NETWORK == 1 ? "http://test-web.shop.example/app/seckillList.html?userId="
                    + mSellerInfo.userId + "&close=true" : "http://www.shop.example/app/seckillList.html?userId="
                    + mSellerInfo.userId + "&close=true");
            shareUrl = CmdConnector.NETWORK == 1 ? "http://test-web.shop.example/app/seckillList.html?userId="
                    + mSellerInfo.userId + "&close=false" : "http://www.shop.example/app/seckillList.html?userId="
                    + mSellerInfo.userId + "&close=false";
            bindEvent();
        }
    }

    private void initView(String url) {

        mSeckillWebview = (PullToRefreshWebView2) findViewById(R.id.seckill_webview);
        // Pulling calls onRefresh below, which does not reload the page.
        mSeckillWebview.setOnRefreshListener(this);

        // 获取WebView, 并设置支持JS
        WebView wv = mSeckillWebview.getRefreshableView();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setSupportMultipleWindows(true);
        // This client is replaced by bindEvent, which onCreate calls right after initView.
        wv.setWebViewClient(new SampleWebViewClient());
        wv.loadUrl(url);
    }

    private void bindEvent() {
        // Must run after initView, because mSeckillWebview is null until then.
        mSeckillWebview.getRefreshableView().setWebViewClient(mWebViewClient);
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isShare = true;
            if (url.contains("mz://product/")) {
                String productId = url.replace("mz://product/", "");
                int proId = Integer.parseInt(productId);
                ProductInfo productInfo = new ProductInfo();
                productInfo.productId = proId;
                ActivityHelper.showProductDetailPage(PersonalSeckillActivity.this, productInfo);
            } else if (url.contains("mz://seckill/")) {
                String temp = url.replace("mz://seckill/", "");
                String seckillId = temp.replace("&close=true", "");
                long upaId = Long.parseLong(seckillId);
                UserProductActivityInfo activityInfo = new UserProductActivityInfo();
                activityInfo.upaId = upaId;

                Intent intent = new Intent(PersonalSeckillActivity.this, SeckillDetailActivity.class);
                intent.putExtra("isHost", isHost);
                intent.putExtra(UserProductActivityInfo.class.toString(), activityInfo);
                startActivity(intent);
            } else {
                // shareUrl is first assigned in onCreate and is assigned again here when the page
                // loads some non-mz URL. The shared link uses close=false.
                shareUrl = CmdConnector.NETWORK == 1 ? "http://test-web.shop.example/app/seckillList.html?userId="
                        + mSellerInfo.userId + "&close=false" : "http://www.shop.example/app/seckillList.html?userId="
                        + mSellerInfo.userId + "&close=false";
                // The base WebViewClient returns false here, so the WebView loads the URL itself.
                isShare = super.shouldOverrideUrlLoading(view, url);
            }

            return isShare;
        }
    };

    /**
     * Loads every requested URL in the same view and reports it as handled, so links stay inside
     * this WebView.
     */
    private static class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newURL) {
            view.loadUrl(newURL);
            return true;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
        // Nothing is reloaded: the refresh indicator just closes 2000 ms after the pull.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSeckillWebview.onRefreshComplete();
            }
        }, 2000);
    }

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareTo();
        }
    };

    private void shareTo() {
        String content = "够格秒杀-精选尖货全场包邮！";
        String title = "爆款低价，每日限时疯抢，百款尖货轮番秒~";
        ShareEntity share = new ShareEntity(getString(R.string.app_name), title,
                content, shareUrl, "", ImageLoader.getInstance().loadImageSync("drawable://2130838300"), 0);
        ShareUtils.showShareView(PersonalSeckillActivity.this, share, null);
    }
}
