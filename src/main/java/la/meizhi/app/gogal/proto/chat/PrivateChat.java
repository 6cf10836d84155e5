/*
 * Plain holder for a single private-chat count read from privateChatNum.
 */
package la.meizhi.app.gogal.proto.chat;

import com.google.gson.annotations.SerializedName;

public class PrivateChat {
    @SerializedName("privateChatNum")
    public long privateChatNum;

}
