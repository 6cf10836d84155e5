/*
 * Request that sends a recommendType code together with a picture string and a URL string.
 */
package la.meizhi.app.gogal.proto.ad;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UpdateRecommendReq extends BaseRequest {

    /**
     * Codes for recommendType: 1 create, 2 upload, 3 delete; an unset field sends 0, the int
     * default, which matches none of them.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_UPLOAD = 2;
    public static final int TYPE_DELETE = 3;

    @SerializedName("recommendType")
    public int recommendType;
    @SerializedName("recommendPic")
    public String recommendPic;
    @SerializedName("recommendUrl")
    public String recommendUrl;
}
