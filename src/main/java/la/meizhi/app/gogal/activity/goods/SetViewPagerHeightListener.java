package la.meizhi.app.gogal.activity.goods;

/**
 * Takes resource ids, not view references.
 */
public interface SetViewPagerHeightListener {
	/**
	 * 设置ViewPager高度
	 * @param viewPagerId ViewPagerId
	 * @param viewId ViewPager所在的viewId
	 */
	void setHeight(int viewPagerId, int viewId);
}
