/*
 * Request whose only added field is the long userId.
 */
package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UserCardDetailsReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;

}
