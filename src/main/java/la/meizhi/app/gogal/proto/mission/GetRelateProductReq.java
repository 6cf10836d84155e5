/*
 * Request naming one task by a long taskId.
 */
package la.meizhi.app.gogal.proto.mission;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetRelateProductReq extends BaseRequest {

    @SerializedName("taskId")
    public long taskId;
}
