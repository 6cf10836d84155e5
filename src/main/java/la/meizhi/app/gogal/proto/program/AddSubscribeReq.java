/*
 * Request body naming the program to subscribe to, sent under the programId JSON key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AddSubscribeReq extends BaseRequest {
    //预约的搜课id
    @SerializedName("programId")
    public long programId;
}
