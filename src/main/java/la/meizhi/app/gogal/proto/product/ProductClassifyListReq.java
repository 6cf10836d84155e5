/*
 * Request listing classifications for a given parentId, sent as a long.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ProductClassifyListReq extends BaseRequest {

    @SerializedName("parentId")
    public long parentId;
}
