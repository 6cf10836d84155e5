/*
 * Carries the home page tag dictionary entries, parsed from the homeTags key into CommonDictionary
 * objects.
 */
package la.meizhi.app.gogal.proto.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.CommonDictionary;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 请求快购首页tags返回接口
 */
public class GetHomeTagsReq extends BaseResponse {

    @SerializedName("homeTags")
    public List<CommonDictionary> homeTags;
}
