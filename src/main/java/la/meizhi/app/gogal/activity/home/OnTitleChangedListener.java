/*
 * No-argument callback signalling that a title has changed.
 */
package la.meizhi.app.gogal.activity.home;

public interface OnTitleChangedListener {
    public void onChanged();
}
