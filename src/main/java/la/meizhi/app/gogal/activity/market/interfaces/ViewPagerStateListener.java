/*
 * Passes a pager's scroll-state change on to an implementing listener.
 */
package la.meizhi.app.gogal.activity.market.interfaces;

public interface ViewPagerStateListener {
	// OnPageChangeListener的 onPageScrollStateChanged 事件回调
	void onPageScrollStateChanged(int arg0);
}
