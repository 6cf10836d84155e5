package la.meizhi.app.gogal.proto.video;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.CosSignInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * des  上传视频文件获取签名 rsp
 */

public class PeriodEffectiveSignRsp  extends BaseResponse {

    /**
     * cosSignInfo : {"sign":"<SIGN>","endTime":1468747732,"bucket":"example-bucket"}
     */

    @SerializedName("cosSignInfo")
    public CosSignInfo cosSignInfo;


}
