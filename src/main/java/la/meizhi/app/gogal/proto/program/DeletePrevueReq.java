/*
 * Request to delete one scheduled program, identified by its boxed programId.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeletePrevueReq extends BaseRequest {
    @SerializedName("programId")
    public Long programId;
}
