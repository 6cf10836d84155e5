/*
 * Response that returns a single UserCardInfo, bound to the JSON key userCardInfo.
 */
package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UserCardDetailsRsp extends BaseResponse {
    @SerializedName("userCardInfo")
    public UserCardInfo userCardInfo;
}
