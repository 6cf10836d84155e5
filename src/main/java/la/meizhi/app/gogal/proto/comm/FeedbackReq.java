/*
 * Feedback request with a contact string, a message and a list of picture strings under
 * feedbackPictures.
 */
package la.meizhi.app.gogal.proto.comm;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import la.meizhi.app.gogal.proto.BaseRequest;

public class FeedbackReq extends BaseRequest {

    @SerializedName("contact")
    public String contact;
    @SerializedName("message")
    public String message;
    @SerializedName("feedbackPictures")
    public List<String> feedbackPictures;
}
