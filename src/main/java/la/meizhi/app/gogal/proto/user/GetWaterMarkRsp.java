/*
 * Response returning a single string under the icon key, null when absent.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetWaterMarkRsp extends BaseResponse{

    @SerializedName("icon")
    public String icon;
}
