package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * Searches the products open for distribution by title, one page at a time.
 */
public class GetSearchDistListReq extends BaseRequest {
    @SerializedName("title")
    public String title;
    @SerializedName("isAgent")
    public boolean isAgent;
    @SerializedName("pageNum")
    public int pageNum;
    @SerializedName("pageSize")
    public int pageSize;
}
