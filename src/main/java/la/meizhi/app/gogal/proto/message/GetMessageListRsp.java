/*
 * One page of MZMessage entries under the key list, with total, num and hasMore counts. hasMore is
 * an int flag, and list stays null when the key is absent.
 */
package la.meizhi.app.gogal.proto.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.MZMessage;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetMessageListRsp extends BaseResponse {
    @SerializedName("list")
    public List<MZMessage> list;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
}
