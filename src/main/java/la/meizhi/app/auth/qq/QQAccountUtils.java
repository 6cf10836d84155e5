/*
 * Fetches the signed-in QQ user's profile, keeps it in one shared instance, pushes the name, icon
 * and sex into the user-info service, and announces completion with a local broadcast. intance()
 * starts a fetch when nothing is cached; the listener's onComplete builds the instance from the
 * response and sends ACTION_GET_QQ_INFO. GetQQInfoReceiver turns that broadcast into
 * MSG_GET_QQ_INFO on a handler. reset() drops the cached profile, so the next intance() fetches
 * again.
 */
package la.meizhi.app.auth.qq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAccountUtils {
    private static final String TAG = "QQAccountUtils";

    public static final int MSG_GET_QQ_INFO = 100;
    public static final String ACTION_GET_QQ_INFO = "action_get_qq_info";

    /**
     * Holds the handler only weakly, so the receiver does not keep it alive; once the handler is
     * collected, broadcasts are ignored.
     */
    public static class GetQQInfoReceiver extends BroadcastReceiver {

        private WeakReference<Handler> mHandlerRef;

        public GetQQInfoReceiver(Handler handler) {
            mHandlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Handler handler = mHandlerRef.get();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_GET_QQ_INFO);
            }
        }

    }

    private String mNickName;
    private String mQZoneimgS;
    private String mQZoneimgM;
    private String mQZoneimgL;
    private String mQQimgS;
    private String mQQimgL;
    /**
     * True unless the gender value matched the literal checked in onComplete.
     */
    private boolean mSex;

    private QQAccountUtils() {

    }

    private static QQAccountUtils sIntance;

    /**
     * When nothing is cached, this starts a fetch and returns the field right after; it stays null
     * unless the listener has already set it, and completion is signalled by ACTION_GET_QQ_INFO.
     */
    public static QQAccountUtils intance() {
        if (sIntance == null) {
            getQQUserInfo();
        }
        return sIntance;
    }

    public static void reset() {
        sIntance = null;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getQZoneimgS() {
        return mQZoneimgS;
    }

    public String getQZoneimgM() {
        return mQZoneimgM;
    }

    public String getQZoneimgL() {
        return mQZoneimgL;
    }

    public String getQQimgS() {
        return mQQimgS;
    }

    public String getQQimgL() {
        return mQQimgL;
    }

    public boolean sex() {
        return mSex;
    }

    /**
     * Prefers the large QQ avatar and falls back to the small QZone image when the avatar is null
     * or empty; for example, an mQQimgL of "" returns mQZoneimgS.
     */
    public String getImg() {
        return mQQimgL != null && !mQQimgL.isEmpty() ? mQQimgL : mQZoneimgS;
    }

    /**
     * Looks up the account and user-info services by name and asks the SDK for the profile of the
     * current QQ token. The cancel and error callbacks do nothing, so the cached instance is left
     * as it was and no broadcast is sent.
     */
    public static void getQQUserInfo() {
        final MainAppServiceManager maf = (MainAppServiceManager) AppImp.getApp().getAppInterface();
        final AccountService account = (AccountService)maf.getService("account");
        final UserInfoService userInfoSvc = (UserInfoService)maf.getService("user_info");
	    UserInfo userInfo = new UserInfo(null, account.getQQAuthenticator().getQQToken());
	    userInfo.getUserInfo(new IUiListener() {
	
	        @Override
	        public void onCancel() {
	        }
	
	        @Override
	        public synchronized void onComplete(Object response) {
	            JSONObject jsonObject = (JSONObject) response;
	            if (jsonObject != null) {
	                try {
	                    // A new instance replaces the old one before any field is read. If a key
	                    // is missing, getString throws, the partly filled instance is dropped so
	                    // the next intance() call fetches again, and no broadcast is sent.
	                    sIntance = new QQAccountUtils();
	                    sIntance.mNickName = jsonObject.getString("nickname");
	                    // The name reaches the user-info service before the remaining keys are
	                    // read, so it stays set even if a later key is missing.
	                    userInfoSvc.setUserNameOthers(sIntance.mNickName);
	                    sIntance.mQQimgS = jsonObject.getString("figureurl_qq_1");
	                    sIntance.mQQimgL = jsonObject.getString("figureurl_qq_2");
                        // The icon sent to the user-info service is the large QQ avatar, or the
                        // large QZone image when that is empty, while getImg falls back to the
                        // small QZone image instead.
                        String imgUrl = sIntance.mQQimgL;
	                    sIntance.mQZoneimgS = jsonObject.getString("figureurl");
	                    sIntance.mQZoneimgM = jsonObject.getString("figureurl_1");
	                    sIntance.mQZoneimgL = jsonObject.getString("figureurl_2");
                        if (imgUrl == null || imgUrl.isEmpty()) {
                            imgUrl = sIntance.mQZoneimgL;
                        }
                        if (imgUrl != null && !imgUrl.isEmpty()) {
                            userInfoSvc.setIconUrl(imgUrl);
                        }
                        // Only a value equal to the checked literal, ignoring case, sets mSex
                        // false; an empty or any other value leaves it true.
                        String sex = jsonObject.getString("gender");
                        if (sex != null && sex.length() > 0 && sex.equalsIgnoreCase("女")) {
                            sIntance.mSex = false;
                        } else {
                            sIntance.mSex = true;
                        }
                        // 1 = male, 2 = female
                        userInfoSvc.setSexy(sIntance.mSex ? 1
                                : 2);
	                    LocalBroadcastManager.getInstance(AppImp.getApp()).sendBroadcast(
	                            new Intent(ACTION_GET_QQ_INFO));
	                } catch (JSONException e) {
	                    sIntance = null;
	                }
	            }
	        }
	
	        @Override
	        public void onError(UiError error) {
	        }
	
	    });
	}

    
}
