/*
 * Search response that returns matching users, products and programs together, each in its own
 * list, and each list is null when the JSON omits its key.
 */
package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

// 搜索
public class GetAllSearchListRes extends BaseResponse {
    @SerializedName("userInfo")
    public List<UserInfo> userInfo;
    @SerializedName("productInfo")
    public List<ProductInfo> productInfo;
    @SerializedName("programInfo")
    public List<ProgramInfo> programInfo;

}
