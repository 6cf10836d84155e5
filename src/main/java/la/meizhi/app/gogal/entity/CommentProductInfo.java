/*
 * Product review record: reviewer name, seller and product ids, product name and pictures, comment
 * text, score, grade, publish status, two timestamps and a nested UserInfo. Gson fills it from
 * JSON and it travels as a Parcelable. The parcel order is not the declaration order: status is
 * written after commentGrade, and both parcel methods must keep that order. The three Integer
 * fields go through writeValue and readValue, which keeps a null distinct from 0.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentProductInfo implements Parcelable {

    /**
     * Starts at 0 for each new object; since a no-arg constructor exists, Gson uses it and the 0
     * stays when the JSON has no status key.
     */
    @SerializedName("status")
    public Integer status = 0; //发布状态，0未发布，1已发布
    @SerializedName("id")
    public long id;
    @SerializedName("sellerId")
    public long sellerId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("productId")
    public long productId;
    @SerializedName("productName")
    public String productName;
    @SerializedName("productPicture")
    public List<String> productPicture;
    @SerializedName("productComment")
    public String productComment;
    @SerializedName("commentScore")
    public Integer commentScore;
    /**
     * Score and grade are separate fields, each parcelled on its own; nothing here derives the
     * grade from the score.
     */
    @SerializedName("commentGrade")
    public Integer commentGrade; //评价等级 1======>E（1-20）非常差。2====>D（21-40）差。3=====>C（41-60）不好不坏。4====>B（61-80）好。5===>A（81-100）非常好。
    @SerializedName("createdTime")
    public long createdTime;
    @SerializedName("lastUpdateTime")
    public long lastUpdateTime;

    @SerializedName("userInfo")
    public UserInfo userInfo;


    public CommentProductInfo() {
    }

    /**
     * Reads in the order writeToParcel writes, with score, grade and status as boxed values in
     * that sequence.
     */
    protected CommentProductInfo(Parcel in) {
        id = in.readLong();
        sellerId = in.readLong();
        userName = in.readString();
        productId = in.readLong();
        productName = in.readString();
        // Pairs with writeStringList; a null picture list comes back as null.
        productPicture = in.createStringArrayList();
        productComment = in.readString();
        // readValue returns the Integer or null as written, so the cast never sees a primitive.
        commentScore = (Integer) in.readValue(Integer.class.getClassLoader());
        commentGrade = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        createdTime = in.readLong();
        lastUpdateTime = in.readLong();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<CommentProductInfo> CREATOR = new Creator<CommentProductInfo>() {
        @Override
        public CommentProductInfo createFromParcel(Parcel in) {
            return new CommentProductInfo(in);
        }

        @Override
        public CommentProductInfo[] newArray(int size) {
            return new CommentProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(sellerId);
        dest.writeString(userName);
        dest.writeLong(productId);
        dest.writeString(productName);
        dest.writeStringList(productPicture);
        dest.writeString(productComment);
        dest.writeValue(commentScore);
        dest.writeValue(commentGrade);
        dest.writeValue(status);
        dest.writeLong(createdTime);
        dest.writeLong(lastUpdateTime);
        // Writes the nested UserInfo with flags 0 instead of passing the incoming flags through.
        dest.writeParcelable(userInfo,0);
    }
}
