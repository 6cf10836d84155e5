/*
 * Response holding the signature string returned under the tlsSig JSON key.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

/**
 * 获取TLS签名的返回数据
 *
 */
public class GetTlsSignRsp extends BaseResponse {
    @SerializedName("tlsSig")
    public String tlsSig; // 腾讯token
}
