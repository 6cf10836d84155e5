/*
 * Generic response with a numeric code and a message string from JSON.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class DefaultRsp extends BaseResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;
}
