/*
 * Request with one user id, toUserId, which stays 0 until the caller assigns it.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUnReadNumReq extends BaseRequest {

    @SerializedName("toUserId")
    public long toUserId;

    public GetUnReadNumReq() {
    }


}
