/*
 * Paged feed request for one classification. Here tags is a single int rather than a list, the
 * class declares CATEGORY_ codes 6 through 10, and flag is an extra int sent as is.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * classify搜课列表请求接口
 */
public class GetFeedsClassifyReq extends BaseRequest {
    public static final int CATEGORY_HOME = 6; // 家居
    public static final int CATEGORY_SHOPPING = 7;//购物
    public static final int CATEGORY_TRAVEL = 8;//旅游
    public static final int CATEGORY_FASHION = 9;//时尚
    public static final int CATEGORY_LIFE = 10;//生活
    @SerializedName("tags")
    public int tags;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("flag")
    public int flag;

}
