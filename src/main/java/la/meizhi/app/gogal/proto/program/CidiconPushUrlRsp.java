/*
 * Response pairing a push URL with the id of the program it belongs to.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class CidiconPushUrlRsp extends BaseResponse {
    @SerializedName("pushUrl")
    public String pushUrl;
    @SerializedName("programId")
    public long programId;
}
