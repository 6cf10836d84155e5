/*
 * Requests one page of the sales list, filtered by order status and by whether the caller acts as
 * agent or buyer.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 获取销售列表
 */
public class GetSellerListReq  extends BaseRequest {
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("pageNum")
    public int pageNum;
    /**
     * orderStatus is a free string; when it is null, Gson's default settings leave it out of the
     * JSON.
     */
    @SerializedName("orderStatus")
    public String orderStatus;


    /**
     * A request built with the empty constructor asks for the buyer view unless isAgent is set
     * afterwards.
     */
    @SerializedName("isAgent")
    public boolean isAgent = false;     // true表示代理，false表示买手

    public GetSellerListReq(int pageSize, int pageNum, String orderStatus, boolean isAgent) {
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.orderStatus = orderStatus;
        this.isAgent = isAgent;
    }

    public GetSellerListReq() {
    }
}
