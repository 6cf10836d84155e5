/*
 * Uploads a local file through the FileUpLoadUtils overload that takes no file type, passing the
 * path, image type and listener unchanged.
 */
package la.meizhi.app.util.upload;

import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;

public class ImageUploader {

    public static void upload(String path, int imageType, IUpLoadListener listener) {
        FileUpLoadUtils.upLoadFile(path, imageType, listener);
    }
}
