package la.meizhi.app.ui.video;

/**
 * A photo of the device's media store.
 */
public class LocalPhotoInfo {
    private String path;

    public LocalPhotoInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
