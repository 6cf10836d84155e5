/*
 * One page of UserInfo entries under userList, plus num, hasMore and total ints that default to 0
 * when missing.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramOnlineUserRsp extends BaseResponse {
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    @SerializedName("userList")
    public List<UserInfo> userList;
}
