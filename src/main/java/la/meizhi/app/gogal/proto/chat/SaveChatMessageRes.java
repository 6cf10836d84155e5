/*
 * Response that adds one message string, read from the JSON key message.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class SaveChatMessageRes extends BaseResponse {
    @SerializedName("message")
    public String message;
}
