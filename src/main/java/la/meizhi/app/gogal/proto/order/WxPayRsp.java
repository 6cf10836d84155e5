/*
 * Response carrying seven string fields for a payment call, read by Gson from the keys given in
 * each annotation.
 */
package la.meizhi.app.gogal.proto.order;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class WxPayRsp extends BaseResponse {
	@SerializedName("appid")
	public String appid;
	
	@SerializedName("partnerid")
	public String partnerid;
	
	@SerializedName("prepayid")
	public String prepayid;

	/**
	 * package is a Java keyword, so the field takes another name and the annotation maps it back
	 * to the JSON key package.
	 */
	@SerializedName("package")
	public String mpackage;

	@SerializedName("noncestr")
	public String noncestr;
	
	@SerializedName("timestamp")
	public String timestamp;

	@SerializedName("sign")
	public String sign;

	@Override
	public String toString() {
		return "WxPayRsp [appid=" + appid + ", partnerid=" + partnerid
				+ ", prepayid=" + prepayid + ", mpackage=" + mpackage
				+ ", nonce_str=" + noncestr + ", timestamp=" + timestamp
				+ ", sign=" + sign + "]";
	}

}
