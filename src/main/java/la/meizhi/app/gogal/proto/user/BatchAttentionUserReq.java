/*
 * Request pairing one userId with a list of other user ids, so several users are sent in a single
 * call.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class BatchAttentionUserReq extends BaseRequest {

    @SerializedName("userId")
    public long userId;
    @SerializedName("userIds")
    public List<Long> userIds;

}
