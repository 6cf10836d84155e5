/*
 * Response declaring its own code and msg fields, which are read from JSON keys of the same names.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class SaveProgramRTimeProductRsp extends BaseResponse {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}
