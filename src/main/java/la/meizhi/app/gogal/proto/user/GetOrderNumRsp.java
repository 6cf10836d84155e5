/*
 * Response holding a set of per-status counts, split by blank lines into a group of seven, a group
 * of five and a lone messageNum.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetOrderNumRsp extends BaseResponse {

    /**
     * Every count is a primitive int, so a key missing from the JSON reads as 0 and cannot be told
     * apart from a real zero count.
     */
    @SerializedName("applyNum")
    public int applyNum;
    @SerializedName("proceedNum")
    public int proceedNum;
    @SerializedName("createNum")
    public int createNum;
    @SerializedName("submitNum")
    public int submitNum;
    @SerializedName("notpassNum")
    public int notpassNum;
    @SerializedName("completeNum")
    public int completeNum;
    @SerializedName("refundNum")
    public int refundNum;

    @SerializedName("noCheckNum")
    public int noCheckNum;
    @SerializedName("noDeliverNum")
    public int noDeliverNum;
    @SerializedName("deliverNum")
    public int deliverNum;
    @SerializedName("receiveNum")
    public int receiveNum;
    @SerializedName("noPayNum")
    public int noPayNum;

    @SerializedName("messageNum")
    public int messageNum;
}
