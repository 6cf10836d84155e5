/*
 * Data for one media bucket in the picker, read by AlbumAdapter and ImageAlbumActivity.
 * getDisplayName turns the bucket name into the label shown to the user. It caches the result per
 * instance and keeps the three localized fallback strings in statics shared by all instances.
 */
package la.meizhi.app.ui.pick;

import android.content.Context;

import java.io.File;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.StoragePathUtils;

class AlbumEntity {
    public String bucketName;
    public Long imageId = 0L;
    public int imageCount;

    public String bucketId;
    public String imagePath;
    private String mDisplayName;
    /**
     * Loaded from the first Context passed in and then kept, so a later locale change is not
     * picked up.
     */
    private static String sScreenShootDisplayName;
    private static String sCameraDisplayName;
    private static String sUnknownDisplayName;

    /**
     * Names are compared ignoring case. "screenshots" maps to the screenshots string. "Camera"
     * maps to the camera string only when the image's parent folder passes
     * StoragePathUtils.isDCIMDir, and otherwise stays as is. Any other name is used as is, and a
     * null name gives the unknown string. Once set, later changes to bucketName or imagePath do
     * not alter the result.
     */
    public String getDisplayName(Context context) {
        if (mDisplayName != null) {
            return mDisplayName;
        }

        if (sScreenShootDisplayName == null) {
            sScreenShootDisplayName = context.getString(R.string.album_screen_shoot);
        }
        if (sCameraDisplayName == null) {
            sCameraDisplayName = context.getString(R.string.albun_camera);
        }
        if (sUnknownDisplayName == null) {
            sUnknownDisplayName = context.getString(R.string.album_unknown);
        }

        if (bucketName != null) {
            if (bucketName.equalsIgnoreCase("Screenshots")) {
                mDisplayName = sScreenShootDisplayName;
            } else if (bucketName.equalsIgnoreCase("Camera") && imagePath != null && StoragePathUtils.isDCIMDir(new File(imagePath).getParentFile())) {
                mDisplayName = sCameraDisplayName;
            } else {
                mDisplayName = bucketName;
            }
        } else {
            mDisplayName = sUnknownDisplayName;
        }
        return mDisplayName;
    }

    @Override
    public String toString() {
        return "AlbumEntity{" +
                "bucketName='" + bucketName + '\'' +
                ", imageId=" + imageId +
                ", imageCount=" + imageCount +
                ", bucketId='" + bucketId + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
