/*
 * One page of CommentEntity items under commentList, with num, hasMore and total ints that read as
 * 0 if the server omits them.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetProgramCommentRsp extends BaseResponse {
    @SerializedName("num")
    public int num;
    @SerializedName("hasMore")
    public int hasMore;
    @SerializedName("total")
    public int total;
    @SerializedName("commentList")
    public List<CommentEntity> commentList;
}
