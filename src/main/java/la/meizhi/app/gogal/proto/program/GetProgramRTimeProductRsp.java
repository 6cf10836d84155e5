/*
 * Returns the program's ProgramRTimeProductInfo entries as a list parsed from the list key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramRTimeProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramRTimeProductRsp extends BaseResponse {
    @SerializedName("list")
    public List<ProgramRTimeProductInfo> list;
}
