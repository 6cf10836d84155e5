/*
 * Response to a Cidicon live request, returning the push URL, the ProgramRoom entity and an
 * integer livePlatform code.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CidiconLiveRsp extends BaseResponse {
    @SerializedName("pushUrl")
    public String pushUrl;
    @SerializedName("programRoom")
    public ProgramRoom programRoom;
    @SerializedName("livePlatform")
    public int livePlatform;
}
