/*
 * Holds a reply whose JSON key list is read into a list of UserRSP records.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.UserRSP;
import la.meizhi.app.gogal.proto.BaseResponse;

public class BeeInfoRsp extends BaseResponse {
    @SerializedName("list")
    public List<UserRSP> list;
}
