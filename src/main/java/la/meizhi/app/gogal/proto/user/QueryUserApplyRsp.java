/*
 * Response returning an application record and an int isApply. applyObject is null whenever its
 * key is absent, whatever isApply holds.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.GogalUserApply;
import la.meizhi.app.gogal.proto.BaseResponse;

public class QueryUserApplyRsp  extends BaseResponse{

    @SerializedName("applyObject")
    public GogalUserApply applyObject;
    @SerializedName("isApply")
    public int isApply;

}
