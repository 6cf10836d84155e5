/*
 * Request listing the attribute ids to delete, sent as a JSON array of numbers.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteProductAttrReq extends BaseRequest{

    @SerializedName("attrIdList")
    public List<Long> attrIdList;
}
