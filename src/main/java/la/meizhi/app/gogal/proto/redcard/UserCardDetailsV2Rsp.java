/*
 * Response pairing a UserCardInfo with a ProgramRoom, each bound to a JSON key of the same name,
 * so one reply carries both.
 */
package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UserCardDetailsV2Rsp extends BaseResponse {

    @SerializedName("userCardInfo")
    public UserCardInfo userCardInfo;

    @SerializedName("programRoom")
    public ProgramRoom programRoom;

}
