/*
 * Request sent when leaving a live program. It has the same programId and isAnchor fields, and the
 * same role constants, as the entry request.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ExitLiveProgramReq extends BaseRequest {
    public static final int TYPE_AUDIENCE = 0;

    public static final int TYPE_ANCHOR = 1;

    @SerializedName("programId")
    public long programId;

    @SerializedName("isAnchor")
    public int isAnchor;
}
