/*
 * Holds the upload category numbers, sent as the token request type, and the FileType enum kept by
 * FileUpLoadImp.
 */
package la.meizhi.app.utils.upload;

public class UpLoadConstant {
    //默认
    public static final int IMAGE_TYPE_DEFAULT = 0x01;
    //商品
    public static final int IMAGE_TYPE_PRODUCT = 0x02;
    public static final int IMAGE_TYPE_PROGRAM = 0x03;
    //工具
    public static final int IMAGE_TYPE_TOOL = 0x04;
    //评论
    public static final int IMAGE_TYPE_COMMENT = 0x05;
    //用户
    public static final int IMAGE_TYPE_USER = 0x06;
    //渲染
    public static final int IMAGE_TYPE_REDER = 0x07;

    /**
     * Only FileUpLoadUtils passes a value here, defaulting to Image, and FileUpLoadImp stores it
     * without reading it back.
     */
    public static enum FileType {
        Image, Video, File,//图片  视频  文件
        Other,
    }

}
