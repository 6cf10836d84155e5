/*
 * Response to a delete, with its own code and msg fields read from the JSON.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class DeletePrevueRsp extends BaseResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}
