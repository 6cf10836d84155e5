/*
 * Response adding one token string, read from the JSON key token.
 */
package la.meizhi.app.gogal.proto.comm;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetUploadTokenRsp extends BaseResponse {
    @SerializedName("token")
    public String token;

    public GetUploadTokenRsp() {

    }
}
