/*
 * Request for an expert list; both fields start null, unlike CommBannerReq, so callers must set
 * version themselves.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * location 专家所在地区，参数列表请查看地址列表
 * version 固定值"version3.1"
 */
public class ExpertReq extends BaseRequest {
    @SerializedName("location")
    public String location;
    @SerializedName("version")
    public String version;
}
