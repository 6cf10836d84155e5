/*
 * Sends a keyword search for products, narrowed by category id when gcId is set, one page at a
 * time.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 名称：通过关键词方式查询商品列表
 */
public class SearchProductsByTitleReq extends BaseRequest {

    @SerializedName("gcId")
    public String gcId;            //商品类别ID参考【商品分类树】
    @SerializedName("title")
    public String title;            //商品标题
    @SerializedName("pageNum")
    public int pageNum;           //从0开始
    /**
     * Like pageNum, pageSize is a primitive int and goes out as 0 if never set.
     */
    @SerializedName("pageSize")
    public int pageSize;
}
