package la.meizhi.app.util;

import la.meizhi.app.utils.StoragePathUtils;

/**
 * New image paths, as StoragePathUtils gives them (null when there is no storage).
 */
public class FileUtil {

    public static String createImagePath() {
        return StoragePathUtils.getImgPath();
    }

    public static String getImageFilePath() {
        return StoragePathUtils.getImgPath();
    }
}
