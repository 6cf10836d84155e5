/*
 * Request listing the ids of the messages to delete, as longs under the JSON key messageIds.
 */
package la.meizhi.app.gogal.proto.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteMessageReq extends BaseRequest {

    @SerializedName("messageIds")
    public List<Long> messageIds;

}
