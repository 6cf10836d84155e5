/*
 * Request carrying one long productId, answered by GetProductRefProgramListV2Rsp.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetProductRefProgramListV2Req extends BaseRequest {

    @SerializedName("productId")
    public long productId;
}
