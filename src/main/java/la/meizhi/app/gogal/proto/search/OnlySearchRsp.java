/*
 * Response to the all-site search, where results may be products, programs, program rooms or
 * users, each in its own list, with paging counters held as long rather than int.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//全网搜索
public class OnlySearchRsp extends BaseResponse {

	/*
    * total 总数
    * hasMore 是否更多0:没有更多，非0:还有
    * num 数量
    */
    @SerializedName("total")
    public long total;
    @SerializedName("hasMore")
    public long hasMore;
    @SerializedName("num")
    public long num;
    /**
     * A list whose kind was not returned is null when its key is missing, so each list needs a
     * null check before use.
     */
    @SerializedName("productInfo")
    public List<ProductInfo> productInfo;
    @SerializedName("programInfo")
    public List<ProgramInfo> programInfo;
    @SerializedName("programRoomInfo")
    public List<ProgramRoom> programRoomInfo;
    @SerializedName("userInfo")
    public List<UserInfo> userInfo;
}
