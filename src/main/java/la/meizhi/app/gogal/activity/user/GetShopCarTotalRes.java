/*
 * Response type that adds one int, read from the JSON field "pTotal", to the base response.
 */
package la.meizhi.app.gogal.activity.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetShopCarTotalRes extends BaseResponse {
    @SerializedName("pTotal")
    public int pTotal;
}
