/*
 * Request for creating orders: a list of OrderSellersInfo entries plus pay mode, anchor id, order
 * type and delivery contact fields.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import la.meizhi.app.gogal.entity.OrderSellersInfo;
import la.meizhi.app.gogal.proto.BaseRequest;

public class CreateOrderInfoReq extends BaseRequest {

	/**
	 * Starts as an empty list, not null, so callers can add entries straight away and an unfilled
	 * request still sends an empty array.
	 */
	@SerializedName("orderDetail")
	public ArrayList<OrderSellersInfo> orderDetail = new ArrayList<OrderSellersInfo>();

	/**
	 * payMode and orderType default to 0 and, being primitives, are always written even when never
	 * set.
	 */
	@SerializedName("payMode")
	public int payMode = 0;

	@SerializedName("anchorId")
	public long anchorId;

	@SerializedName("orderType")
	public int orderType = 0;

	@SerializedName("consignee")
	public String consignee;

	@SerializedName("contactPhone")
	public String contactPhone;

	@SerializedName("address")
	public String address;

	@SerializedName("postcode")
	public String postcode;
}
