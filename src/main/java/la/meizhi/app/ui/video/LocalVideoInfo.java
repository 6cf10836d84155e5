package la.meizhi.app.ui.video;

/**
 * A video of the device's media store: its file and its length in milliseconds.
 */
public class LocalVideoInfo {
    private String path;
    private long duration;

    public LocalVideoInfo(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
