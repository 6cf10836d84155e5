/*
 * Pairs an int type tag with an untyped payload, so one JSON shape can carry different kinds of
 * data.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

public class WrapData {

    @SerializedName("type")
    public int type;
    @SerializedName("data")
    public Object data;

    public WrapData() {
    }

    public WrapData(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
