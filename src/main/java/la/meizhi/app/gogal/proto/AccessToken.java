/*
 * Gson-mapped token holder with a numeric expiry field and no parsing logic.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

/**
 * Access Token
 */
public class AccessToken {

    @SerializedName("token")
    public String token;

    @SerializedName("expireTime")
    public long expireTime;
}
