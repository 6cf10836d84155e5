/*
 * Request body that Gson serializes with a program id and an integer state under the keys
 * programId and state.
 */
package la.meizhi.app.gogal.activity.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class UserOperaProgramStateReq extends BaseRequest {

    @SerializedName("programId")
    Long programId;

    @SerializedName("state")
    Integer state;

    public UserOperaProgramStateReq() {
    }

    public UserOperaProgramStateReq(Long programId, Integer state) {
        this.programId = programId;
        this.state = state;
    }

}
