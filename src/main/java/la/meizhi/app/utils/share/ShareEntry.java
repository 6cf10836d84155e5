/*
 * Wraps one item for the share list: an int type tag plus an untyped payload that ShareAdapter
 * casts by that tag. Only the type is written to a Parcel, so an entry rebuilt from a Parcel has a
 * null obj.
 */
package la.meizhi.app.utils.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntry implements Parcelable {
    public static final Creator<ShareEntry> CREATOR = new Creator<ShareEntry>() {
        @Override
        public ShareEntry createFromParcel(Parcel in) {
            return new ShareEntry(in);
        }

        @Override
        public ShareEntry[] newArray(int size) {
            return new ShareEntry[size];
        }
    };
    /**
     * TYPE_NORMAL entries carry a ShareInfo and TYPE_ACTIVITY entries carry an
     * ActivityEntranceCfg.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ACTIVITY = 1;
    public Object obj;
    public int type;

    public ShareEntry(int type, Object obj) {
        this.obj = obj;
        this.type = type;
    }

    protected ShareEntry(Parcel in) {
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
}
