/*
 * Request linking a product to a program together with a long time value, all three fields sent as
 * JSON numbers.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SaveProgramRTimeProductReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;
    @SerializedName("productId")
    public long productId;
    @SerializedName("time")
    public long time;
}
