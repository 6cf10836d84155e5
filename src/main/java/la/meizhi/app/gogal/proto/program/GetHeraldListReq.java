/*
 * Requests the herald list for the given user id.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetHeraldListReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;
}
