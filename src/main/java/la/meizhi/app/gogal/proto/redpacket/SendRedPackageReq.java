/*
 * Request body for sending a red packet in a live room: who sends it, which program and group it
 * goes to, its type, and its money and count.
 */
package la.meizhi.app.gogal.proto.redpacket;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SendRedPackageReq extends BaseRequest {


    /**
     * anchorId : 794
     * programId : 16148
     * groupId : 16148
     * packetType : 2
     * itemType : 2
     * totalMoney : 0
     * singleMoney : 6.06
     * totalNum : 9
     */
    @SerializedName("anchorId")
    public long anchorId;            // 主播Id
    @SerializedName("programId")
    public long programId;             // 直播间Id
    /**
     * Unlike programId this is a String, though the sample above shows the same number for both.
     */
    @SerializedName("groupId")
    public String groupId;             // 群组ID
    @SerializedName("packetType")
    public int packetType;           // 红包类型 1为普通红包，2为开播红包
    @SerializedName("itemType")
    public int itemType;             //itemType: 1拼手气红包 2等额红包
    /**
     * Money values are doubles, so amounts such as 6.06 are binary approximations and need
     * rounding before display or comparison.
     */
    @SerializedName("totalMoney")
    public double totalMoney;
    @SerializedName("singleMoney")
    public double singleMoney;
    @SerializedName("totalNum")
    public int totalNum;
}
