package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The customer service part of the unread counts: how many are unread and the latest one.
 */
public class Service {
    @SerializedName("serviceNum")
    public long serviceNum;
    @SerializedName("unreadService")
    public PrivateChatRoomInfo unreadService;
}
