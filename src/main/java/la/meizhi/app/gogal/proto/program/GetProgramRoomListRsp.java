/*
 * One page of ProgramRoom entries under programRoomList, with num, hasMore and total ints beside
 * it, each 0 if absent.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramRoomListRsp  extends BaseResponse {
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    @SerializedName("programRoomList")
    public List<ProgramRoom> programRoomList;
}
