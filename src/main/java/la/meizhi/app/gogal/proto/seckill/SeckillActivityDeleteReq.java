/*
 * Request body naming the activity to delete by upaId, a primitive long that reads 0 when the key
 * is absent.
 */
package la.meizhi.app.gogal.proto.seckill;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SeckillActivityDeleteReq extends BaseRequest {
    @SerializedName("upaId")
    public long upaId;
}
