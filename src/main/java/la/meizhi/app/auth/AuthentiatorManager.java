/*
 * Hands out one lazily created authenticator per login platform, and registers a local-broadcast
 * receiver that relays a platform's user-info broadcast to a Handler. Only the QQ authenticator
 * loads the saved token when it is first created; the Weibo and Weixin ones are built bare.
 */
package la.meizhi.app.auth;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.qq.QQAccountUtils;
import la.meizhi.app.auth.qq.QQAuthenticator;
import la.meizhi.app.auth.weibo.WEIBOAccountUtils;
import la.meizhi.app.auth.weibo.WeiboAuthenticator;
import la.meizhi.app.auth.wx.WeixinAccountUtils;
import la.meizhi.app.auth.wx.WeixinAuthenticator;
import la.meizhi.app.gogal.AppImp;

public class AuthentiatorManager {
    private QQAuthenticator mQqAuthenticator;
    private WeiboAuthenticator mWeiboAuthenticator;
    private WeixinAuthenticator mWeixinAuthenticator;;
    /**
     * The first call builds the QQ authenticator and restores into it the token saved by
     * QQAccessTokenKeeper, so later calls get an instance that may already have a session.
     */
    public QQAuthenticator getQQAuthenticator() {
        if (mQqAuthenticator == null) {
            mQqAuthenticator = new QQAuthenticator();
            mQqAuthenticator.readToken();
        }
        return mQqAuthenticator;
    }
    public WeiboAuthenticator getWeiboAuthenticator() {
        if (mWeiboAuthenticator == null) {
            mWeiboAuthenticator = new WeiboAuthenticator();
        }
        return mWeiboAuthenticator;
    }
    public WeixinAuthenticator getWeixinAuthenticator() {
        if (mWeixinAuthenticator == null) {
            mWeixinAuthenticator = new WeixinAuthenticator();
        }
        return mWeixinAuthenticator;
    }

    /**
     * Picks the action and receiver for the account type, registers them with the app's
     * LocalBroadcastManager and returns the instance it registered. For QQ, the action is the one
     * QQAccountUtils broadcasts once a profile fetch succeeds, and the receiver then sends
     * MSG_GET_QQ_INFO to the handler. A type outside the three cases leaves the filter with no
     * action and the receiver null.
     */
    public static BroadcastReceiver registOthersBroadcast(
        int type, Handler handler) {
        IntentFilter filter = new IntentFilter();
        BroadcastReceiver getInfoReceiver = null;
        switch (type) {
            case AccountService.ACCOUNT_TYPE_QQ:
                filter.addAction(QQAccountUtils.ACTION_GET_QQ_INFO);
                getInfoReceiver = new QQAccountUtils.GetQQInfoReceiver(
                        handler);
                break;
            case AccountService.ACCOUNT_TYPE_WX:
                filter.addAction("action_get_weixin_info");
                getInfoReceiver = new WeixinAccountUtils.GetWeiXinInfoReceiver(
                            handler);
                break;
            case AccountService.ACCOUNT_TYPE_WEIBO:
                filter.addAction("action_get_weibo_info");
                getInfoReceiver = new WEIBOAccountUtils.GetWeiBoInfoReceiver(
                        handler);
                break;
        }
        LocalBroadcastManager.getInstance(AppImp.getApp())
        .registerReceiver(
            getInfoReceiver, filter);
        return getInfoReceiver;
    }
}
