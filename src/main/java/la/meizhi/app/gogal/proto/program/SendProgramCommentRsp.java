/*
 * Response whose only added field is the CommentEntity under the key comment.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SendProgramCommentRsp extends BaseResponse {

    @SerializedName("comment")
    public CommentEntity comment;
}
