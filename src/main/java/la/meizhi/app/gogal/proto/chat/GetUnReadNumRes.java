/*
 * Response grouping unread summaries as PrivateChat, Service and Helper objects; Gson matches keys
 * exactly, so Service and Helper must arrive capitalized.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUnReadNumRes extends BaseResponse {
    @SerializedName("privateChat")
    public PrivateChat privateChat;

    @SerializedName("Service")
    public Service Service;

    @SerializedName("Helper")
    public Helper Helper;
}
