/*
 * Single no-argument callback fired once something has been shared.
 */
package la.meizhi.app.gogal.activity.home;

public interface OnSharedListener {
    void onShared();
}
