/*
 * Request to schedule a future program. It carries the same content fields as a program creation
 * request plus prevueTime, and Gson maps each field to its JSON key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CreatePrevueReq extends BaseRequest {


    /**
     * Initialized to 0, the first mode in the trailing list, so a request that never sets liveType
     * still sends that mode.
     */
    @SerializedName("liveType")
    public int liveType = 0; //0.图文 1.语音 2.视频
    @SerializedName("coverPic")
    public String coverPic;   //封面地址
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("location")
    public String location;
    @SerializedName("title")
    public String title;
    @SerializedName("tags")
    public String[] tags;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("prevueTime")
    public long prevueTime;
    @SerializedName("refProducts")
    public long[] refProducts;
    @SerializedName("pushStreamType")
    public int pushStreamType;
}
