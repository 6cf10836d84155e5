/*
 * Request describing a live session for a program: title, cover, live type, tag strings,
 * referenced product ids and push URL. Gson maps each field to the JSON key of the same name.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CidiconLiveReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;
    @SerializedName("title")
    public String title;
    @SerializedName("coverPic")
    public String coverPic;
    @SerializedName("liveType")
    public int liveType;
    @SerializedName("tags")
    public List<String> tags;
    @SerializedName("refProducts")
    public List<Long> refProducts;
    @SerializedName("pushUrl")
    public String pushUrl;
}
