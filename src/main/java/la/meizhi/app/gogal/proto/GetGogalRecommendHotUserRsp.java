/*
 * Response holding a list of UserInfo entries read from the userList JSON key.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;

public class GetGogalRecommendHotUserRsp extends BaseResponse {
    @SerializedName("userList")
    public List<UserInfo> userList;

}
