/*
 * Carries one entry for an action list: an icon Drawable, a name, the isDispark flag, a tag
 * number, a state number, a message count and remarks. The object passes between Android
 * components as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order. The icon is not written to the parcel, so a copy rebuilt through CREATOR has a null icon.
 */
package la.meizhi.app.gogal.entity;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class ActionBean implements Parcelable {

    /**
     * 非新消息
     */
    public static final int STATE_NORMAL = 0;

    /**
     * 新消息
     */
    public static final int STATE_HOT = 1;


    /**
     * icon
     */
    public Drawable icon;

    /**
     * 名字
     */
    public String name;

    /**
     * 是否需要展开父布局选中
     */
    public boolean isDispark;

    /**
     * bbs 0 论坛 1 周边2 攻略3达人，gogal 4直播 5 商城 6 内推
     */
    public int tag;

    /**
     * Holds the state number; STATE_NORMAL (0) and STATE_HOT (1) are the values declared for it,
     * but nothing here limits it to those.
     */
    public int state;

    public int msgNum;

    public String remarks;

    public ActionBean() {
    }

    /**
     * Sets five fields; msgNum stays 0 and remarks stays null until assigned directly.
     */
    public ActionBean(Drawable icon, String name, boolean dispark, int tag, int state) {
        this.icon = icon;
        this.name = name;
        isDispark = dispark;
        this.tag = tag;
        this.state = state;
    }

    /**
     * Reads in the order writeToParcel writes: name, isDispark byte, tag, state, msgNum, remarks.
     * A field added to one side must be added at the same position in the other, or every later
     * read gets the wrong bytes.
     */
    protected ActionBean(Parcel in) {
        name = in.readString();
        isDispark = in.readByte() != 0;
        tag = in.readInt();
        state = in.readInt();
        msgNum = in.readInt();
        remarks = in.readString();
    }

    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel in) {
            return new ActionBean(in);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The boolean travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isDispark ? 1 : 0));
        dest.writeInt(tag);
        dest.writeInt(state);
        dest.writeInt(msgNum);
        dest.writeString(remarks);
    }
}
