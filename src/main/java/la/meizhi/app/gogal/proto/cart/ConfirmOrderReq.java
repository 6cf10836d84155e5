package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.OrderDetail;
import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * The cart lines to check out, one OrderDetail per seller; the server answers with their prices.
 */
public class ConfirmOrderReq extends BaseRequest {

    @SerializedName("orderDetail")
    public List<OrderDetail> orderDetail;
}
