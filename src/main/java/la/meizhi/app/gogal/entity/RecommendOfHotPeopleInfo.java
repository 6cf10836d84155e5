/*
 * Pairs a product with a list of programs and a ranking number. Gson fills the fields from JSON,
 * and the Parcelable code moves them between components. The program list is written behind a
 * presence flag so that null survives the trip. The get/set methods simply read and assign the
 * public fields.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendOfHotPeopleInfo implements Parcelable {
    protected RecommendOfHotPeopleInfo(Parcel in) {
        productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        // A flag of 1 means writeToParcel found a non-null list. For 0 the field stays null
        // instead of becoming an empty list.
        if (in.readInt() == 1) {
            programList = new ArrayList<ProgramInfo>();
            // readList rebuilds each element by its recorded class name, here ProgramInfo. It
            // resolves those through this class's class loader, which loads the same package.
            in.readList(programList, getClass().getClassLoader());
        }
        ranking = in.readInt();
    }

    public static final Creator<RecommendOfHotPeopleInfo> CREATOR = new Creator<RecommendOfHotPeopleInfo>() {
        @Override
        public RecommendOfHotPeopleInfo createFromParcel(Parcel in) {
            return new RecommendOfHotPeopleInfo(in);
        }

        @Override
        public RecommendOfHotPeopleInfo[] newArray(int size) {
            return new RecommendOfHotPeopleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(productInfo, 0);
        // The 1/0 marker must come before the list, since the reader checks it to decide whether
        // any list data follows.
        if (programList != null) {
            dest.writeInt(1);
            dest.writeList(programList);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(ranking);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RecommendOfHotPeopleInfo() {
    }

    @SerializedName("productInfo")
    public ProductInfo productInfo;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    @SerializedName("programList")
    public List<ProgramInfo> programList;

    public List<ProgramInfo> getProgromList() {
        return programList;
    }

    public void setProgromList(List<ProgramInfo> progromList) {
        this.programList = progromList;
    }

    @SerializedName("ranking")
    public int ranking;

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

}
