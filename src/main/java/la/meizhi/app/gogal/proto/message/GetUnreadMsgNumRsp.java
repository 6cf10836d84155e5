/*
 * Response carrying a single int unreadCount, which reads as 0 when the key is missing.
 */
package la.meizhi.app.gogal.proto.message;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUnreadMsgNumRsp extends BaseResponse {
    @SerializedName("unreadCount")
    public int unreadCount;

}
