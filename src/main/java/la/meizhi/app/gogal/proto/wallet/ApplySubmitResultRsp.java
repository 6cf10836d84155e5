package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.Withdraw;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 提交提现信息后，客户端收到回复提现详情
 */
public class ApplySubmitResultRsp extends BaseResponse {

    /**
     * withdraw : {"account":"2222","accountName":"1111","createTime":1452153219,"money":100,"payType":1,"sn":"5684c5428efe0e2c35000010","state":1,"userId":378,"userName":"4444"}
     */

    @SerializedName("withdraw")
    public Withdraw withdraw;
}
