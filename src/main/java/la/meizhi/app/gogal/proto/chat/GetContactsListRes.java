/*
 * Response holding a list of PrivateChatRoomInfo entries, read from the privateChatRoomList key.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetContactsListRes extends BaseResponse {
    @SerializedName("privateChatRoomList")
    public List<PrivateChatRoomInfo> privateChatRoomList;
}
