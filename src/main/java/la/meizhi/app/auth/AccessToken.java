/*
 * Holds the open id, token, expiry and union id of a third-party login as strings; subclasses
 * decide in the abstract setters which of them get stored.
 */
package la.meizhi.app.auth;

public abstract class AccessToken {
	protected String mOpenId;
	protected String mToken;
	protected String mExpireIn;
	protected String mUnionId;
	public abstract void setOpenId(String openId);
	public abstract void setToken(String token);
	public abstract void setExpireIn(String expireIn);
	public abstract void setUnionId(String unionId);
	public String getOpenId() {
		return mOpenId;
	}
	public String getToken() {
		return mToken;
	}
	public String getExpireIn() {
		return mExpireIn;
	}
	public String getUnionId() {
		return mUnionId;
	}
}
