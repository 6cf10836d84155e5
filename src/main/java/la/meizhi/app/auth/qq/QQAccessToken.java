/*
 * QQ form of AccessToken, filled through the three-argument constructor or the setters; the union
 * id setter stores nothing, so getUnionId stays null.
 */
package la.meizhi.app.auth.qq;

import la.meizhi.app.auth.AccessToken;

public class QQAccessToken extends AccessToken {
	public QQAccessToken(String openId, String accessToken, String expireIn) {
		mOpenId = openId;
		mToken = accessToken;
		mExpireIn = expireIn;
	}
	public QQAccessToken() {
		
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
