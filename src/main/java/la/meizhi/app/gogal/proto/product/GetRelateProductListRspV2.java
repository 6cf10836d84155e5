/*
 * Response holding the related products as a ProductInfo list under the products key, with no
 * paging counts.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetRelateProductListRspV2 extends BaseResponse {

    @SerializedName("products")
    public List<ProductInfo> products;
}
