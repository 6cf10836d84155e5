/*
 * Request attaching one product to one program by long ids; either id is sent as 0 if never set.
 */
package la.meizhi.app.gogal.proto.product;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AddProductToProgramReq extends BaseRequest {

    @SerializedName("productId")
    public long productId;
    @SerializedName("programId")
    public long programId;

}
