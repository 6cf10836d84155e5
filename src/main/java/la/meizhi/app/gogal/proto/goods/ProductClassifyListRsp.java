/*
 * Holds the product classification tags, read from the JSON key tags into ProductClassifyTagsInfo
 * records.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductClassifyTagsInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ProductClassifyListRsp extends BaseResponse {

    @SerializedName("tags")
    public List<ProductClassifyTagsInfo> tags;

}
