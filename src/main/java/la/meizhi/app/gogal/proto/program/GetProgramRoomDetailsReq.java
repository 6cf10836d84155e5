/*
 * Requests one live room's details by room id, with a user id sent alongside it.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**获取房间直播详情*/
public class GetProgramRoomDetailsReq extends BaseRequest {
    @SerializedName("roomId")
    public long roomId;
    @SerializedName("userId")
    public long userId;
}
