package la.meizhi.app.gogal.proto.search;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

// 搜索
public class GetAllSearchListReq extends BaseRequest {


    // 搜索内容：节目、用户昵称或商品名称
    @SerializedName("title")
    public String title;

}
