/*
 * Wraps a single position value, set through its only constructor.
 */
package la.meizhi.app.gogal.proto.eventbus;

import com.google.gson.annotations.SerializedName;

public class LvbReplayEntity {
    @SerializedName("mPosition")
    public int mPosition;

    public LvbReplayEntity(int position) {
        mPosition = position;
    }
}
