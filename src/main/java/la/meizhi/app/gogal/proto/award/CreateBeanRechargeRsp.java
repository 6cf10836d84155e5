/*
 * Response carrying the GogalBeanRecharge record that Gson reads from the gogalBeanRecharge key,
 * or null when that key is absent.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.GogalBeanRecharge;
import la.meizhi.app.gogal.proto.BaseResponse;

public class CreateBeanRechargeRsp extends BaseResponse {

    @SerializedName("gogalBeanRecharge")
    public GogalBeanRecharge gogalBeanRecharge;
}
