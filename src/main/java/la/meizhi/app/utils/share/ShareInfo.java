/*
 * Describes one share target: a tag naming the channel, a display name, two drawable resource ids
 * for the lit and grey looks, and whether the target app is installed. It is Parcelable, writing
 * and reading the five fields in the same fixed order.
 */
package la.meizhi.app.utils.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
    //分享标签
    public static final int TAG_WX = 0x00;
    /**
     * The tag values run from 0 to 5 and only label the channel; nothing shown here reads them.
     */
    public static final int TAG_PYQ = 0x01;
    public static final int TAG_QQ = 0x02;
    public static final int TAG_KJ = 0x03;
    public static final int TAG_WB = 0x04;
    public static final int TAG_LINK = 0x05;
    public int tag;
    /*分享名称*/
    public String name;
    //点亮状态
    public int selector;
    //灰色状态
    public int darkIcon;

    /**
     * Picks which of the two icons ShareAdapter draws: selector when true, darkIcon when false.
     */
    public boolean isInstalled;

    /**
     * The reads must follow the order used in writeToParcel (tag, name, selector, darkIcon, then
     * the flag byte), or fields get swapped.
     */
    protected ShareInfo(Parcel in) {
        tag = in.readInt();
        name = in.readString();
        selector = in.readInt();
        darkIcon = in.readInt();
        isInstalled = in.readByte() != 0;
    }

    /**
     * Leaves every field at its default: tag 0, null name, resource ids 0 and isInstalled false.
     */
    public ShareInfo() {

    }

    public ShareInfo(int tag, String name, int selector, int darkIcon, boolean isInstalled) {
        this.tag = tag;
        this.name = name;
        this.selector = selector;
        this.darkIcon = darkIcon;
        this.isInstalled = isInstalled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
        dest.writeString(name);
        dest.writeInt(selector);
        dest.writeInt(darkIcon);
        // Parcel has no boolean writer here, so the flag goes out as byte 1 or 0 and is read back
        // with "!= 0".
        dest.writeByte((byte) (isInstalled ? 1 : 0));
    }
}
