/*
 * Request body for querying activities by entrance; Gson writes entranceType under the JSON key of
 * the same name.
 */
package la.meizhi.app.gogal.proto.activities;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ActivityByEntranceTypeReq extends BaseRequest {
    /**
     * Named values for entranceType, numbered 0 to 5; nothing here checks that entranceType holds
     * one of them, and an unset field sends 0.
     */
    public static final int TYPE_HOME_POPUP = 0;
    public static final int TYPE_LIVE_ROOM = 1;
    public static final int TYPE_SHARE_TO = 2;
    public static final int TYPE_USER_DETAIL = 3;
    public static final int TYPE_PRODUCT_DETAIL = 4;
    public static final int TYPE_TASK_DETAIL = 5;


    @SerializedName("entranceType")
    public int entranceType;

}
