package la.meizhi.app.auth.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import la.meizhi.app.auth.AccessToken;

/**
 * Persists the Weibo login in the "weibo_token" preferences file. The open id is the Weibo uid and
 * the expiry the time, in ms, at which the token expires.
 */
public class WeiboAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * Weibo keeps no union id, so mUnionId stays null.
	 */
	static class WeiboAccessToken extends AccessToken {
		WeiboAccessToken(String uid, String token, String expireIn) {
			mOpenId = uid;
			mToken = token;
			mExpireIn = expireIn;
		}
		@Override
		public void setOpenId(String openId) {
			mOpenId = openId;
		}
		@Override
		public void setToken(String token) {
			mToken = token;
		}
		@Override
		public void setExpireIn(String expireIn) {
			mExpireIn = expireIn;
		}
		@Override
		public void setUnionId(String unionId) {
		}
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putString(KEY_EXPIRES_IN, String.valueOf(token.getExpiresTime()));
		editor.commit();
	}

	/**
	 * Returns null only for a null context. With nothing stored, the fields are empty and the
	 * expiry is "0".
	 */
	public static AccessToken readAccessToken(Context context) {
		if (context == null)
			return null;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return new WeiboAccessToken(pref.getString(KEY_UID, ""),
				pref.getString(KEY_ACCESS_TOKEN, ""),
				pref.getString(KEY_EXPIRES_IN, "0"));
	}

	public static void clear(Context context) {
		if (context == null)
			return;
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
