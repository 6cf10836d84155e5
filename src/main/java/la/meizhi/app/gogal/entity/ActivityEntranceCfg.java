/*
 * Configures one activity entry point: which entrance it appears at, what kind of activity it is,
 * its image and link, its share title, text, image and link, and a nested BonusActivity. It
 * extends BaseRequest and is both Gson-mapped and Parcelable, with plain getters and setters over
 * the public fields. The parcel carries activityId, activityType, entranceType, img, the four
 * share strings and url in that order; the nested object is not parcelled, so it is null after a
 * round trip.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseRequest;

public class ActivityEntranceCfg extends BaseRequest implements Parcelable {

    //    入口类型：0首页轮播、1直播间 2 社分享 3个人详情 4 产品详情 5个人中心任务中心
    public static final int TYPE_HOME_POPUP = 0;
    public static final int TYPE_LIVE_ROOM = 1;
    public static final int TYPE_SHARE_TO = 2;
    public static final int TYPE_USER_DETAIL = 3;
    public static final int TYPE_PRODUCT_DETAIL = 4;
    public static final int TYPE_TASK_DETAIL = 5;


    //    活动类型：0普通活动，1优惠券活动 2访客奖励活动 3公众号活动
    public static final int ACTIVITY_TYPE_NORMAL = 0;
    public static final int ACTIVITY_TYPE_COUPON = 1;
    public static final int ACTIVITY_TYPE_VISIT_AWARD = 2;
    public static final int ACTIVITY_TYPE_PUBLIC_NUB = 3;

    @SerializedName("activityId")
    public long activityId;            //活动id
    @SerializedName("activityType")
    public int activityType;           //活动类型：0普通活动，1优惠券活动 2访客奖励活动3公众号活动
    @SerializedName("entranceType")
    public int entranceType;           //入口类型：0首页轮播、1直播间 2 社分享 3个人详情 4 产品详情
    @SerializedName("img")
    public String img;
    /**
     * Nested bonus activity read by Gson from the JSON key object; it is set by Gson or the full
     * constructor but left out of the parcel.
     */
    @SerializedName("object")
    public BonusActivity object;
    @SerializedName("shareContent")
    public String shareContent;
    @SerializedName("shareImg")
    public String shareImg;
    @SerializedName("shareTitle")
    public String shareTitle;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("url")
    public String url;                 //活动链接


    /**
     * Reads back in the exact order writeToParcel writes; object is skipped, so it stays null.
     */
    protected ActivityEntranceCfg(Parcel in) {
        activityId = in.readLong();
        activityType = in.readInt();
        entranceType = in.readInt();
        img = in.readString();
        shareContent = in.readString();
        shareImg = in.readString();
        shareTitle = in.readString();
        shareUrl = in.readString();
        url = in.readString();
    }

    public ActivityEntranceCfg() {
    }

    /**
     * Sets every field, including object, which no other constructor sets.
     */
    public ActivityEntranceCfg(long activityId, int activityType, int entranceType, String img, BonusActivity object, String shareContent, String shareImg, String shareTitle, String shareUrl, String url) {
        this.activityId = activityId;
        this.activityType = activityType;
        this.entranceType = entranceType;
        this.img = img;
        this.object = object;
        this.shareContent = shareContent;
        this.shareImg = shareImg;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activityId);
        dest.writeInt(activityType);
        dest.writeInt(entranceType);
        dest.writeString(img);
        dest.writeString(shareContent);
        dest.writeString(shareImg);
        dest.writeString(shareTitle);
        dest.writeString(shareUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the BonusActivity typed only as Object, so callers must cast it back to reach
     * activityName or baId; the setter still takes a BonusActivity.
     */
    public Object getObject() {
        return object;
    }

    public void setObject(BonusActivity object) {
        this.object = object;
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
     * Prints object through BonusActivity.toString, giving its name and baId, or the text null
     * when no nested activity is set.
     */
    @Override
    public String toString() {
        return "ActivityEntranceCfg{" +
                "activityId=" + activityId +
                ", activityType=" + activityType +
                ", entranceType=" + entranceType +
                ", img='" + img + '\'' +
                ", object=" + object +
                ", shareContent='" + shareContent + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public static final Parcelable.Creator<ActivityEntranceCfg> CREATOR = new Parcelable.Creator<ActivityEntranceCfg>() {
        @Override
        public ActivityEntranceCfg createFromParcel(Parcel in) {
            return new ActivityEntranceCfg(in);
        }

        @Override
        public ActivityEntranceCfg[] newArray(int size) {
            return new ActivityEntranceCfg[size];
        }
    };
}
