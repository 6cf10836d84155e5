/*
 * Holds a reply whose JSON key list is read into a list of ExpertInfo records.
 */
package la.meizhi.app.gogal.proto.find;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.ExpertInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class ExpertRsp extends BaseResponse {
    @SerializedName("list")
    public List<ExpertInfo> list;
}
