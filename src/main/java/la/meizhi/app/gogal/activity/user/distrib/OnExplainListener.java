/*
 * Fired by the explanation view; the list activity then opens DistributionActivity without reading
 * the flag.
 */
package la.meizhi.app.gogal.activity.user.distrib;

public interface OnExplainListener {
	 void onExplain(boolean canBeEntry);
}
