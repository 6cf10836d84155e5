/*
 * Static entry points that each build a fresh FileUpLoadImp and start it, and the result codes it
 * reports. The instance is not returned, so callers cannot cancel uploads started here.
 */
package la.meizhi.app.utils.upload;

public class FileUpLoadUtils {

    /**
     * FileUpLoadImp sends only ERR_NO_TOKEN, ERR_ON_UPLOADING and ERR_JSON_PARSE to
     * onUploadFailed.
     */
    public static final int SUC_UPLOAD = 0;
    public static final int ERR_NO_NETWORK = 1;   //没有网络
    public static final int ERR_NO_TOKEN = 2;    //无七牛token
    public static final int ERR_ON_UPLOADING = 3;  //上传出错
    public static final int ERR_JSON_PARSE = 4;  //json解析出错
    public static final int ERR_UNKNOW = 5;  //未知错误

    public static void upLoadFile(String path, int imagetype, IUpLoadListener lisener) {
        // Defaults the file type to Image.
        upLoadFile(UpLoadConstant.FileType.Image, path, imagetype, lisener);
    }

    public static void upLoadFile(UpLoadConstant.FileType type, String path, int imagetype, IUpLoadListener lisener) {
        FileUpLoadImp upLoad = new FileUpLoadImp(type, imagetype, lisener);
        upLoad.upLoad(path);
    }

    public static void upLoadImage(byte[] data, int imagetype, IUpLoadListener lisener) {
        // Uses the constructor without a file type, and the bytes are uploaded uncompressed.
        FileUpLoadImp upLoad = new FileUpLoadImp(imagetype, lisener);
        upLoad.upLoad(data);
    }

}
