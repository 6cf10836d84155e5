/*
 * Response type that adds to BaseResponse a list of GogalOrder entities, which Gson reads from the
 * orderList key.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.GogalOrder;
import la.meizhi.app.gogal.proto.BaseResponse;

public class OrderListSubmit extends BaseResponse {
    @SerializedName("orderList")
    public List<GogalOrder> orderList;
}
