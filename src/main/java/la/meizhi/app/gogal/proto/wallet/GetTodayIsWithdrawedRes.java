/*
 * Response carrying one int flag, isWithdrawed, which Gson reads from the JSON key of that name.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetTodayIsWithdrawedRes extends BaseResponse{

    /**
     * isWithdrawed : 0
     */

    @SerializedName("isWithdrawed")
    public int isWithdrawed;
}
