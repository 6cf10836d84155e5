/*
 * Starts a typed file upload by passing the file type, local path, image type code and listener
 * straight to FileUpLoadUtils.upLoadFile.
 */
package la.meizhi.app.util.image;

import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * Uploads through FileUpLoadUtils.
 */
public class ImageLoader2 {

    public static void upload(UpLoadConstant.FileType type, String path, int imageType, IUpLoadListener listener) {
        FileUpLoadUtils.upLoadFile(type, path, imageType, listener);
    }
}
