package la.meizhi.app.auth;

/**
 * A third-party account's profile as its platform gives it.
 */
public class AuthInfo {
	public String openId;
	public String nickName;
	public String headPic;
	/**
	 * 1 = male, 2 = female, as UserInfoService.setSexy takes it.
	 */
	public int sex;
}
