/*
 * Response to program creation, returning the new ProgramInfo, its ProgramRoom, the URL to push
 * the stream to and an int livePlatform code.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CreateProgramRsp extends BaseResponse {
    @SerializedName("programInfo")
    public ProgramInfo programInfo;
    @SerializedName("programRoom")
    public ProgramRoom programRoom;
    @SerializedName("pushUrl")
    public String pushUrl;
    @SerializedName("livePlatform")
    public int livePlatform; //直播平台 0.保利威 1.网宿
}
