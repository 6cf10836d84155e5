/*
 * Holds the integer result codes used across the app: zero for success, negative values for
 * failures detected on the client (response parsing, network, memory) and positive values returned
 * by the server. Two helpers group codes into the network and token families, so callers can react
 * to a whole class of failure.
 */
package la.meizhi.app;

/**
 * 错误码
 */
public class ErrorCode
{

	public static final int SUCC = 0; // 没有错误
	public static final int FAIL = -1; // 失败

	public static final int ERROR_RSP_PKG_LOSS_HEAD = -10001;
	public static final int ERROR_RSP_NOT_JSON_MAILED = -10002;
	public static final int ERROR_RSP_EMPTY = -10003;

    /**
	 * 网络错误
	 */
	public static final int ERROR_NETWORK_TIMEOUT = -20001;  	// 网络超时
	public static final int ERROR_NETWORK_NOT_CONNECTED = -20002; 	// 网络还没建立
	public static final int ERROR_NETWORK_SERVER_ERROR = -20003; 	// 网络服务器错误
	public static final int ERROR_OOM = -20004;

    /**
	 * 服务器端错误
	 */
	public static final int ERROR_SVR_USERNAME_EXIST = 10001;
	public static final int ERROR_SVR_PHONE_HAS_REGISTED = 10003;
	public static final int ERROR_SVR_VERIFY_CODE = 10004;
	public static final int ERROR_SVR_SYSTEM = 10006;
	public static final int ERROR_NO_POWER = 10007; 		// 没有权限
	public static final int ERROR_UNREGISTER = 10008; 		// 未注册
	public static final int ERROR_SVR_ACCOUT_OR_PWD = 10100;  	// 账号或者密码错误
	public static final int ERROR_SVR_OTHERS_NEW_USER = 10101;  // 新用户异地登录
	public static final int ERROR_SVR_OTHERS_TOKEN = 10102;    	// 踢出
	public static final int ERROR_SVR_VERIFY_CODE_TIMEOUT = 10022;  // 验证码超时
	public static final int ERROR_SVR_USER_IS_LVB = 10091 ;   // 用户是直播员
	public static final int ERROR_NOT_EXIST_TARGET_USER = 10200;    // 目标用户不存在
	public static final int ERROR_NOT_EXIST_PROGRAM = 10201;    // 节目没有了
	public static final int ERROR_SVR_STOCK_EMPTY = 11000;	// 库存不足
	public static final int ERROR_SVR_SIGN = 11001; // 签名错误
	/**
	 * Has the same value, 10200, as ERROR_NOT_EXIST_TARGET_USER, so a code of 10200 matches both
	 * names and they cannot be separate cases in one switch.
	 */
	public static final int ERROR_SVR_USER_NOT_EXIST = 10200;   // 用户不存在
	public static final int ERROR_SVR_TOKEN_ILLEGAL = 11004; // 用户token非法
	public static final int ERROR_SVR_TOKEN_EXPIRED = 11005; // 用户token过期

	public static boolean isNetWorkError(int code)
	{
		// Only the three -2000x network codes count. ERROR_OOM (-20004) sits in the same block but
		// returns false.
		return code == ERROR_NETWORK_SERVER_ERROR || code == ERROR_NETWORK_NOT_CONNECTED || code == ERROR_NETWORK_TIMEOUT;
	}

	public static boolean isTokenError(int code) {
		// ERROR_SVR_OTHERS_TOKEN (10102) is not included, so a kicked-out session is not reported
		// as a token error here.
		return  code == ERROR_SVR_SIGN || code == ERROR_SVR_TOKEN_ILLEGAL || code == ERROR_SVR_TOKEN_EXPIRED;
	}
}
