/*
 * Request for one classification's detail, named by a long classifyId.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ProductClassifyDetailReq extends BaseRequest {

    @SerializedName("classifyId")
    public long classifyId;

}
