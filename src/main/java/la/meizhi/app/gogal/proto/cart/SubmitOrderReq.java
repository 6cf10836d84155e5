/*
 * Order submission request that carries delivery details as strings, then pay mode, order type and
 * anchor id as numbers, plus a list of detail items.
 */
package la.meizhi.app.gogal.proto.cart;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import la.meizhi.app.gogal.proto.BaseRequest;

public class SubmitOrderReq extends BaseRequest {


    @SerializedName("address")
    public String address;

    @SerializedName("consignee")
    public String consignee;

    @SerializedName("contactPhone")
    public String contactPhone;

    @SerializedName("postcode")
    public String postcode;

    @SerializedName("payMode")
    public int payMode;

    @SerializedName("orderType")
    public int orderType;

    @SerializedName("anchorId")
    public long anchorId;

    /**
     * Elements are typed Object, so Gson writes each one by its own runtime class.
     */
    @SerializedName("orderDetail")
    public ArrayList<Object> orderDetail;


}
