/*
 * Drives the bullet-comment mode switch in a live room: the top-bar button opens a popup whose
 * choice picks a full-screen lane, an upper-half lane or the plain chat list. Room messages are
 * sent in as other signed-in users, and each lane's visible bullets are read back to see where
 * they landed. The three modes are switched in turn, and each check depends on the messages sent
 * before it.
 */
package la.meizhi.app.gogal.activity.lvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.entity.anim.GiftInfo;

/** The room's comments as bullets, in the lane the viewer picks. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    /**
     * Collects the texts of the bullets currently visible in the DanmakuView with the lane's id,
     * in the order that view reports them.
     */
    static List<String> bullets(View overlay, int lane) {
        List<String> texts = new ArrayList<String>();
        for (BaseDanmaku d : ((DanmakuView) overlay.findViewById(lane)).getCurrentVisibleDanmakus()) {
            texts.add(d.text.toString());
        }
        return texts;
    }

    @Test
    public void commentsFlyInTheLanePickedAndTheChatListComesBack() {
        MainActivity main = LiveSupport.main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        View overlay = LiveSupport.overlay();
        TIMManager host = LiveSupport.otherUser(10002);

        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_danmu));
        LiveSupport.click(LiveSupport.window(R.id.danmu_mode_all).findViewById(R.id.danmu_mode_all));
        // With bullets on, the chat list is hidden but still laid out, since it is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.im_msg_items).getVisibility());
        // Type 0 with an empty gift is a plain comment; type 1 with the filled gift below shows as
        // a gift line built from its name and count, "Rose ×3".
        LiveSupport.say(host, "group-30001", 10002, "Anna Shop", "今晚有惊喜", 0, new GiftInfo());
        GiftInfo rose = new GiftInfo();
        rose.giftName = "Rose";
        rose.giftCount = 3L;
        rose.giftType = 0;
        LiveSupport.say(LiveSupport.otherUser(10003), "group-30001", 10003, "Tom", "礼物", 1, rose);
        assertEquals("[Anna Shop：今晚有惊喜, Tom 送出 Rose ×3]", bullets(overlay, R.id.lvb_dmf_all).toString());
        assertTrue(bullets(overlay, R.id.lvb_dmf_up).isEmpty());

        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_danmu));
        LiveSupport.click(LiveSupport.window(R.id.danmu_mode_up).findViewById(R.id.danmu_mode_up));
        LiveSupport.say(host, "group-30001", 10002, "Anna Shop", "上半屏", 0, new GiftInfo());
        assertEquals("[Anna Shop：上半屏]", bullets(overlay, R.id.lvb_dmf_up).toString());
        // Switching lanes leaves the two earlier bullets in the full-screen lane.
        assertEquals(2, bullets(overlay, R.id.lvb_dmf_all).size());

        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_danmu));
        LiveSupport.click(LiveSupport.window(R.id.danmu_mode_list).findViewById(R.id.danmu_mode_list));
        // Back in list mode the chat list shows again and holds the message sent while bullets
        // were on, while the upper lane is emptied.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.im_msg_items).getVisibility());
        assertTrue(LiveSupport.chat().contains("主播 Anna Shop：上半屏"));
        assertTrue(bullets(overlay, R.id.lvb_dmf_up).isEmpty());
    }
}
