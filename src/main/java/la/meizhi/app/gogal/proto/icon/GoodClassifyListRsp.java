/*
 * Response holding a list of GoodClassifyInfo read from the JSON key goodClassifyList; the list
 * stays null when the key is missing.
 */
package la.meizhi.app.gogal.proto.icon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.goods.GoodClassifyInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GoodClassifyListRsp extends BaseResponse {

    @SerializedName("goodClassifyList")
    public List<GoodClassifyInfo> goodClassifyList;

}
