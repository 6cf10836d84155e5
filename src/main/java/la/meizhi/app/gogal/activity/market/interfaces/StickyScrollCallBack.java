/*
 * Callback for scroll offset changes and for the currently shown pager item.
 */
package la.meizhi.app.gogal.activity.market.interfaces;

public interface StickyScrollCallBack {
	// ScrollView的ScrollChanged事件回调
	void onScrollChanged(int y);

	// 当前显示的列表项
	int getCurrentViewpagerItem();

}
