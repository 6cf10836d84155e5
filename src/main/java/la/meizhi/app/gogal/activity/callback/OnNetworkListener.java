package la.meizhi.app.gogal.activity.callback;

/**
 *
 * @ClassName: OnNetworkListener
 *
 */

public interface OnNetworkListener {
	/**
	 * 请求成功
	 */
	public void onSuccess(String body);
	
	/**
	 * 请求失败
	 */
	public void onFailed();
}
