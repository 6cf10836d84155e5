/*
 * Gson-mapped holder for a single url value read from JSON.
 */
package la.meizhi.app.gogal.proto;

import com.google.gson.annotations.SerializedName;

public class AcivityInfo {
    @SerializedName("url")
    public String url;
}
