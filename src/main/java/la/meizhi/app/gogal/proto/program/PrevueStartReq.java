/*
 * Request naming a program by its long programId together with a string groupId.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class PrevueStartReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;
    @SerializedName("groupId")
    public String groupId;

}
