/*
 * Request body that carries a list of ids under the JSON key scIds, set directly or through the
 * one-argument constructor.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteShopCarReq extends BaseRequest {


    public DeleteShopCarReq() {
    }

    public DeleteShopCarReq(List<Long> scIds) {
        this.scIds = scIds;
    }

    @SerializedName("scIds")
    public List<Long> scIds;
}
