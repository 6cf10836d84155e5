/*
 * Request that pairs a long userId with a long programId, each under a JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RemoveSubscribeReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;
    @SerializedName("programId")
    public long programId;
}
