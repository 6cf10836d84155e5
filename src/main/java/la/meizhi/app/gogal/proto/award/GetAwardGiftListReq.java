/*
 * Paged request whose pageNum and pageSize can be set through the two-argument constructor or
 * assigned directly.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetAwardGiftListReq extends BaseRequest {

    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    public GetAwardGiftListReq() {

    }
    /**
     * Stores both values unchecked, so a zero or negative page size is sent exactly as given.
     */
    public GetAwardGiftListReq(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
