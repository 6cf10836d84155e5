/*
 * Plain Gson model of a program with its type, group id, state, user, id, cover picture, title and
 * product list. It has no methods and is not Parcelable, so callers read its public fields
 * directly.
 */
package la.meizhi.app.gogal.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParadeProgramInfo {

    @SerializedName("programType")
    public int programType;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("state")
    public int    state;
    @SerializedName("user")
    public UserInfo user;
    @SerializedName("programId")
    public long programId;
    @SerializedName("coverPic")
    public String coverPic;
    @SerializedName("title")
    public String title;
    @SerializedName("productList")
    public List<ProductIdList> productList;

}
