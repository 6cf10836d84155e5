/*
 * Holds a helper count and one UserMessage, filled by Gson from JSON and passable between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same two values
 * in the same order, the long first and then the nested parcelable. CREATOR is how the platform
 * finds that constructor when it rebuilds a Helper or an array of them.
 */
package la.meizhi.app.gogal.proto.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Helper implements Parcelable {
    @SerializedName("helperNum")
    public long helperNum;
    @SerializedName("unreadHelper")
    public UserMessage unreadHelper;

    public Helper() {
    }

    public long getHelperNum() {
        return helperNum;
    }

    public void setHelperNum(long helperNum) {
        this.helperNum = helperNum;
    }

    public UserMessage getUnreadHelper() {
        return unreadHelper;
    }

    public void setUnreadHelper(UserMessage unreadHelper) {
        this.unreadHelper = unreadHelper;
    }

    public Helper(long helperNum, UserMessage unreadHelper) {
        this.helperNum = helperNum;
        this.unreadHelper = unreadHelper;
    }

    /**
     * Reads must follow the write order in writeToParcel; swapping them would misread the bytes.
     */
    protected Helper(Parcel in) {
        helperNum = in.readLong();
        unreadHelper = in.readParcelable(UserMessage.class.getClassLoader());

    }

    public static final Creator<Helper> CREATOR = new Creator<Helper>() {
        @Override
        public Helper createFromParcel(Parcel in) {
            return new Helper(in);
        }

        @Override
        public Helper[] newArray(int size) {
            return new Helper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(helperNum);
        dest.writeParcelable(unreadHelper, flags);
    }
}
