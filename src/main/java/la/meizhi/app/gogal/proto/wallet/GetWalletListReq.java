/*
 * Paging request for the coin list. A new instance asks for page 1 with 10 entries unless the
 * fields are changed before sending.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 获取金币列表
 */
public class GetWalletListReq extends BaseRequest {
    /**
     * pageNum : 1
     * pageSize : 10
     */

    @SerializedName("pageNum")
    public int pageNum = 1;
    @SerializedName("pageSize")
    public int pageSize = 10;
}
