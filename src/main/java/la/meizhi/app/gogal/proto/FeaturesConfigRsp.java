/*
 * Response naming a feature and an integer flag saying whether it is on or off.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class FeaturesConfigRsp extends BaseResponse {
    @SerializedName("name")
    public String name; // shop-关闭充值服务； live-关闭直播服务
    @SerializedName("value")
    public int value; // 0-关闭； 1-开启
}
