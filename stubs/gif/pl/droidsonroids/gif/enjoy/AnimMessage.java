// Stand-in for the gift animation package pl.droidsonroids.gif.enjoy.AnimMessage: one gift sent in a live room.
package pl.droidsonroids.gif.enjoy;

public class AnimMessage {
    final String userAvatarUrl;
    final String userName;
    final int giftNum;
    final String giftName;
    final String giftImgUrl;

    public AnimMessage(String userAvatarUrl, String userName, int giftNum, String giftName, String giftImgUrl) {
        this.userAvatarUrl = userAvatarUrl;
        this.userName = userName;
        this.giftNum = giftNum;
        this.giftName = giftName;
        this.giftImgUrl = giftImgUrl;
    }
}
