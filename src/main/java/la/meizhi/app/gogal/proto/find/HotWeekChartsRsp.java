/*
 * Holds a chart reply, with the entries under the JSON key list read as UserInfo records.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class HotWeekChartsRsp extends BaseResponse {
    @SerializedName("list")
    public List<UserInfo> list;
}
