/*
 * Request body that sends an activity's banner, title and list of time entries in one call, with a
 * toString shaped for logging.
 */
package la.meizhi.app.gogal.proto.seckill;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserProductActivityTimeInfo;
import la.meizhi.app.gogal.proto.BaseRequest;

public class SaveSeckillActivityOnekeyReq extends BaseRequest{
    @SerializedName("banner")
    public String banner;
    @SerializedName("timeList")
    public List<UserProductActivityTimeInfo> timeList;
    @SerializedName("title")
    public String title;

    /**
     * Prints only the list size, so three entries show as timeList=3. A null list prints as null
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "SaveSeckillActivityOnekeyReq{" +
                "banner='" + banner + '\'' +
                ", timeList=" + (timeList != null ? String.valueOf(timeList.size()) : "null") +
                ", title='" + title + '\'' +
                '}';
    }
}
