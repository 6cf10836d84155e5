package la.meizhi.app.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.CommonActivity;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.share.imp.ShareUrlHorWindow;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ObjectUtils;
import la.meizhi.app.utils.ReflectHelper;
import la.meizhi.app.utils.ShareUtils;

/**
 * Relies on BaseActivity for getHandler, handleMsg, the title-bar setters, setRightBtnBg and the
 * toast helper.
 */
public class TBSWebActivity extends BaseActivity {
    private static final String TAG = "TBSWebActivity";
    /**
     * Extra and saved-state keys. SYS_MSG_TYPE picks the branch in onCreate and defaults to 0 when
     * no source carries it. On the -1 and default paths, SYS_MSG_URI and SYS_MSG_NAME are read
     * from the intent.
     */
    public static final String SYS_MSG_NAME = "sys_msg_name";
    public static final String SYS_MSG_URI = "sys_msg_uri";
    /**
     * Read in finish to choose a slide-down exit instead of a slide-right one.
     */
    public static final String SYS_MSG_PUSH_DOWN = "sys_msg_push_down";
    public static final String SYS_MSG_DATA = "sys_msg_data";
    public static final String SYS_MSG_TYPE = "sys_msg_type";
    /**
     * Cast from the layout view. It is detached, destroyed and set to null in onDestroy.
     */
    protected X5WebView mWebView;
    /**
     * The container that onDestroy removes the web view from before destroying it.
     */
    private ViewGroup mWebViewParent;
    /**
     * The address being shown. shouldOverrideUrlLoading replaces it with each link it loads, and
     * doUpdateVisitedHistory compares against it.
     */
    private String mUri;
    /**
     * The fallback title, used when the page reports an empty title. It is saved with the instance
     * state only when non-empty.
     */
    private String mName;
    private static final String KEY_URL = "shareUrl";
    private static final String KEY_IMG = "shareImg";
    private static final String KEY_MSG = "shareMsg";
    private static final String KEY_CLOSE = "close";
    /**
     * The query arguments of mUri, filled by WebUtils.parseUrlArgs. On the default path an empty
     * map means no share button is shown.
     */
    private Map<String, String> mUrlData = new HashMap<String, String>();
    /**
     * Read by onShare, which shows nothing while this is null.
     */
    private String shareUrl;
    /**
     * The last title taken from the page or from mName, passed as the title to ShareUrlHorWindow.
     */
    private String mTitle;

    /**
     * Taken from BannerObjInfo when one is present, otherwise from the SYS_MSG_TYPE int. A value
     * of -1 selects a plain titled page with no share button.
     */
    private int type;
    private Intent mIntent;
    private BannerObjInfo bannerObjInfo = null;
    private CommonActivity commonActivity = null;
    private ActivityEntranceCfg entranceCfg = null;
    /**
     * When non-null, onReceivedTitle casts it to ActivityEntranceCfg and uses its shareTitle.
     */
    private Object object;

