package la.meizhi.app.utils.upload;

public interface IUpLoadListener {
    /**
     * 上传失败
     *
     * @param errCode 错误码，定义在FileUpLoadUtils中
     * @param errMsg  错误信息
     */
    void onUploadFailed(int errCode, String errMsg);

    /**
     * Called with each percent Qiniu reports, before success or failure.
     */
    void onUploadProgress(double percent);

    /**
     * path is the storage key from the upload response, not a local file path.
     */
    void onUpLoadSuccess(String path);
}
