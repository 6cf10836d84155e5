package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取banner的返回接口
 */
public class GetBannerRsp extends BaseResponse {
    //banner列表
    @SerializedName("list")
    public List<BannerObjInfo> list;
}
