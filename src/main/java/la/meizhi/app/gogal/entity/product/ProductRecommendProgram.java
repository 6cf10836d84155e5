/*
 * Links a product to a recommended program, with a creation time and recommendation text. It is
 * read from JSON by Gson and passed as a Parcelable. The nested ProgramInfo is parceled inside it,
 * and the constructor reads the four values in the order writeToParcel writes them.
 */
package la.meizhi.app.gogal.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramInfo;

public class ProductRecommendProgram implements Parcelable {

    /**
     * createTime is a long here, while GogalProductPrice keeps its times as strings.
     */
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("productId")
    public long productId;
    @SerializedName("program")
    public ProgramInfo program;
    @SerializedName("recommend")
    public String recommend;

    /**
     * This is the only constructor and it is protected, so code outside the package and subclasses
     * cannot call new on it.
     */
    protected ProductRecommendProgram(Parcel in) {
        createTime = in.readLong();
        productId = in.readLong();
        program = in.readParcelable(ProgramInfo.class.getClassLoader());
        recommend = in.readString();
    }

    public static final Creator<ProductRecommendProgram> CREATOR = new Creator<ProductRecommendProgram>() {
        @Override
        public ProductRecommendProgram createFromParcel(Parcel in) {
            return new ProductRecommendProgram(in);
        }

        @Override
        public ProductRecommendProgram[] newArray(int size) {
            return new ProductRecommendProgram[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeLong(productId);
        dest.writeParcelable(program, flags);
        dest.writeString(recommend);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
