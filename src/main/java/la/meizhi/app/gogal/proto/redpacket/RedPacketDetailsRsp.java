/*
 * Response listing the receive records shown in a red packet's details; only this list is added to
 * BaseResponse.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//红包详情
public class RedPacketDetailsRsp extends BaseResponse {


    @SerializedName("redPacketGetRecordInfoList")
    public List<RedPacketGetRecordInfo> redPacketGetRecordInfoList;
}
