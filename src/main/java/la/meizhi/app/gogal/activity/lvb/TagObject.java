/*
 * Carries one tag's name, icon and chosen flag, each with a Gson serialized name. The constructor
 * and flag methods are package-private, so only code in this package creates tags or changes their
 * flag.
 */
package la.meizhi.app.gogal.activity.lvb;

import com.google.gson.annotations.SerializedName;

public class TagObject {
    @SerializedName("name")
    public String name;
    @SerializedName("choosed")
    boolean choosed;
    @SerializedName("icon")
    public String icon;


    TagObject(String name, String icon, boolean choosed){
        this.name = name;
        this.choosed = choosed;
        this.icon = icon;
    }

    void doClicked(){
        choosed = !choosed;
    }

    boolean isChoosed(){
        return choosed;
    }

    void setChoosed(boolean choose){
        choosed = choose;
    }

}
