/*
 * Response returning the red packet created for a send request; it is null if the key is absent.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.proto.BaseResponse;

public class SendRedPackageRes extends BaseResponse {

    @SerializedName("redPacket")
    public RedPacket redPacket;


}
