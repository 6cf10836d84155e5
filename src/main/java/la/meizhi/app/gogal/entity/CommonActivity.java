/*
 * General activity with a name, a link, share title, text, image and link, and a remark; it
 * extends BaseRequest and is Gson-mapped and Parcelable, with getters and setters for all fields
 * but the remark. The parcel carries activityName, shareContent, shareImg, shareTitle, shareUrl,
 * url and remark in that order. The remark is filled only by Gson or a parcel: the constructor
 * does not take it and there is no accessor for it.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class CommonActivity extends BaseRequest implements Parcelable {

    /**
     * The blank line does not detach the annotation; it still maps the JSON key activityName onto
     * the next field.
     */
    @SerializedName("activityName")

    public String activityName;
    @SerializedName("shareContent")
    public String shareContent;
    @SerializedName("shareImg")
    public String shareImg;
    @SerializedName("shareTitle")
    public String shareTitle;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("url")
    public String url;
    /**
     * Parcelled with the rest but absent from the constructor, the accessors and toString.
     */
    @SerializedName("remark")
    public String remark;

    /**
     * Sets six of the seven fields; remark stays null.
     */
    public CommonActivity(String activityName, String shareContent, String shareImg, String shareTitle, String shareUrl, String url) {
        this.activityName = activityName;
        this.shareContent = shareContent;
        this.shareImg = shareImg;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.url = url;
    }

    public CommonActivity() {
    }

    /**
     * Reads the seven strings in write order; all are strings, so a reordering raises no error and
     * silently swaps values between fields.
     */
    protected CommonActivity(Parcel in) {
        activityName = in.readString();
        shareContent = in.readString();
        shareImg = in.readString();
        shareTitle = in.readString();
        shareUrl = in.readString();
        url = in.readString();
        remark = in.readString();
    }

    public static final Creator<CommonActivity> CREATOR = new Creator<CommonActivity>() {
        @Override
        public CommonActivity createFromParcel(Parcel in) {
            return new CommonActivity(in);
        }

        @Override
        public CommonActivity[] newArray(int size) {
            return new CommonActivity[size];
        }
    };

    /**
     * remark goes last, matching the final read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityName);
        dest.writeString(shareContent);
        dest.writeString(shareImg);
        dest.writeString(shareTitle);
        dest.writeString(shareUrl);
        dest.writeString(url);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Omits remark, so two objects that differ only in remark print the same.
     */
    @Override
    public String toString() {
        return "CommonActivity{" +
                "activityName='" + activityName + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
