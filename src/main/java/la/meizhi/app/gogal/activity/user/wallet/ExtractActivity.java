/*
 * Wallet withdrawal screen: it takes a WalletInfo from the launching intent and offers a Weixin
 * row, with the Alipay row hidden. Tapping the Weixin row checks that the Weixin app is installed
 * and runs a Weixin login through the account service. It then reads the stored access token for
 * the returned account type, fetches the user's profile from the Weixin user-info endpoint, and
 * opens WXExtractActivity with the wallet and profile. Each step hands off to the next through
 * callbacks, so the flow stops silently on a login error or cancel, and with only a log line when
 * the profile request fails.
 */
package la.meizhi.app.gogal.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.AccessToken;
import la.meizhi.app.auth.ILoginListener;
import la.meizhi.app.auth.qq.QQAccessTokenKeeper;
import la.meizhi.app.auth.weibo.WeiboAccessTokenKeeper;
import la.meizhi.app.auth.wx.WeixinAccessTokenKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.WXUserInfo;
import la.meizhi.app.gogal.entity.WalletInfo;
import la.meizhi.app.gogal.proto.AccessGoGalToken;
import la.meizhi.app.gogal.proto.account.LoginReq;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.gogal.wxapi.WxAppNotInstalledException;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包，提现界面
 */
public class ExtractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference, assigned in onCreate to the most recently created instance of this screen.
     */
    public static ExtractActivity instance;

    private RelativeLayout mExtractWechar; //从我的钱包提现至微信
    private RelativeLayout mExtractAlipay; //从我的钱包提现至支付宝

    private WalletInfo walletInfo;
    private AccountService mAccountSvr;

    /**
     * Shared by both withdrawal paths; each path rebuilds them before starting the next screen.
     */
    private Intent intent;
    private Bundle bundle;

    /**
     * Profile parsed from the user-info response and passed on to showWXExtract.
     */
    WXUserInfo wxUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract);
        setTitleText(getString(R.string.app_extract));
        setTitleColor(R.color.order_more_title_bgc);
        instance = this;

        // Wallet data is forwarded unchanged to whichever withdrawal screen opens; a missing extra
        // leaves it null.
        walletInfo = getIntent().getParcelableExtra("walletInfo");
        // The account service is looked up by the "account" key in the app-wide service manager
        // and is used for the Weixin login.
        mAccountSvr = (AccountService) ((MainAppServiceManager) AppImp.getApp().getAppInterface()).getService("account");

        initView();
    }

    private void initView(){
        mExtractWechar = (RelativeLayout) findViewById(R.id.extract_weixin);
        mExtractWechar.setOnClickListener(this);
        mExtractAlipay = (RelativeLayout) findViewById(R.id.extract_alipay);
        // Hidden, so the Alipay branch of onClick cannot be reached through this row while it
        // stays gone.
        mExtractAlipay.setVisibility(View.GONE);
        mExtractAlipay.setOnClickListener(this);
    }

    /**
     * 微信登录
     */
    public void wecharSSO(){
        try {
            // Installation is checked before login; if the Weixin app is missing, a toast is shown
            // and the method returns before the account service is called.
            WXUtil.checkWxInstalled(getAccountService().getWeixinAuthenticator().getWXAPI());
        } catch (WxAppNotInstalledException e) {
            getToastTip().showToast(R.string.wx_not_installed);
            return;
        }
        mAccountSvr.loginWithWx(this, new LoginListener());
    }


    private class LoginListener implements ILoginListener {

        @Override
        public void onSuccess(int openType) {
            // openType decides which stored token onOpenIdLogin reads.
            onOpenIdLogin(openType);
        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 第三方登录
     */
    private void  onOpenIdLogin(int accType){
        AccessToken accessToken = null;
        // The account type picks the token store. Any value other than 2, 3 or 4, say 5, falls to
        // default and leaves the token null, which ends in the failure toast below.
        switch(accType){
            case 2: // QQ
                accessToken = QQAccessTokenKeeper.readAccessToken(this);
                break;
            case 3: // 微信
                accessToken = WeixinAccessTokenKeeper.readAccessToken(this);
                break;
            case 4: // 微博
                accessToken = WeiboAccessTokenKeeper.readAccessToken(this);
                break;
            default:
                break;

        }
        LoginReq req = new LoginReq();
        req.accountType = accType;
        if(accessToken == null){
        	getToastTip().showToast("第三方验证失败，请重试");
        	return;
        }
        req.account = accessToken.getOpenId();

        req.token = new AccessGoGalToken(accessToken.getToken(),accessToken.getExpireIn());
        req.wxUnionID = accessToken.getUnionId();
        // Only the access token moves on; the profile request builds its query from that token's
        // token string and open id.
        getUserInfo(accessToken);
    }

    public void getUserInfo(AccessToken accessToken ) {
        // The token and open id are appended as query parameters of the Weixin user-info request
        // without encoding.
        String get_user_info_url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken.getToken() + "&openid=" + accessToken.getOpenId();

        String url = String.format(get_user_info_url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Only onSuccess moves the flow forward, to showWXExtract; failure and cancel just log.
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try{
                    // getString throws if a key is missing. The field then keeps its earlier value
                    // (null if never set), and showWXExtract still runs with it.
                    String openid = response.getString("openid");
                    String nickname = response.getString("nickname");
                    String headimgurl = response.getString("headimgurl");
                    String unionid = response.getString("unionid");
                    wxUserInfo  = new WXUserInfo(openid,nickname,headimgurl,unionid);
                }
                catch(JSONException ex){
                    ex.printStackTrace();
                }

                showWXExtract(wxUserInfo);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("sos", "onFailure");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.e("sos", "onCancel");
            }

        });
    }

    public void showWXExtract(WXUserInfo wxUserInfo){

        // The parameter, not the field, goes into the bundle; request code 300 is shared with the
        // Alipay path.
        intent = new Intent(this,WXExtractActivity.class);
        bundle = new Bundle();
        bundle.putParcelable("walletInfo", walletInfo);
        bundle.putParcelable("WXUserInfo",wxUserInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
    }


    @Override
    public void onClick(View v) {
        // Clicks dispatch by view id. The Weixin row starts login first, while the Alipay row
        // opens ZFBExtractActivity directly with the wallet info.
        switch (v.getId()){
            case R.id.extract_weixin:
                wecharSSO();
                break;
            case R.id.extract_alipay:
                intent = new Intent(this, ZFBExtractActivity.class);
                bundle = new Bundle();
                bundle.putParcelable("walletInfo", walletInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
                break;
        }
    }
}
