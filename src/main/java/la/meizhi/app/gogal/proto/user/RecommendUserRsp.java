/*
 * Response returning one unpaged list of users under the recommendList key, null when the key is
 * absent.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RecommendUserRsp extends BaseResponse {
    @SerializedName("recommendList")
    public List<UserInfo> recommendList;
}
