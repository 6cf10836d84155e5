/*
 * Profile response combining a user's details, their program room, and whether they are followed.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUserInfoRsp extends BaseResponse {

    @SerializedName("userInfo")
    public UserInfo userInfo;

    @SerializedName("programRoom")
    public ProgramRoom programRoom;

    @SerializedName("isConcern")
    public int isConcern; // 0,未关注  1,已关注
}
