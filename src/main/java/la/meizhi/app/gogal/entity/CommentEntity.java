package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a program: a text (messageType 0) or a gift (messageType 1, with the product's
 * name and count). createTime is in seconds, pointTime the second of the video it was made at.
 */
public class CommentEntity {

    @SerializedName("commentId")
    public int commentId;
    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("pointTime")
    public long pointTime;
    @SerializedName("user")
    public UserInfo user;
    @SerializedName("messageType")
    private Long messageType = 0L;
    @SerializedName("productName")
    private String productName;
    @SerializedName("productCount")
    private Long productCount = 0L;

    public UserInfo getUser() {
        return user;
    }

    public Long getMessageType() {
        return messageType;
    }

    public String getProductName() {
        return productName;
    }

    public Long getProductCount() {
        return productCount;
    }
}
