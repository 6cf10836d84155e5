/*
 * Request with one int type field under the JSON key type, 0 until set.
 */
package la.meizhi.app.gogal.proto.comm;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetUploadTokenReq extends BaseRequest {
    @SerializedName("type")
    public int type;


    public GetUploadTokenReq() {

    }
}
