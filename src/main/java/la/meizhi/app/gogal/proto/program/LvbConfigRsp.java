/*
 * Response whose only added field holds a list of LvbConfigInfo entries.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.LvbConfigInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class LvbConfigRsp extends BaseResponse {
    /**
     * The Java name data differs from the wire key getBitRate, so a rename must keep the
     * annotation value unchanged.
     */
    @SerializedName("getBitRate")
    public List<LvbConfigInfo> data;
}
