/*
 * Response adds no fields; the result is read from BaseResponse alone.
 */
package la.meizhi.app.gogal.proto.redpacket;

import la.meizhi.app.gogal.proto.BaseResponse;

public class WalletPayRedPackageRes extends BaseResponse {

	/**
	 * err_code : 0
	 * err_msg :
	 */


}
