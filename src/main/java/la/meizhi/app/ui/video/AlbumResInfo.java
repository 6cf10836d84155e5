/*
 * Holds one album entry that is either a photo or a video, selected by type, plus a boolean state
 * flag. It is a mutable holder with public fields and matching accessors, and it is bound into
 * grid cells by SoAlbumAdapter.
 */
package la.meizhi.app.ui.video;

public class AlbumResInfo {
    public final static int TYPE_PHOTO = 0;
    public final static int TYPE_VIDEO = 1;

    /**
     * Expected to be TYPE_PHOTO or TYPE_VIDEO. SoAlbumAdapter reads photo for the first and video
     * for the second, and leaves the cell untouched for any other value.
     */
    public int type;
    public LocalPhotoInfo photo;
    public LocalVideoInfo video;
    public boolean state;

    public AlbumResInfo(){

    }

    public AlbumResInfo(int type, LocalPhotoInfo photo, LocalVideoInfo video, boolean state) {
        this.type = type;
        this.photo = photo;
        this.video = video;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocalPhotoInfo getPhoto() {
        return photo;
    }

    public void setPhoto(LocalPhotoInfo photo) {
        this.photo = photo;
    }

    public LocalVideoInfo getVideo() {
        return video;
    }

    public void setVideo(LocalVideoInfo video) {
        this.video = video;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "AlbumResInfo{" +
                "type=" + type +
                ", photo=" + photo +
                ", video=" + video +
                ", state=" + state +
                '}';
    }
}
