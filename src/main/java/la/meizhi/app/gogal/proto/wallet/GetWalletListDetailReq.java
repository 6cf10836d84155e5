/*
 * Request naming one cash-flow record by its sn string, sent under the "sn" key.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetWalletListDetailReq extends BaseRequest {
    /**
     * sn : 56864d44c363d4767eb5266a
     */

    @SerializedName("sn")
    public String sn;

}
