/*
 * Contract for code that adds, removes and tears down gift displays, plus integer message codes.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import la.meizhi.app.im.proto.TextMsg;

public interface GiftControl {
    int MSG_ADD_GIFT = 100;
    int MSG_DEL_GIFT = 101;
    int MSG_MOVE_GIFT = 102;
    int MSG_END_GIFT = 103;

    void addGift(TextMsg info);

    void removeGift();

    void onDestroy();
}
