/*
 * Two no-argument callbacks that a distribution hint reports to its listener.
 */
package la.meizhi.app.gogal.activity.user.distrib;

public interface OnDistributHintListener {
	 void onSure();
	 void onEntry();
}
