/*
 * Response whose programInfo field Gson fills from the programInfo key of the reply.
 */
package la.meizhi.app.gogal.activity.user;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.BaseResponse;

public class UserOperaProgramStateRes extends BaseResponse {

    @SerializedName("programInfo")
    public ProgramInfo programInfo;

}
