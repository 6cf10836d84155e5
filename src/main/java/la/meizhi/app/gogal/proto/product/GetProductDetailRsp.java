/*
 * Product detail response in which Gson fills product or productInfo, depending on which key the
 * reply carries.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProductDetailRsp extends BaseResponse {

    //可以接收两个字段
    @SerializedName("product")
    public ProductInfo product;
    @SerializedName("productInfo")
    public ProductInfo productInfo;

}
