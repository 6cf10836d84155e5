/*
 * Paged request with an int anchorType filter.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RedRecommendReq extends BaseRequest {

    /**
     * anchorType : -1
     * pageNum : 0
     * pageSize : 15
     */

    @SerializedName("anchorType")
    public int anchorType;
    /**
     * Primitive ints default to 0, so an explicit page number of 0 and an unset one look the same.
     */
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;

}
