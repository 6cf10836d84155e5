/*
 * Response carrying a single shareCnt count mapped from JSON.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class AddShareRsp extends BaseResponse {
    @SerializedName("shareCnt")
    public long shareCnt;

}
