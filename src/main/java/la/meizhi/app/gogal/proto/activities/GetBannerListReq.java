/*
 * Request naming a banner location; Gson sends the string under the JSON key location.
 */
package la.meizhi.app.gogal.proto.activities;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetBannerListReq extends BaseRequest{
    /**
     * Predefined values for location, sent to the server exactly as written.
     */
    public static final String TYPE_HOME="HOMESTop";
    public static final String TYPE_TASK = "TASKMARKET";
    public static final String TYPE_COST = "CostEffective";
    @SerializedName("location")
    public String location;
}
