/*
 * Carries the payload of a push notification: a type code plus url, id, userId and icon, all as
 * strings. Gson fills the fields from JSON keys of the same names. The Parcelable code passes the
 * five strings between components in the order type, url, id, userId, icon.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * type 消息类型
 * url 跳转url
 * id 根据跳转类型，若是节目取节目ID，若是产品取产品ID
 * userId  用户Id
 * icon 图标 URL
 */

public class PushMessageType implements Parcelable {
    /**
     * The type codes are Strings, so a check against them needs equals rather than ==. The 20 to
     * 24 group sits under the online entries (上架) and 30 to 34 under the offline ones (下架), going
     * by their comments.
     */
    public static final String TYPE_NORMAL = "0";   //普通通知
    public static final String TYPE_WEB = "1";  //URL跳转
    public static final String TYPE_PROGRAM = "2";  //节目跳转
    public static final String TYPE_PRODUCT = "3";  //产品跳转
    public static final String TYPE_ORDER = "4";    //我的订单
    public static final String TYPE_HOME_PAGE = "5";    //首页
    public static final String TYPE_MY_PRODUCT_ONLINE = "6";    //我的上架
    public static final String TYPE_MY_PRODUCT_OFFLINE = "7";   //我的下架
    public static final String TYPE_MY_PRODUCT_ONLINE_ALL = "20";  //所有
    public static final String TYPE_MY_PRODUCT_ONLINE_UNPAY = "21"; //上架未付款
    public static final String TYPE_MY_PRODUCT_ONLINE_UNPOST = "22"; //上架未发货
    public static final String TYPE_MY_PRODUCT_ONLINE_POST = "23"; //上架待收获
    public static final String TYPE_MY_PRODUCT_ONLINE_DONE = "24"; //上架已完成
    public static final String TYPE_MY_PRODUCT_OFFLINE_ALL = "30";  //所有
    public static final String TYPE_MY_PRODUCT_OFFLINE_UNPAY = "31"; //下架未付款
    public static final String TYPE_MY_PRODUCT_OFFLINE_UNPOST = "32"; //下架未发货
    public static final String TYPE_MY_PRODUCT_OFFLINE_POST = "33"; //下架待收获
    public static final String TYPE_MY_PRODUCT_OFFLINE_DONE = "34"; //下架已完成

    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("id")
    public String id;
    @SerializedName("userId")
    public String userId;
    @SerializedName("icon")
    public String icon;

    /**
     * This is the only declared constructor, so Java adds no no-argument one. Code outside the
     * package and its subclasses gets instances from CREATOR or from a deserializer.
     */
    protected PushMessageType(Parcel in) {
        type = in.readString();
        url = in.readString();
        id = in.readString();
        userId = in.readString();
        icon = in.readString();
    }

    public static final Creator<PushMessageType> CREATOR = new Creator<PushMessageType>() {
        @Override
        public PushMessageType createFromParcel(Parcel in) {
            return new PushMessageType(in);
        }

        @Override
        public PushMessageType[] newArray(int size) {
            return new PushMessageType[size];
        }
    };

    /**
     * Writes the five strings in the order the Parcel constructor reads them; a null string is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
