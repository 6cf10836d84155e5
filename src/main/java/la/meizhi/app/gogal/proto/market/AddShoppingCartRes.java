/*
 * Response with a code and a msg. Because code is a boxed Integer, it stays null when the key is
 * absent instead of becoming 0.
 */
package la.meizhi.app.gogal.proto.market;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class AddShoppingCartRes extends BaseResponse {

    @SerializedName("code")
    public Integer code;
    @SerializedName("msg")
    public String msg;
}
