/*
 * Response holding a list of ProgramInfo under the refProgramList key, for the product named in
 * the matching request.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProductRefProgramListV2Rsp extends BaseResponse {

    @SerializedName("refProgramList")
    public List<ProgramInfo> refProgramList;
}
