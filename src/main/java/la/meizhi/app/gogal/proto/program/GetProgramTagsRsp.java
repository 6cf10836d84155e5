/*
 * Returns program tags as TagObject items parsed from the tags key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.activity.lvb.TagObject;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramTagsRsp extends BaseResponse {
    @SerializedName("tags")
    public List<TagObject> tags;
}
