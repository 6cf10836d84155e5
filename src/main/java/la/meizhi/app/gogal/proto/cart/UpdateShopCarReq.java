/*
 * Request with a list of ShoppingCar entries; the Java field is named shopCarList, but Gson writes
 * it under the key scLists.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ShoppingCar;
import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdateShopCarReq extends BaseRequest {

    @SerializedName("scLists")
    public List<ShoppingCar> shopCarList;


}
