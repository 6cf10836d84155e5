/*
 * Response whose only added field is the UserCardInfo under the key userCardInfo.
 */
package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SubmitRederRsp extends BaseResponse {

    @SerializedName("userCardInfo")
    public UserCardInfo userCardInfo;

}
