/*
 * Response that Gson fills from JSON, holding the activityList as ActivityEntranceCfg entries; the
 * list stays null when the key is absent.
 */
package la.meizhi.app.gogal.proto.activities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ActivityByEntranceTypeRsp extends BaseResponse {

    @SerializedName("activityList")
    public ArrayList<ActivityEntranceCfg> activityList;
}
