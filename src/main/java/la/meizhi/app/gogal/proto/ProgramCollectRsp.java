/*
 * Response returning the integer collectId for a collect request.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class ProgramCollectRsp extends BaseResponse {

    @SerializedName("collectId")
    public int collectId;

}
