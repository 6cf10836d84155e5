/*
 * Wraps one message string, set at construction and read through getMsg, next to a fixed string
 * key constant.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoChangeHotFragment {

    public static final String HOT_FRAGMENT_USER_INFO_CHANGE = "hot_fragment_user_info_change";

    @SerializedName("mMsg")
    public String mMsg;

    public UserInfoChangeHotFragment(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
