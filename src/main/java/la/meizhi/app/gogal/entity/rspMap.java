/*
 * Holds one page of ShowCarInfo items with the hasMore, total and num paging counters, for Gson
 * only; it is not Parcelable.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class rspMap {
    @SerializedName("lists")
    public List<ShowCarInfo> lists;

    @SerializedName("hasMore")
    public int hasMore;

    @SerializedName("total")
    public int total;

    @SerializedName("num")
    public int num;
}
