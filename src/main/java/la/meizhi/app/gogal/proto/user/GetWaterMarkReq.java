/*
 * Request with one string key.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetWaterMarkReq extends BaseRequest{
    /**
     * This field is static, so Gson leaves it out of the JSON; it only takes effect once assigned
     * to key.
     */
    public static final String DATA = "UserAuthentication";

    /**
     * key : UserAuthentication
     */

    @SerializedName("key")
    public String key;

}
