/*
 * Response to a subscribe request, carrying the created SubscribeInfo record that Gson parses from
 * the subscribe key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.SubscribeInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class AddSubscribeRsp extends BaseResponse {
    @SerializedName("subscribe")
    public SubscribeInfo subscribe;
}
