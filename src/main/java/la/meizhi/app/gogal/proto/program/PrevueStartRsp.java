/*
 * Response that returns a ProgramRoom, a livePlatform value and a pushUrl string.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.proto.BaseResponse;

public class PrevueStartRsp extends BaseResponse {
    @SerializedName("programRoom")
    public ProgramRoom programRoom;
    /**
     * Declared as Integer rather than int, so it stays null when the key is missing instead of
     * falling back to 0.
     */
    @SerializedName("livePlatform")
    public Integer livePlatform;
    @SerializedName("pushUrl")
    public String pushUrl;
}
