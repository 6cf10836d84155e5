/*
 * Callback reporting a resource path when picking succeeds or fails.
 */
package la.meizhi.app.ui.video;

public interface SoAlbumListener {
    public void onSuccess(String resPath);
    public void onFial(String path);
}
