/*
 * Response wrapping a list of BeanPrice entries; Gson reads it from the beanPriceList key and
 * leaves it null if missing.
 */
package la.meizhi.app.gogal.proto.award;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.entity.BeanPrice;
import la.meizhi.app.gogal.proto.BaseResponse;

public class BeanPriceListRsp extends BaseResponse {

    @SerializedName("beanPriceList")
    public List<BeanPrice> beanPriceList;

}
