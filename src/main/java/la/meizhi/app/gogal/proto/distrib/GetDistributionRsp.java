/*
 * Holds a distribution list reply, read by Gson from the JSON key list into a package-private
 * field.
 */
package la.meizhi.app.gogal.proto.distrib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.activity.user.distrib.DistributionInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetDistributionRsp extends BaseResponse {
    @SerializedName("list")
    List<DistributionInfo> list;

    /**
     * Builds its text from the list's own toString, so a missing list prints as list=null.
     */
    @Override
    public String toString() {
        return "GetDistributionRsp{" +
                "list=" + list +
                '}';
    }
}
