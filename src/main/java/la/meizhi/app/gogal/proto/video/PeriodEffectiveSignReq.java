/*
 * Request body for getting an upload signature for a file. Gson writes each field under the name
 * given in its @SerializedName.
 */
package la.meizhi.app.gogal.proto.video;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * des  上传视频文件获取签名
 */

public class PeriodEffectiveSignReq extends BaseRequest {
    /**
     * fileName : 234532455.mp4
     * fileType : 1
     */

    @SerializedName("fileName")
    public String fileName;
    @SerializedName("fileType")
    public int fileType;
}
