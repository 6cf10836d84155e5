package la.meizhi.app.gogal.proto.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * The application to become a seller: who applies, with the uploaded photo's name.
 */
public class ApplySellerReq extends BaseRequest {

    @SerializedName("userId")
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    @SerializedName("identity")
    public String identity; // 身份证

    @SerializedName("photo")
    public String photo;
}
