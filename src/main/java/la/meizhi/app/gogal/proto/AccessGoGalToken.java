/*
 * Gson-mapped access token whose constructor turns a string expiry into a long.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

/**
 * Access Token
 */
public class AccessGoGalToken {

    @SerializedName("token")
    public String token;

    @SerializedName("expireTime")
    public long expireTime;

    public AccessGoGalToken(String token, String expire) {
        this.token = token;
        try {
            this.expireTime = Long.parseLong(expire);
        } catch (NumberFormatException ex) {
            // A null or non-numeric expiry, such as "soon", makes parseLong throw, so expireTime
            // becomes Long.MAX_VALUE, the largest possible time.
            this.expireTime = Long.MAX_VALUE;
        }
    }
}
