/*
 * Single-method callback that hands its implementer a long value, passed as current, through
 * onComplete.
 */
package la.meizhi.app.gogal.activity.vod;

public interface OnVideoCompleteListener {

	void onComplete(long current);

}
