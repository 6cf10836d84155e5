/*
 * Holds four account strings, openid, nickname, headimgurl and unionid, mapped from the same-named
 * JSON keys. It can be built empty for Gson, from the four values directly, or from a Parcel.
 * writeToParcel writes the four strings in the same order the Parcel constructor reads them.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WXUserInfo implements Parcelable {
    @SerializedName("openid")
    public String openid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("unionid")
    public String unionid;

    public WXUserInfo() {
    }

    public WXUserInfo(String openid, String nickname, String headimgurl, String unionid) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.unionid = unionid;
    }

    /**
     * Any field may be null; parcel strings keep null distinct from an empty string.
     */
    protected WXUserInfo(Parcel in) {
        openid = in.readString();
        nickname = in.readString();
        headimgurl = in.readString();
        unionid = in.readString();
    }

    public static final Creator<WXUserInfo> CREATOR = new Creator<WXUserInfo>() {
        @Override
        public WXUserInfo createFromParcel(Parcel in) {
            return new WXUserInfo(in);
        }

        @Override
        public WXUserInfo[] newArray(int size) {
            return new WXUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(openid);
        parcel.writeString(nickname);
        parcel.writeString(headimgurl);
        parcel.writeString(unionid);
    }

    /**
     * All four values appear in single quotes, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "WXUserInfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
