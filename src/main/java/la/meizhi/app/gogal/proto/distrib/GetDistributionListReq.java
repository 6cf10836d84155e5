/*
 * Describes one page of a distribution list query for a given user, with JavaBean getters and
 * setters over the same public fields that Gson serializes.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetDistributionListReq extends BaseRequest {

    @SerializedName("targetUserId")
    public long targetUserId;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;

    /**
     * The arguments are stored as given, with no range checks, so a page number or page size of
     * zero or below reaches the server unchanged.
     */
    public GetDistributionListReq(long targetUserId, int pageNum, int pageSize) {
        this.targetUserId = targetUserId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public GetDistributionListReq() {

    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
