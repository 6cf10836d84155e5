/*
 * Verification request carrying a person's name, sex, identity number and phone, plus two photos.
 * Each photo is given both as a string field and as raw bytes.
 */
package la.meizhi.app.gogal.proto.account;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class AuthReq extends BaseRequest {
    @SerializedName("userId")
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("sex")
    public int sex;  // 1-男 0-女

    @SerializedName("identity")
    public String identity;  // 身份证

    @SerializedName("phone")
    public String phone;

    @SerializedName("photo")
    public String photo; // 个人照
    /**
     * By default Gson writes a byte array as a JSON array of numbers, not as Base64 text.
     */
    @SerializedName("photoData")
    public byte[] photoData;

    @SerializedName("dataphoto")
    public String dataphoto; // 证件照
    @SerializedName("dataphotoData")
    public byte[] dataphotoData;

}
