/*
 * Asks for the banners shown at one screen position: callers set location to one of the constants
 * here, while version already holds VERSION.
 */
package la.meizhi.app.gogal.proto.goods;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CommBannerReq extends BaseRequest {
    /**
     * These values are sent verbatim as location, so their spelling and mixed casing must stay
     * exactly as the server expects.
     */
    public static final String LOCATION_GOODS = "CostEffective";
    public static final String LOCATION_PREVUE = "LIVEPREVIEW";
    public static final String LOCATION_VIDEO_CLIPS = "SIMPLEVIDEO";
    public static final String LOCATION_RECREATIONHOME = "RECREATIONHOME";

    public static final String LOCATION_HOME_TOP = "HOMESTop";
    public static final String LOCATION_HOME_ENTRY = "HOMEACTIVITY";
    public static final String LOCATION_HOME_LIVETRAILER = "HOMESUBJECT";
    public static final String LOCATION_HOME_BOTTOM = "HOMESBottom";

    public static final String LOCATION__RED_STAR = "USERCARD";

    public static final String VERSION = "version3.1";

    @SerializedName("location")
    public String location;

    /**
     * Initialized when the object is built, so every instance sends version3.1 unless a caller
     * overwrites it.
     */
    @SerializedName("version")
    public String version = VERSION;

}
