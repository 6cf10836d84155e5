/*
 * Request applying an action to a program, where collectType selects unlike, like or share.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class ProgramCollectReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;

    @SerializedName("collectType")
    public int collectType; // 0,取消点赞 1,点赞 -1,分享

}