    // handler messages
    protected static final int TIME_OUT_MSG = 1;
    /**
     * Both the finish and error messages remove any pending TIME_OUT_MSG.
     */
    protected static final int LOAD_FINISH_MSG = 2;
    protected static final int LOAD_ERROR_MSG = 3;
    /**
     * handleMsg answers this message by calling finish.
     */
    private static final int CLOSE_ACTIVITY_MSG = 6;
    /**
     * Milliseconds: 10000 means loading is stopped 10 seconds after loadUrl unless a finish or
     * error message arrives first.
     */
    private static final int TIMEOUT = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_web);
        mWebView = (X5WebView) findViewById(R.id.webview_tbs);
        mWebViewParent = (ViewGroup) findViewById(R.id.container_webview_tbs);

        // Only logs whether the X5 core extension or the system web core is active.
        if (mWebView.getX5WebViewExtension() != null) {
            Log.i(TAG, "X5  Core:" + QbSdk.getTbsVersion(this));
        } else {
            Log.i(TAG, "Sys  Core.");
        }
        // Settings must be applied before any branch below calls loadUrl.
        setWebSettings();
        // Saved state is used in preference to the intent, so a recreated screen rebuilds the same
        // page. A BannerObjInfo's type overrides the stored int.
        if (savedInstanceState != null) {
            bannerObjInfo = savedInstanceState.getParcelable(BannerObjInfo.class.toString());
            if (bannerObjInfo != null) {
                type = bannerObjInfo.type;
            } else {
                type = savedInstanceState.getInt(SYS_MSG_TYPE, 0);
            }
        } else {
            bannerObjInfo = getIntent().getParcelableExtra(BannerObjInfo.class.toString());
            if (bannerObjInfo != null) {
                type = bannerObjInfo.type;
            } else {
                type = getIntent().getIntExtra(SYS_MSG_TYPE, 0);
            }
        }

        // The activity branch reads commonActivity and bannerObjInfo again from the same source
        // that supplied the type.
        if (type == BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY) {
            if (savedInstanceState != null) {
                commonActivity = savedInstanceState.getParcelable(CommonActivity.class.toString());
                bannerObjInfo = savedInstanceState.getParcelable(BannerObjInfo.class.toString());
            } else {
                commonActivity = getIntent().getParcelableExtra(CommonActivity.class.toString());
                bannerObjInfo = getIntent().getParcelableExtra(BannerObjInfo.class.toString());
            }
            // A null commonActivity or an empty url ends at the toast below, and nothing is
            // loaded.
            mUri = commonActivity != null ? commonActivity.url : null;
            if (ObjectUtils.isNotEmpty(mUri)) {
                if (!mUri.contains("?")) {
                    mUri = commonActivity.url + "?&" + KEY_CLOSE + "=true";
                } else {
                    mUri = commonActivity.url + "&" + KEY_CLOSE + "=true";
                }
                // An address without the substring "http" is replaced by a fixed home address, so
                // the web view is not pointed at it.
                if (!mUri.contains("http")) {
                    mUri = "http://www.webhome.example/";
                }
                // The arguments are parsed before loading, although this branch's share button
                // uses commonActivity rather than mUrlData.
                WebUtils.parseUrlArgs(mUrlData, mUri);
                loadUrl();
                setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommonShare(bannerObjInfo, commonActivity);
                    }
                });
            } else {
                getToastTip().showToast("数据异常，请退出重试");
            }

        } else if (type == BannerObjInfo.BANNER_OBJ_TYPE_TOPIC) {
            mUri = bannerObjInfo.url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&" + KEY_CLOSE + "=true";
            if (!mUri.contains("http")) {
                mUri = "http://www.webhome.example/";
            }
            WebUtils.parseUrlArgs(mUrlData, mUri);
            loadUrl();
            setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicShare(bannerObjInfo);
                }
            });
        } else if (type == BannerObjInfo.BANNER_OBJ_TYPE_AWARD) {
            if (savedInstanceState != null) {
                entranceCfg = savedInstanceState.getParcelable(ActivityEntranceCfg.class.toString());
            } else {
                entranceCfg = getIntent().getParcelableExtra(ActivityEntranceCfg.class.toString());
            }
            mUri = entranceCfg.url + "activityId=" + entranceCfg.activityId + "&userId=" + AppImp.getApp().getAS().getUserId() + "&" + KEY_CLOSE + "=true";
            if (!mUri.contains("http")) {
                mUri = "http://www.webhome.example/";
            }
            WebUtils.parseUrlArgs(mUrlData, mUri);
            loadUrl();
            setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareActivities(entranceCfg);
                }
            });
        } else {
            // Here the address and title come straight from the extras, with no argument parsing,
            // no "http" check and no share button.
            if (type == -1) {
                mUri = getIntent().getStringExtra(SYS_MSG_URI);
                String title = getIntent().getStringExtra(SYS_MSG_NAME);
                setTitleText(title);
                loadUrl();
            } else {
                // For any other type, a share button appears only if the page address carries a
                // non-blank shareUrl argument.
                mUri = getIntent().getStringExtra(SYS_MSG_URI);
                WebUtils.parseUrlArgs(mUrlData, mUri);
                setRightButton();
                loadUrl();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE); // web缓存多大
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The contains check appends " gogal" to the user agent only once.
        if (!webSetting.getUserAgentString().contains(" gogal")) {
            webSetting.setUserAgentString(webSetting.getUserAgentString() + " gogal");
        }
        mWebView.getView().setClickable(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Strings are stored only when non-empty. The three parcelables are stored even when null,
        // keyed by their class's toString() to match the reads in onCreate.
        if (mUri != null && !mUri.isEmpty()) {
            outState.putString(SYS_MSG_URI, mUri);
        }
        if (mName != null && !mName.isEmpty()) {
            outState.putString(SYS_MSG_NAME, mName);
        }
        // what onCreate reads back when the screen is made again
        outState.putInt(SYS_MSG_TYPE, type);
        outState.putParcelable(BannerObjInfo.class.toString(), bannerObjInfo);
        outState.putParcelable(CommonActivity.class.toString(), commonActivity);
        outState.putParcelable(ActivityEntranceCfg.class.toString(), entranceCfg);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 11 and later the public onPause is called; on older versions ReflectHelper
        // invokes the hidden method by name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        } else {
            ReflectHelper.callHideMethod(mWebView, "onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: a direct call on API 11 and later, reflection below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        } else {
            ReflectHelper.callHideMethod(mWebView, "onResume");
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The view is detached from its parent and its children cleared before destroy. Any
            // exception is swallowed so that super.onDestroy still runs.
            mWebView.setVisibility(View.GONE);
            mWebViewParent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    protected void setRightButton() {
        // An empty map or a blank shareUrl leaves the right button unset.
        if (mUrlData.size() != 0) {
            if (mUrlData.get(KEY_URL) != null && !mUrlData.get(KEY_URL).trim().isEmpty()) {
                setRightBtnBg(R.drawable.btn_share_gray_selector, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShareUrl();
                    }
                });
            }
        }
    }

    private void onShareUrl() {
        if (mUrlData.size() != 0) {
            // Builds a bottom sheet from the page's own shareUrl, shareImg and shareMsg arguments
            // plus mTitle, sliding up from the bottom edge.
            String url = mUrlData.get(KEY_URL).trim();
            if (url != null && url.length() != 0) {
                ShareUrlHorWindow window = new ShareUrlHorWindow(
                        this, url, null, null, mUrlData.get(KEY_IMG), mTitle, mUrlData.get(KEY_MSG));
                window.setContentViewEnterAnimation(R.anim.push_up_bottom);
                window.setContentViewExitAnimation(R.anim.push_down_bottom);
                window.showAtLocation(Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * 加载网络地址
     */
    private void loadUrl() {
        // The page title wins, then a non-blank mName, then the app name; in the app-name case
        // mTitle keeps its previous value. A set object then overrides the shown title with its
        // shareTitle.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null && !title.isEmpty()) {
                    setTitleText(title);
                    mTitle = title;
                } else if (mName != null && !mName.trim().isEmpty()) {
                    setTitleText(mName);
                    mTitle = mName;
                } else {
                    setTitleText(com.daasuu.ei.R.string.app_name);
                }

                if (object != null) {
                    ActivityEntranceCfg entranceCfg = (ActivityEntranceCfg) object;
                    setTitleText(entranceCfg.shareTitle);
                    if (entranceCfg.activityType == ActivityEntranceCfg.ACTIVITY_TYPE_VISIT_AWARD) {
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogTool.logK("---->" + url);
                if (url.toLowerCase().startsWith("mz://close")) {
                    getHandler().sendEmptyMessage(CLOSE_ACTIVITY_MSG);
                } else if (url.contains("mz://openAppShareView")) {
                    if (type == BannerObjInfo.BANNER_OBJ_TYPE_AWARD) {
                        shareActivities(entranceCfg);
                    }
                } else if (WebCallBridge.handleMyUrl(TBSWebActivity.this, url)) {
                    if (url.toLowerCase().startsWith("mz://")) {
                        Map<String, String> urlData = new HashMap<String, String>();
                        WebUtils.parseUrlArgs(urlData, url);
                        if (!(urlData.get(KEY_CLOSE) == null)
                                && urlData.get(KEY_CLOSE).equalsIgnoreCase("true")) {
                            getHandler().sendEmptyMessage(CLOSE_ACTIVITY_MSG);
                        }
                    }
                } else {
                    mWebView.loadUrl(url);
                    mUri = url;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error cancels the timeout and stops the load at once.
                getHandler().sendEmptyMessage(LOAD_ERROR_MSG);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getHandler().sendEmptyMessage(LOAD_FINISH_MSG);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // A history update that records mUri itself, outside a reload, also counts as
                // finished and cancels the timeout.
                if (!isReload && url != null && mUri != null && mUri.equals(url)) {
                    getHandler().sendEmptyMessage(LOAD_FINISH_MSG);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only key-down of back is consumed, and only while there is web history. On the
                // first page it returns false, so the activity handles back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                                consumed = true;
                            }
                            break;
                    }
                }
                return consumed;
            }
        });
        // Each call posts a fresh timeout. A finish or error message removes every pending
        // TIME_OUT_MSG at once.
        mWebView.loadUrl(mUri);
        getHandler().sendEmptyMessageDelayed(TIME_OUT_MSG, TIMEOUT);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case TIME_OUT_MSG:
                // A timeout only stops loading; the screen stays open.
                mWebView.stopLoading();
                break;
            case LOAD_FINISH_MSG:
                getHandler().removeMessages(TIME_OUT_MSG);
                break;
            case LOAD_ERROR_MSG:
                getHandler().removeMessages(TIME_OUT_MSG);
                mWebView.stopLoading();
                break;
            case CLOSE_ACTIVITY_MSG:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, as overridePendingTransition expects.
        if (getIntent().getBooleanExtra(SYS_MSG_PUSH_DOWN, false)) {
            overridePendingTransition(0, R.anim.activity_push_down_out);
        } else {
            overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
        }
    }

    private void onShare() {
        String content = "不做“被选择”的红人，根据个人擅长，闲暇直播，轻松赚钱。";
        String title = String.format("赚钱+涨粉，马上去够格直播 接单赚钱！");
        if (shareUrl != null) {
            ShareEntity share = new ShareEntity(getString(com.daasuu.ei.R.string.app_name), title,
                    content, shareUrl.replace("close=true", ""), "", ImageLoader.getInstance().loadImageSync("drawable://2130838507"), 0);
            ShareUtils.showShareView(this, share, null);
        }
    }

    private void onCommonShare(BannerObjInfo bannerObjInfo, CommonActivity data) {
        String content;
        // Content falls back from shareContent to remark to the title. The title falls back from
        // shareTitle to the banner's title.
        if (data.shareContent != null) {
            content = data.shareContent;
        } else {
            content = data.remark;
        }
        String title = data.shareTitle != null ? data.shareTitle : bannerObjInfo.title;
        if (content == null) {
            content = title;
        }
        String url = data.shareUrl == null ? data.url : data.shareUrl;
        if (!url.contains("?")) {
            url = url + "?" + KEY_CLOSE + "=true";
        } else {
            url = url + "&" + KEY_CLOSE + "=true";
        }
        ShareEntity share = new ShareEntity(getString(com.daasuu.ei.R.string.app_name), title,
                content, url, data.shareImg, ImageLoader.getInstance().loadImageSync("drawable://2130838507"), 0);
        ShareUtils.showShareView(this, share, null);
    }

    private void onTopicShare(BannerObjInfo objInfo) {
        String content = "不做“被选择”的红人，根据个人擅长，闲暇直播，轻松赚钱。";
        String title = String.format("赚钱+涨粉，马上去够格直播 接单赚钱！");
        // Fixed text and title, a link built the same way as the topic page address, and the
        // banner's pictures as the image.
        String url = objInfo.url + "&userId=" + AppImp.getApp().getAS().getUserId() + "&" + KEY_CLOSE + "=true";
        ShareEntity share = new ShareEntity(getString(com.daasuu.ei.R.string.app_name), title,
                content, url, objInfo.pictures, ImageLoader.getInstance().loadImageSync("drawable://2130838507"), 0);
        ShareUtils.showShareView(this, share, null);
    }

    private void shareActivities(ActivityEntranceCfg entranceCfg) {
        long userId = AppImp.getApp().getAS().getUserId();
        String url;
        if (!entranceCfg.shareUrl.contains("?")) {
            url = entranceCfg.shareUrl + "?";
        } else {
            url = entranceCfg.shareUrl;
        }
        // Unlike the other shares, this link carries close=false.
        url = url + "activityId=" + entranceCfg.activityId + "&userId=" + userId + "&" + KEY_CLOSE + "=false";
        String content = entranceCfg.shareContent;
        String title = entranceCfg.shareTitle;
        String image = entranceCfg.shareImg;
        ShareEntity share = new ShareEntity(getString(com.daasuu.ei.R.string.app_name), title,
                content, url, image, ImageLoader.getInstance().loadImageSync("drawable://2130838507"), 0);
        // Logs the whole share entity before the sheet is shown.
        LogTool.logK("活动有奖：" + share.toString());
        ShareUtils.showShareView(this, share, null);
    }

}
