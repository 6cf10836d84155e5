package la.meizhi.app.gogal.activity.callback;

/**
 * 回到顶部回调
 *
 */

public interface TitleCallback {
	/**
	 * 回到顶部
	 */
	public void toTop();
}
