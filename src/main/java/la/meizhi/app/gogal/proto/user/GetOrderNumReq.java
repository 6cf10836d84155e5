/*
 * Request with a single int flag choosing whose order counts are asked for; the flag is 0 if left
 * unset.
 */
package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetOrderNumReq extends BaseRequest{

    /**
     * flag : 1为正常用户, 2为商家
     */

    @SerializedName("flag")
    public int flag;
}
