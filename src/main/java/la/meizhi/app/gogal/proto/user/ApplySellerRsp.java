/*
 * Response to a seller application, carrying its own numeric code and msg string alongside
 * whatever BaseResponse declares.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class ApplySellerRsp extends BaseResponse {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}
