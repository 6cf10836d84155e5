/*
 * Paged request for a target user's programs. toString prints all three fields, for example
 * GetUserProgramListReq{targetUserId=5, pageNum=1, pageSize=20}, which is convenient for logging.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class GetUserProgramListReq extends BaseRequest {
    @SerializedName("targetUserId")
    public long targetUserId;

    @SerializedName("pageNum")
    public int pageNum;

    @SerializedName("pageSize")
    public int pageSize;

    @Override
    public String toString() {
        return "GetUserProgramListReq{" +
                "targetUserId=" + targetUserId +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
