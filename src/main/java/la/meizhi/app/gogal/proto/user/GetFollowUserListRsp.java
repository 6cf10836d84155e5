/*
 * Response returning users under the list key as one unpaged list, unlike the concern and fans
 * responses.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetFollowUserListRsp extends BaseResponse{

    @SerializedName("list")
    public List<UserInfo> list;

}
