package la.meizhi.app.gogal.activity.seckill;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshWebView2;
import la.meizhi.app.utils.ShareUtils;

/**
 * 秒杀详情
 */
public class SeckillDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<WebView> {

	private PullToRefreshWebView2 mSeckillWebview;

	private UserProductActivityInfo mActivityInfo;
	private boolean isHost;

	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isLoadOverride = false;
			if (url.contains("mz://product/")) {// 跳转到商品详情
				try {
					int productId = Integer.parseInt(url.replace("mz://product/",
							""));
					ProductInfo product = new ProductInfo();
					product.productId = productId;
					ActivityHelper.showProductDetailPage(SeckillDetailActivity.this,
							product);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				isLoadOverride = true;
			} else {
				// Any other URL gets the default WebViewClient handling.
				isLoadOverride = super.shouldOverrideUrlLoading(view, url);
			}

			return isLoadOverride;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The title bar follows the title of the loaded page.
			setTitleText(view.getTitle());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_seckill_seckill);

		// The activity info must be in the extras under its class-name key; its upaId is read
		// below without a null check.
		mActivityInfo = getIntent().getParcelableExtra(
				UserProductActivityInfo.class.toString());

		isHost =  getIntent().getBooleanExtra(
				"isHost",false);

		setRightBtnBg(R.drawable.ic_share, shareListener);

		String mURL = null;
		// A NETWORK value of 1 selects the test host; any other value selects production.
		if (CmdConnector.NETWORK == 1){
			mURL = "http://test-web.shop.example/app/seckill.html?upaId=" + mActivityInfo.upaId+"&close=true";
		}else {
			mURL = "http://www.shop.example/app/seckill.html?upaId=" + mActivityInfo.upaId+"&close=true";
		}
		initView(mURL);

		bindEvent();
	}

	private void initView(String mURL) {
		mSeckillWebview = (PullToRefreshWebView2) findViewById(R.id.seckill_webview);
		mSeckillWebview.setOnRefreshListener(this);

		WebView view = mSeckillWebview.getRefreshableView();
		// JavaScript is on for the page's scripts, and wide viewport plus overview mode fit the
		// page to the screen width.
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(false);
		view.getSettings().setSupportZoom(true);

		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setSupportMultipleWindows(true);

		// bindEvent, called right after this, installs mWebViewClient in its place.
		view.setWebViewClient(new SampleWebViewClient());
		view.loadUrl(mURL);
	}

	private void bindEvent() {
		mSeckillWebview.getRefreshableView().setWebViewClient(mWebViewClient);
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		// Nothing is reloaded; the refresh indicator is just closed 2000 ms later.
		refreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mSeckillWebview.onRefreshComplete();
			}
		}, 2000);
	}

	private void shareTo() {
		String mURL = null;
		if (CmdConnector.NETWORK == 1){
			// The shared link differs from the viewed page only in close=false.
			mURL = "http://test-web.shop.example/app/seckill.html?upaId=" + mActivityInfo.upaId+"&close=false";
		}else {
			mURL = "http://www.shop.example/app/seckill.html?upaId=" + mActivityInfo.upaId+"&close=false";
		}
		String text = "够格秒杀-精选尖货全场包邮！";
		String title = "爆款低价，每日限时疯抢，百款尖货轮番秒~";
		String imageUrl ="";
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://2130838300");
		ShareEntity shareEntity = new ShareEntity(getString(R.string.app_name),
				title, text, mURL, imageUrl,
				bitmap, 0);
		ShareUtils.showShareView(this, shareEntity, null);
	}

	View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			shareTo();
		}
	};

	/**
	 * WebViewClient that will load URLs in the current WebView.
	 */
	private static class SampleWebViewClient extends WebViewClient {
		/**
		 * Loads every navigation inside this same WebView and reports it as handled, so no other
		 * app is opened.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
