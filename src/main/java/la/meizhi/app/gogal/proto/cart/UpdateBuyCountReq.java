/*
 * Request carrying a list of ShoppingCar entries under scLists, the same JSON key that
 * UpdateShopCarReq uses.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ShoppingCar;
import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdateBuyCountReq extends BaseRequest {

    @SerializedName("scLists")
    public List<ShoppingCar> scLists;


}
