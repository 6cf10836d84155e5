package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

//获取红包入口开关
public class RedPacketEntranceStateRsp extends BaseResponse {

    /**
     * redPackeEntrance : 0
     */

    @SerializedName("redPackeEntrance")
    public int redPackeEntrance;

}
