/*
 * Response wrapping one ConfirmOrder under the confirmOrder key; its only constructor takes that
 * order, so each instance is built with the value already set.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ConfirmOrder;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ResponseBody extends BaseResponse {


    public ResponseBody(ConfirmOrder confirmOrder) {
        this.confirmOrder = confirmOrder;
    }

    @SerializedName("confirmOrder")
    public ConfirmOrder confirmOrder;

}
