package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.WalletListInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取金币列表 rsp
 */
public class GetWalletListRsp extends BaseResponse {


    /**
     * rsp : {"hasNext":false,"userCashFlowList":[]}
     */

    @SerializedName("rsp")
    public WalletListInfo rsp;
}
