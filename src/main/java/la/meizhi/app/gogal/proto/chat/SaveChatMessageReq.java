/*
 * Request that sends one text message from one user id to another under fromUserId, toUserId and
 * content.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SaveChatMessageReq extends BaseRequest {
    @SerializedName("fromUserId")
    public long fromUserId;

    @SerializedName("toUserId")
    public long toUserId;

    @SerializedName("content")
    public String content;
}
