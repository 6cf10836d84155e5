/*
 * Request to start a program. It carries codes for program type, media type and push source, plus
 * cover, location, title, tags, product ids and group.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CreateProgramReq extends BaseRequest {

    @SerializedName("programType")
    public int  programType; //1/个人秀 2. 直播
    @SerializedName("liveType")
    public int liveType; //0.图文;1.语音;2.视频
    @SerializedName("pushStreamType")
    public int pushStreamType;//0.sdk推流 1.obs推流
    @SerializedName("coverPic")
    public String coverPic;   //封面地址
    /**
     * Longitude and latitude are primitives, so a request that never sets a location sends 0.0 for
     * both.
     */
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
    @SerializedName("refProducts")
    public long[] refProducts;
    @SerializedName("groupId")
    public String groupId;
}
