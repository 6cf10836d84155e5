/*
 * Response with giftNum and balanceBean; balanceBean is an int here, while the record responses
 * declare it long.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class RewardGirfRsp extends BaseResponse {

    @SerializedName("giftNum")
    public int giftNum;
    @SerializedName("balanceBean")
    public int balanceBean;
}
