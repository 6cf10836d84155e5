/*
 * Plays the host's side of a live pushed from an outside encoder. The program is put straight into
 * the server store, and the host's account signs in and opens it from home, which brings up the
 * encoder host screen. One run checks chat in both directions and ending the live, then checks
 * that the chat room no longer refers to the closed screen. The other run hands the screen to the
 * shared check on the bean-total poll.
 */
package la.meizhi.app.gogal.activity.lvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.im.ImChatRoom;
import shopserver.Shop;

/** The host watches their own live pushed from an outside encoder. */
@RunWith(RobolectricTestRunner.class)
public class HostOtherTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void theHostOfAnEncoderLiveSeesTheRoomTalksAndEndsIt() {
        LvbHostOtherActivity host = encoderLive();
        // The program record is taken before the live ends so that its state can be read after the
        // app's end request.
        JsonObject program = Shop.find("programs", "programId", 30050);
        View overlay = LiveSupport.overlay();
        assertTrue(StartSupport.texts(overlay).contains("Encoder live"));

        LiveSupport.say(LiveSupport.otherUser(10001), "group-30050", 10001, "Lily", "画面很清楚", 0, new GiftInfo());
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily：画面很清楚"));
        LiveSupport.click(overlay.findViewById(R.id.lvb_talk_iv));
        ((EditText) overlay.findViewById(R.id.lvb_msg_input)).setText("谢谢");
        LiveSupport.click(overlay.findViewById(R.id.lvb_send_msg));
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Anna Shop：谢谢"));

        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_close));
        // Here the close dialog's right button confirms the end, after which the server records
        // the program's state as 4.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        LiveSupport.settle();
        assertEquals(4, program.get("state").getAsInt());

        // the chat room holds the closed screen no more
        LiveSupport.closed(host);
        // The chat room singleton's callback and message listener are read by reflection, and
        // neither may still be the closed screen.
        assertNotSame(host, ReflectionHelpers.getField(ImChatRoom.getIntance(), "mCallback"));
        assertNotSame(host, ReflectionHelpers.getField(ImChatRoom.getIntance(), "mMsgListener"));
    }

    @Test
    public void theBeanTotalIsAskedForByOnePollThatEndsWithTheScreen() {
        LvbHostOtherActivity host = encoderLive();
        LiveSupport.beanTotalPollIsOneAndEndsWith(host);
    }

    /** The host's own screen of the live the encoder pushes (as a start from the encoder leaves it on the server). */
    private static LvbHostOtherActivity encoderLive() {
        StartSupport.startServer();
        // The record is shaped the way the server stores programs: it is owned by user 10002, uses
        // the room group group-30050 that the messages above are sent to, and has the current time
        // as its creation time.
        JsonObject program = new JsonParser().parse("{\"programId\":30050,\"userId\":10002,\"programType\":1,\"state\":2,"
                + "\"pushStreamType\":1,\"title\":\"Encoder live\",\"groupId\":\"group-30050\",\"liveType\":0,\"tags\":[\"搭配\"],"
                + "\"videoList\":[{\"playUrl\":\"rtmp://live.test-shop.example/live/30050\"}],\"productIds\":[20001],"
                + "\"playNum\":0,\"praiseNum\":0,\"createTime\":" + System.currentTimeMillis() + "}").getAsJsonObject();
        Shop.list("programs").add(program);
        // The app starts only after the program is in the store, so the home list includes it.
        MainActivity main = LiveSupport.start();
        AccountSupport.logIn("13800000002", AccountSupport.PASSWORD);
        return LiveSupport.watchFromHome(main, "#搭配#Encoder live", LvbHostOtherActivity.class);
    }
}
