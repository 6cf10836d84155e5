/*
 * Request for a program comment: the programId, message type and text content, gift type, product
 * name, picture, product count and a pointTime. Every numeric field is a long.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SendProgramCommentReq extends BaseRequest {

    @SerializedName("programId")
    public long programId;
    @SerializedName("messageType")
    public long messageType;
    /**
     * Strings left unset stay null, and Gson drops null fields by default, while unset longs are
     * always sent as 0.
     */
    @SerializedName("content")
    public String content;
    @SerializedName("giftType")
    public long giftType;
    @SerializedName("productName")
    public String productName;
    @SerializedName("picture")
    public String picture;
    @SerializedName("productCount")
    public long productCount;
    @SerializedName("pointTime")
    public long pointTime;

}
