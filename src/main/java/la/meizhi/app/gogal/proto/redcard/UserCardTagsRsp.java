/*
 * Response whose only added field is a RederTgas object read from the JSON key commonTags.
 */
package la.meizhi.app.gogal.proto.redcard;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.RederTgas;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UserCardTagsRsp extends BaseResponse {
    @SerializedName("commonTags")
    public RederTgas commonTags;

}
