package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An expert entry: the user, a picture and title, and the page it opens.
 */
public class ExpertInfo {

    @SerializedName("user")
    public UserInfo user;
    @SerializedName("picture")
    public String picture;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}
