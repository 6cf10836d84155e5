/*
 * Gson-mapped response for a list request: a state flag, the returned MoshopInfo items and a total
 * count, on top of BaseResponse's fields.
 */
package la.meizhi.app.gogal.proto.moshop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.MoshopInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取魔店列表
 */
public class MoshopListRsp extends BaseResponse {
    //成功为true
    @SerializedName("state")
    public boolean state;
    @SerializedName("data")
    public List<MoshopInfo> data;
    //数据数量
    @SerializedName("total")
    public int total;
}
