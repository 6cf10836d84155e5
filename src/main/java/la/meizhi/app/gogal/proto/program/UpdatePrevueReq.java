/*
 * Request to update a program by its programId, with new tags, title, cover picture and a list of
 * Long values under refProducts.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdatePrevueReq extends BaseRequest {
    @SerializedName("programId")  //节目id
    public long programId;

    /**
     * A List here, while the candidate tag response returns plain String arrays.
     */
    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("title")
    public String title;

    @SerializedName("coverPic") //封面图
    public String coverPic;

    @SerializedName("refProducts")
    public List<Long> refProducts;
}
