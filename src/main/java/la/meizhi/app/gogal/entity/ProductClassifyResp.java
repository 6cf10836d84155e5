/*
 * One product classification entry read from JSON. classifyId, parentId and classifyLevel place
 * the entry among the others, and hasSubclass says whether children exist. The entry also passes
 * between components as a Parcelable, with writeToParcel and the Parcel constructor handling the
 * same nine fields in the same order.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductClassifyResp implements Parcelable {

    @SerializedName("classifyId")
    public long classifyId;
    @SerializedName("classifyLevel")
    public int classifyLevel;
    @SerializedName("classifyName")
    public String classifyName;
    @SerializedName("classifyNameStr")
    public String classifyNameStr;
    @SerializedName("hasSubclass")
    public int hasSubclass; // 1 有 0 无
    @SerializedName("parentId")
    public long parentId;
    @SerializedName("state")
    public int state;
    @SerializedName("childClassify")
    public String childClassify;
    /**
     * isChecked is mapped from JSON like the other fields and is also parceled, as a single byte.
     */
    @SerializedName("isChecked")
    public boolean isChecked;

    /**
     * This constructor leaves childClassify null and isChecked false. The class has no no-arg
     * constructor, so Gson creates instances without calling this one and then sets the fields
     * from JSON.
     */
    public ProductClassifyResp(long classifyId, int classifyLevel, String classifyName, String classifyNameStr, int hasSubclass, long parentId, int state) {
        this.classifyId = classifyId;
        this.classifyLevel = classifyLevel;
        this.classifyName = classifyName;
        this.classifyNameStr = classifyNameStr;
        this.hasSubclass = hasSubclass;
        this.parentId = parentId;
        this.state = state;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a change on one side must be made on the
     * other.
     */
    protected ProductClassifyResp(Parcel in) {
        classifyId = in.readLong();
        classifyLevel = in.readInt();
        classifyName = in.readString();
        classifyNameStr = in.readString();
        hasSubclass = in.readInt();
        parentId = in.readLong();
        state = in.readInt();
        childClassify = in.readString();
        // A boolean travels as a byte: true is written as 1 and false as 0, and any non-zero byte
        // reads back as true.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(classifyId);
        dest.writeInt(classifyLevel);
        dest.writeString(classifyName);
        dest.writeString(classifyNameStr);
        dest.writeInt(hasSubclass);
        dest.writeLong(parentId);
        dest.writeInt(state);
        dest.writeString(childClassify);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds entries through the Parcel constructor via createFromParcel and uses
     * newArray to size arrays.
     */
    public static final Creator<ProductClassifyResp> CREATOR = new Creator<ProductClassifyResp>() {
        @Override
        public ProductClassifyResp createFromParcel(Parcel in) {
            return new ProductClassifyResp(in);
        }

        @Override
        public ProductClassifyResp[] newArray(int size) {
            return new ProductClassifyResp[size];
        }
    };


}
