/*
 * Row callbacks from the distribution list; each receives the row's element and an index.
 */
package la.meizhi.app.gogal.activity.user.distrib;

public interface OnDisItemClickListener {

	void onDistribution(Object elem, int which);
	void onDisItem(Object elem, int which);
}
