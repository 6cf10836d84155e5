/*
 * Response describing a client package with text content, a uri, an int size, a version name, an
 * md5 string and an int type.
 */
package la.meizhi.app.gogal.proto.comm;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class CheckClientVersionRsp extends BaseResponse {
    @SerializedName("content")
    public String content;
    @SerializedName("uri")
    public String uri;
    @SerializedName("size")
    public int size;
    @SerializedName("verifyIp")
    public String verifyIp;
    /**
     * Held as a String, not a number, just like verifyIp.
     */
    @SerializedName("verifyPort")
    public String verifyPort;
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("md5")
    public String md5;
    @SerializedName("type")
    public int type;
}
