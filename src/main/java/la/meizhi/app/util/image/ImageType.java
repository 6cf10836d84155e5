package la.meizhi.app.util.image;

import la.meizhi.app.utils.upload.UpLoadConstant;

/**
 * The kinds of file ImageLoader2 uploads, as UpLoadConstant.FileType names them.
 */
public class ImageType {

    public static final UpLoadConstant.FileType Image = UpLoadConstant.FileType.Image;
}
