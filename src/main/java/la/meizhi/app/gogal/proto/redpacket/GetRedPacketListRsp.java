/*
 * Response holding a list of red packet receive records, added to the BaseResponse fields.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

//响应领取红包
public class GetRedPacketListRsp extends BaseResponse {


    /**
     * Null when the JSON lacks this key.
     */
    @SerializedName("redPacketGetRecordInfoList")
    public List<RedPacketGetRecordInfo> redPacketGetRecordInfoList;

}
