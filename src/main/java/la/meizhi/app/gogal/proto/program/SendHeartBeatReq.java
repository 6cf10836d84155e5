/*
 * Request whose only added field is the long programId.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SendHeartBeatReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
}
