/*
 * Response to a red packet claim: the amount received plus the red packet it came from.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

//成功领取红包
public class GetRedPacketRsp extends BaseResponse {


    @SerializedName("getedMoney")
    public double getedMoney;
    @SerializedName("redPacket")
    public RedPacket redPacket;

    /**
     * Renders both fields; a missing redPacket prints as null.
     */
    @Override
    public String toString() {
        return "GetRedPacketRsp{" +
                "getedMoney=" + getedMoney +
                ", redPacket=" + redPacket +
                '}';
    }
}
