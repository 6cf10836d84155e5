/*
 * Returns the list of HeraldInfo entries for a user, parsed from the list key.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetHeraldListRsp extends BaseResponse {
    @SerializedName("list")
    public List<HeraldInfo> list;
}
