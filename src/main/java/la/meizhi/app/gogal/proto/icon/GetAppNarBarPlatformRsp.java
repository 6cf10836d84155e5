/*
 * Response that Gson fills from the JSON keys code, appBottom and msg: an integer code, a text
 * message and one AppBottomNar object, which stays null when its key is absent.
 */
package la.meizhi.app.gogal.proto.icon;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.nar.AppBottomNar;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetAppNarBarPlatformRsp extends BaseResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("appBottom")
    public AppBottomNar appBottom;
    @SerializedName("msg")
    public String msg;

}
