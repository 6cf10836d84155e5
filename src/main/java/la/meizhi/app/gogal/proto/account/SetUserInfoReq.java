package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * Every field is a String, so unset ones are null rather than 0.
 */
public class SetUserInfoReq extends BaseRequest {

    /**
     * sex is a string here, e.g. "2", unlike the int sex in AuthReq.
     */
    @SerializedName("sex")
    public String sex; // 性别->0:女 1:男 2:保密

    @SerializedName("intro")
    public String intro; // 个人简介

    @SerializedName("birthday")
    public String birthday; // 出生日期->(10-22)

    // 地区->格式"(CA 卡尔加里 亚伯塔 Canada)"
    @SerializedName("area")
    public String area; // 地区

    @SerializedName("address")
    public String address; // 户籍地址

    // 头像
    @SerializedName("headPic")
    public String headPic;

    @SerializedName("bgPic")
    public String bgPic; // 背景

    @SerializedName("contact")
    public String contact; // 联系方式
}
