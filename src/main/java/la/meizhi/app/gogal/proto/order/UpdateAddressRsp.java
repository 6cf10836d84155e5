/*
 * Response returning the edited ReceiptAddress under recAddress, the same shape as
 * CreateAddressRsp.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UpdateAddressRsp extends BaseResponse {
	
	@SerializedName("recAddress")
	public ReceiptAddress recAddress;

}
