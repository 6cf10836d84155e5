/*
 * Gson fills the fields from JSON, and because the class extends BaseResponse it can be the parsed
 * reply of a command as well as a field inside entities such as ProductInfo. It is Parcelable,
 * with the Parcel constructor and writeToParcel handling the same fields in the same order. copy
 * and reset overwrite one instance in place, so every reference to that instance sees the new
 * values.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

import java.util.List;

/**
 * A user as the server describes one (profile, counts, certification); the phone binding
 * commands answer with one.
 */
public class UserInfo extends BaseResponse implements Parcelable {

    @SerializedName("userId")
    public long userId;
    @SerializedName("userName")
    public String userName;
    /** avatar url */
    @SerializedName("headPic")
    public String headPic;
    /** background picture url */
    @SerializedName("bgPic")
    public String bgPic;
    @SerializedName("intro")
    public String intro;
    /** 1 male, 2 female */
    @SerializedName("sex")
    public int sex;
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("area")
    public String area;
    @SerializedName("phoneNum")
    public String phoneNum;
    /** 1 anchor; null when the server left it out */
    @SerializedName("role")
    public Integer role;
    @SerializedName("vip")
    public int vip;
    @SerializedName("vipFrom")
    public int vipFrom;
    /**
     * Parcelled as a string list; a null list comes back as null.
     */
    @SerializedName("vipRemarks")
    public List<String> vipRemarks;
    /** 1 when certified */
    @SerializedName("authentication")
    public int authentication;
    @SerializedName("fansNum")
    public int fansNum;
    /** how many users this one follows */
    @SerializedName("concernNum")
    public int concernNum;
    @SerializedName("praiseNum")
    public int praiseNum;
    @SerializedName("productCount")
    public int productCount;
    @SerializedName("programCount")
    public int programCount;
    /** 1 when a pay password is set */
    @SerializedName("isHavePwd")
    public int isHavePwd;
    @SerializedName("isIntro")
    public int isIntro;
    /** 1 while live */
    @SerializedName("isLive")
    public int isLive;
    @SerializedName("ucIsShow")
    public int ucIsShow;
    @SerializedName("roomNo")
    public String roomNo;
    /** shopping cart state of this seller group */
    @SerializedName("isWartChecked")
    public int isWartChecked;
    @SerializedName("isWartEditAll")
    public int isWartEditAll;
    @SerializedName("isWartEditable")
    public int isWartEditable;
    /**
     * A cart flag that ProductInfo does not have; it is copied and parcelled like the other three.
     */
    @SerializedName("isWartHide")
    public int isWartHide;

    /**
     * Fields start at their defaults, zeros and nulls, and reset copies from such an instance.
     */
    public UserInfo() {
    }

    /**
     * Reads in the order writeToParcel writes. Only the fields declared here are in the parcel;
     * whatever BaseResponse holds is not.
     */
    protected UserInfo(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        headPic = in.readString();
        bgPic = in.readString();
        intro = in.readString();
        sex = in.readInt();
        birthday = in.readLong();
        area = in.readString();
        phoneNum = in.readString();
        // readValue pairs with writeValue, which tags the type and so lets a null role come
        // through; readInt could not give null.
        role = (Integer) in.readValue(Integer.class.getClassLoader());
        vip = in.readInt();
        vipFrom = in.readInt();
        vipRemarks = in.createStringArrayList();
        authentication = in.readInt();
        fansNum = in.readInt();
        concernNum = in.readInt();
        praiseNum = in.readInt();
        productCount = in.readInt();
        programCount = in.readInt();
        isHavePwd = in.readInt();
        isIntro = in.readInt();
        isLive = in.readInt();
        ucIsShow = in.readInt();
        roomNo = in.readString();
        isWartChecked = in.readInt();
        isWartEditAll = in.readInt();
        isWartEditable = in.readInt();
        isWartHide = in.readInt();
    }

    /**
     * Can return null; unboxing it, as in getRole() == 1, throws NullPointerException when it is
     * null.
     */
    public Integer getRole() {
        return role;
    }

    /** Takes every field of other. */
    public void copy(UserInfo other) {
        // Plain assignments: vipRemarks ends up as the same list object as other's. Fields
        // inherited from BaseResponse are not touched.
        userId = other.userId;
        userName = other.userName;
        headPic = other.headPic;
        bgPic = other.bgPic;
        intro = other.intro;
        sex = other.sex;
        birthday = other.birthday;
        area = other.area;
        phoneNum = other.phoneNum;
        role = other.role;
        vip = other.vip;
        vipFrom = other.vipFrom;
        vipRemarks = other.vipRemarks;
        authentication = other.authentication;
        fansNum = other.fansNum;
        concernNum = other.concernNum;
        praiseNum = other.praiseNum;
        productCount = other.productCount;
        programCount = other.programCount;
        isHavePwd = other.isHavePwd;
        isIntro = other.isIntro;
        isLive = other.isLive;
        ucIsShow = other.ucIsShow;
        roomNo = other.roomNo;
        isWartChecked = other.isWartChecked;
        isWartEditAll = other.isWartEditAll;
        isWartEditable = other.isWartEditable;
        isWartHide = other.isWartHide;
    }

    /** Back to the state of a new instance. */
    public void reset() {
        // A fresh UserInfo holds the field defaults, so copying from it zeroes the numbers and
        // nulls the strings, role and vipRemarks; inherited BaseResponse fields keep their values.
        copy(new UserInfo());
    }

    /**
     * Android looks up this field by name to rebuild a UserInfo, for example when ProductInfo
     * reads one with readParcelable or createTypedArrayList.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor, value for value.
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(headPic);
        dest.writeString(bgPic);
        dest.writeString(intro);
        dest.writeInt(sex);
        dest.writeLong(birthday);
        dest.writeString(area);
        dest.writeString(phoneNum);
        // writeValue instead of writeInt because role is an Integer that may be null.
        dest.writeValue(role);
        dest.writeInt(vip);
        dest.writeInt(vipFrom);
        dest.writeStringList(vipRemarks);
        dest.writeInt(authentication);
        dest.writeInt(fansNum);
        dest.writeInt(concernNum);
        dest.writeInt(praiseNum);
        dest.writeInt(productCount);
        dest.writeInt(programCount);
        dest.writeInt(isHavePwd);
        dest.writeInt(isIntro);
        dest.writeInt(isLive);
        dest.writeInt(ucIsShow);
        dest.writeString(roomNo);
        dest.writeInt(isWartChecked);
        dest.writeInt(isWartEditAll);
        dest.writeInt(isWartEditable);
        // Last value written; a new field goes here and at the end of the Parcel constructor.
        dest.writeInt(isWartHide);
    }
}
