/*
 * Carries the values of a COS signature response (appid, bucket, path, region, sign, srcPath),
 * parsed by Gson and passed on as a Parcelable. All six fields are strings. writeToParcel and the
 * Parcel constructor handle them in the same order, and toString prints every one of them.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * COS 签名信息
 */
public class CosSignInfo implements Parcelable {
    /**
     * appid
     */
    @SerializedName("appid")
    public String appid;
    /**
     * 仓库名称
     */
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("path")
    public String path;
    /**
     * 仓库地区
     */
    @SerializedName("region")
    public String region;
    /***
     * 签名
     */
    @SerializedName("sign")
    public String sign;
    @SerializedName("srcPath")
    public String srcPath;

    /**
     * Reads back in the exact order writeToParcel writes: appid, bucket, path, region, sign,
     * srcPath. A string written as null stays null.
     */
    protected CosSignInfo(Parcel in) {
        appid = in.readString();
        bucket = in.readString();
        path = in.readString();
        region = in.readString();
        sign = in.readString();
        srcPath = in.readString();
    }

    public static final Creator<CosSignInfo> CREATOR = new Creator<CosSignInfo>() {
        @Override
        public CosSignInfo createFromParcel(Parcel in) {
            return new CosSignInfo(in);
        }

        @Override
        public CosSignInfo[] newArray(int size) {
            return new CosSignInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appid);
        parcel.writeString(bucket);
        parcel.writeString(path);
        parcel.writeString(region);
        parcel.writeString(sign);
        parcel.writeString(srcPath);
    }

    @Override
    public String toString() {
        // Prints all six fields, sign included, each wrapped in quotes; a null field shows as
        // null.
        return "CosSignInfo{" +
                "appid='" + appid + '\'' +
                ", bucket='" + bucket + '\'' +
                ", path='" + path + '\'' +
                ", region='" + region + '\'' +
                ", sign='" + sign + '\'' +
                ", srcPath='" + srcPath + '\'' +
                '}';
    }
}
