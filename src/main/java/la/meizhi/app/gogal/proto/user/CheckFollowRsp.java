/*
 * Response whose follow key is read as an int, which is 0 when the key is absent.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class CheckFollowRsp extends BaseResponse{

    @SerializedName("follow")
    public int follow;


}
