/*
 * Login record sent after sign-in, describing the user, area, device, carrier, network type, app
 * version and timing.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * 记录登录成功后的数据
 *
 */
public class LoginRecordReq extends BaseRequest {
    /**
     * Defaults to "android", so callers need not set it.
     */
    @SerializedName("phoneType")
    public String phoneType = "android";

    @SerializedName("userName")
    public String userName;

    @SerializedName("area")
    public String area; // 地区->格式"(CA 卡尔加里 亚伯塔 Canada)"

    @SerializedName("IP")
    public String IP = "0.0.0.0";

    @SerializedName("deviceId")
    public String deviceId; // IMEI

    @SerializedName("serviceProvider")
    public String serviceProvider; // 运营商名称

    @SerializedName("networkType")
    public String networkType; // 网络类型

    @SerializedName("version")
    public String version; // App版本

    @SerializedName("openDate")
    public long openDate; // App打开时间

    @SerializedName("createTime")
    public long createTime; // 创建时间
}
