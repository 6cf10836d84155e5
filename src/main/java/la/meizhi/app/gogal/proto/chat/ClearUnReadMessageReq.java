/*
 * Request naming a sender and a receiver by numeric user id; both stay 0 unless the caller sets
 * them.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ClearUnReadMessageReq extends BaseRequest {
    public ClearUnReadMessageReq() {
    }

    @SerializedName("fromUserId")
    public long fromUserId;

    @SerializedName("toUserId")
    public long toUserId;

}
