/*
 * Response with two String arrays, sysTags and userTags.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class getProgramCandidateTagsRsp extends BaseResponse {
    /**
     * Arrays stay null when the key is absent, so readers must check before iterating.
     */
    @SerializedName("sysTags")
    public String[] sysTags;   //系统标签

    @SerializedName("userTags")
    public String[] userTags;  //最近使用

}
