/*
 * Request selecting one record by vgrId, which is sent as 0 if never set.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class RewardDetailsReq extends BaseRequest {

    @SerializedName("vgrId")
    public long vgrId; //赠礼ID
}
