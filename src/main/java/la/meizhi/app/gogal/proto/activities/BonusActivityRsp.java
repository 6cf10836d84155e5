/*
 * Response carrying one bonus activity's numeric baId and its activityName, each read by Gson from
 * the key of the same name.
 */
package la.meizhi.app.gogal.proto.activities;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class BonusActivityRsp extends BaseResponse {

    @SerializedName("baId")
    public long baId;

    @SerializedName("activityName")
    public String activityName;
}
