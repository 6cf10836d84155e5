/*
 * Paged message-list request; pageNum and pageSize go out as 0 unless they are set before sending.
 */
package la.meizhi.app.gogal.proto.message;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetMessageListReq extends BaseRequest {
    @SerializedName("pageNum")
    public int pageNum;
    /**
     * The blank line does not detach this annotation, so it still applies to pageSize.
     */
    @SerializedName("pageSize")

    public int pageSize;

}
