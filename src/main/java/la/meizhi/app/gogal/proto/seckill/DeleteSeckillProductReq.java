/*
 * Request body carrying one product id, ppId, for deleting a seckill product entry.
 */
package la.meizhi.app.gogal.proto.seckill;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class DeleteSeckillProductReq extends BaseRequest{

    @SerializedName("ppId")
    public long ppId;

}
