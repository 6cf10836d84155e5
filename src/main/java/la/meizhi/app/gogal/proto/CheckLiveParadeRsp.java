/*
 * Response holding a list of ProgramInfo entries mapped from the liveParadeList JSON key.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;

public class CheckLiveParadeRsp extends BaseResponse {

    @SerializedName("liveParadeList")
    public List<ProgramInfo> liveParadeList;
}
