/*
 * Attestation entry with an id, a name, a content text and an int attestDrawable, built through
 * the four-argument constructor or from a parcel. Unlike its neighbours it has no Gson
 * annotations. The parcel carries attestId, attestName, attestContent and attestDrawable in that
 * order, and both directions must stay in step.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttestInfo implements Parcelable {
    public int attestId;
    public String attestName;
    public String attestContent;
    /**
     * Public int with no getter or setter, reached directly as a field; it is parcelled but left
     * out of toString.
     */
    public int attestDrawable;

    public AttestInfo() {
    }

    public AttestInfo(int attestId, String attestName, String attestContent, int attestDrawable) {
        this.attestId = attestId;
        this.attestName = attestName;
        this.attestContent = attestContent;
        this.attestDrawable = attestDrawable;
    }

    /**
     * Reads the four fields in write order; the two ints sit at the ends, so swapping any read
     * shifts the strings into the wrong fields.
     */
    protected AttestInfo(Parcel in) {
        attestId = in.readInt();
        attestName = in.readString();
        attestContent = in.readString();
        attestDrawable = in.readInt();
    }

    public static final Creator<AttestInfo> CREATOR = new Creator<AttestInfo>() {
        @Override
        public AttestInfo createFromParcel(Parcel in) {
            return new AttestInfo(in);
        }

        @Override
        public AttestInfo[] newArray(int size) {
            return new AttestInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(attestId);
        dest.writeString(attestName);
        dest.writeString(attestContent);
        dest.writeInt(attestDrawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttestId() {
        return attestId;
    }

    public void setAttestId(int attestId) {
        this.attestId = attestId;
    }

    public String getAttestName() {
        return attestName;
    }

    public void setAttestName(String attestName) {
        this.attestName = attestName;
    }

    public String getAttestContent() {
        return attestContent;
    }

    public void setAttestContent(String attestContent) {
        this.attestContent = attestContent;
    }

    /**
     * Prints id, name and content only; attestDrawable is omitted.
     */
    @Override
    public String toString() {
        return "AttestInfo{" +
                "attestId=" + attestId +
                ", attestName='" + attestName + '\'' +
                ", attestContent='" + attestContent + '\'' +
                '}';
    }
}
