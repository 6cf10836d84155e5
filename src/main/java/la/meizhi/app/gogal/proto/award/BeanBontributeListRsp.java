/*
 * Response for one page of VirtualGiftRecordInfo entries together with a beanTotal figure and the
 * total, num and hasMore counters.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class BeanBontributeListRsp extends BaseResponse {

    @SerializedName("beanTotal")
    public long beanTotal;
    @SerializedName("total")
    public int total;
    @SerializedName("num")
    public int num;
    /**
     * hasMore arrives as an int rather than a boolean, so callers compare it numerically; it reads
     * 0 when the key is absent.
     */
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("infoList")
    public List<VirtualGiftRecordInfo> infoList;

}
