/*
 * Request naming two users by id, plus an int removeType that this class passes through without
 * checking.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteContactsReq extends BaseRequest {

    @SerializedName("fromUserId")
    public long fromUserId;

    @SerializedName("toUserId")
    public long toUserId;

    @SerializedName("removeType")
    public int removeType;


}
