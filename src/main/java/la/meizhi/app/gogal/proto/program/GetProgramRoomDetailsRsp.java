/*
 * Returns the details of one live room as a single ProgramRoom object.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.proto.BaseResponse;

/**获取房间直播详情*/
public class GetProgramRoomDetailsRsp  extends BaseResponse {
    @SerializedName("programRoom")
    public ProgramRoom programRoom;
}
