/*
 * Response holding one UserCashFlow, the detail record for the sn sent in GetWalletListDetailReq;
 * the sample shows that same sn coming back. Inside it, rlatedContent arrives as a JSON string,
 * not as a nested object.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.UserCashFlow;
import la.meizhi.app.gogal.proto.BaseResponse;

public class GetWalletListDetailRsp extends BaseResponse {

    /**
     * userCashFlow : {"effectiveTime":0,"goodsImageUrl":"","goodsInfo":"下载七",
     * "goodsPayDesc":"1人正在学习,已有1人评价","isCommentReplied":0,"orderNumber":"wap2110001n37913645271452687444",
     * "payMoneyChannel":1,"payOrderNumber":"0614526878635272402598172","rlatedContent":"{\"albumId\":1365}",
     * "rlatedType":1,"sn":"56864d44c363d4767eb5266a","ucfType":1}
     */

    @SerializedName("userCashFlow")
    public UserCashFlow userCashFlow;
}
