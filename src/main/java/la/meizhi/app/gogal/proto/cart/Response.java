/*
 * Response adding one rspMap object, which Gson reads from the JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.rspMap;
import la.meizhi.app.gogal.proto.BaseResponse;

public class Response extends BaseResponse {
    @SerializedName("rspMap")
    public rspMap rspMap;
}
