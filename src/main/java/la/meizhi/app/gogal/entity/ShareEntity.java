/*
 * Bundles the data for a share action: appName, title, content, a url, a list of image URLs, an
 * extarFlag, and optional logo and image Bitmaps. Unlike its neighbours it is not Parcelable. The
 * constructors fill either only the image, nothing, or everything except the image.
 */
package la.meizhi.app.gogal.entity;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ShareEntity {
    @SerializedName("appName")
    public String appName;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
    @SerializedName("imageUrls")
    public List<String> imageUrls;
    @SerializedName("logo")
    public Bitmap logo;
    @SerializedName("extarFlag")
    public int extarFlag;
    @SerializedName("image")
    public Bitmap image;

    /**
     * Sets only image. The text fields, url, imageUrls and logo stay null, and extarFlag stays 0.
     */
    public ShareEntity(Bitmap image) {
        this.image = image;
    }

    public ShareEntity() {

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here. image stays null.
     */
    public ShareEntity(String appName, String title, String content, String url, List<String> imageUrls, Bitmap logo, int extarFlag) {
        this.appName = appName;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrls = imageUrls;
        this.logo = logo;
        this.extarFlag = extarFlag;
    }

    public ShareEntity(String appName, String title, String content, String url, String imageUrl, Bitmap logo, int extarFlag) {
        this.appName = appName;
        this.title = title;
        this.content = content;
        this.url = url;
        // Arrays.asList wraps the one URL in a fixed-size list, so add or remove throws
        // UnsupportedOperationException. A null imageUrl gives a one-element list holding null,
        // not an empty list.
        this.imageUrls = Arrays.asList(imageUrl);
        this.logo = logo;
        this.extarFlag = extarFlag;
    }

    @Override
    public String toString() {
        // The Bitmaps print through Bitmap's own toString, not as pixel data.
        return "ShareEntity{" +
                "appName='" + appName + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imageUrls=" + imageUrls +
                ", logo=" + logo +
                ", extarFlag=" + extarFlag +
                ", image=" + image +
                '}';
    }
}
