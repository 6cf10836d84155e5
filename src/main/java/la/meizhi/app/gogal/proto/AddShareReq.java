/*
 * Request body naming a program and a share type, serialized by Gson.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class AddShareReq extends BaseRequest {
    @SerializedName("programId")
    public long programId;

    @SerializedName("type")
    public int type;
}
