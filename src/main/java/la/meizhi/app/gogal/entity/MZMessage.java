package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A system message; createTime is in seconds.
 */
public class MZMessage {

    @SerializedName("content")
    public String content;
    @SerializedName("createTime")
    public long createTime;
}
