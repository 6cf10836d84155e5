/*
 * Response for one page of GogalBeanRecharge records, plus a long balance and the total, num and
 * hasMore counters.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.proto.BaseResponse;

public class RechargeRecordRsp extends BaseResponse {

    @SerializedName("balanceBean")
    public long balanceBean;//返回余额
    @SerializedName("total")
    public int total;//总条数
    @SerializedName("num")
    public int num;//当前返回条数
    /**
     * hasMore is an int rather than a boolean, so it reads 0 when the key is missing and callers
     * must test it numerically.
     */
    @SerializedName("hasMore")
    public int hasMore;//是否有更多
    @SerializedName("gogalBeanRechargeList")
    public List<GogalBeanRecharge> gogalBeanRechargeList;//充值列表

}
