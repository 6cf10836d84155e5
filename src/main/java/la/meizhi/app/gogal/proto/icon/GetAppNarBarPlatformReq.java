/*
 * Request body that Gson writes with a single integer under the JSON key platform, next to
 * whatever BaseRequest contributes.
 */
package la.meizhi.app.gogal.proto.icon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetAppNarBarPlatformReq extends BaseRequest {
    @SerializedName("platform")
    public int platform;
}
