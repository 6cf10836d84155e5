package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The customer service part of GetUnReadNumRes: how many unread messages, and the last one.
 */
public class Service {
    @SerializedName("serviceNum")
    public long serviceNum;
    @SerializedName("unreadService")
    public PrivateChatRoomInfo unreadService;
}
