/*
 * Withdrawal request body. Gson serializes its five public fields under their annotated JSON
 * names, along with the fields inherited from BaseRequest.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ApplySubmitReq extends BaseRequest {


    /**
     * money : 100
     * payType : 1
     */

    @SerializedName("account")
    public String account;
    @SerializedName("accountName")
    public String accountName;
    /**
     * This is a double, so an amount such as 100 goes out in the JSON as 100.0.
     */
    @SerializedName("money")
    public double money;
    @SerializedName("payType")
    public int payType;
    @SerializedName("userName")
    public String userName;

}
