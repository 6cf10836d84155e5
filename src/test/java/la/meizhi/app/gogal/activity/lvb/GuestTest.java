/*
 * Follows a signed-in viewer through a live room, run against the in-process test server. One run
 * checks chat in both directions, praise, the delayed follow offer and a mute added on the server.
 * A second counts the request log lines the command connector writes, to show that the room's
 * timed polls stop once the screen is closed. A third returns to a live whose details request
 * fails and checks that the room still reacts to swipes and to a pushed message. Server records
 * are read and written directly through the shop store, so each check sees the state the app's
 * requests left there.
 */
package la.meizhi.app.gogal.activity.lvb;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.follows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.LongSupplier;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.ad.UpdateRecommendReq;
import la.meizhi.app.im.proto.CustomerMsg;
import shopserver.Shop;

/** Watching a live show. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void aViewerWatchesChatsPraisesAndFollowsTheHost() {
        StartSupport.startServer();
        // Removes the first follow record of user 10001 from the store, so the later follow starts
        // from not following.
        Shop.list("follows").remove(Shop.find("follows", "userId", 10001));
        MainActivity main = LiveSupport.start();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        View overlay = LiveSupport.overlay();
        assertTrue(StartSupport.texts(overlay).contains("Summer dresses live"));

        // the host speaks in the room
        LiveSupport.say(LiveSupport.otherUser(10002), "group-30001", 10002, "Anna Shop", "欢迎来到直播间", 0, new GiftInfo());
        // The host's line is prefixed with its role, while the viewer's own line below is not.
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("主播 Anna Shop：欢迎来到直播间"));

        // the viewer comments
        LiveSupport.click(overlay.findViewById(R.id.lvb_talk_iv));
        ((EditText) overlay.findViewById(R.id.lvb_msg_input)).setText("好看");
        LiveSupport.click(overlay.findViewById(R.id.lvb_send_msg));
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily：好看"));
        // The comment is looked up on the server by its text and must carry the viewer's id.
        JsonObject comment = Shop.find("liveComments", "content", "好看");
        assertNotNull(comment);
        assertEquals(10001, comment.get("userId").getAsLong());

        // a tap on the screen praises, the follow button follows the host
        LiveSupport.tap(overlay.findViewById(R.id.bubbleView));
        // Praise is counted on the server, and the counter in the overlay shows the same number.
        assertEquals(31, Shop.find("programs", "programId", 30001).get("praiseNum").getAsInt());
        assertEquals("31", ((TextView) overlay.findViewById(R.id.text_view_live_praise)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.live_focus).getVisibility());
        // fifteen seconds in, the host's card offers to follow
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        LiveSupport.settle();
        assertEquals("关注", StartSupport.text(LiveSupport.window(R.id.personal_follow_btn), R.id.personal_follow_btn));
        LiveSupport.click(overlay.findViewById(R.id.live_focus));
        assertTrue(follows(10001, 10002));

        // once the host has muted the viewer, the chat stays shut
        JsonObject mute = new JsonObject();
        mute.addProperty("programId", 30001);
        mute.addProperty("userId", 10001);
        Shop.list("liveMutes").add(mute);
        // The input is hidden again, as it was before the first comment, so the talk button is
        // tapped from the same state as before.
        overlay.findViewById(R.id.lvb_msg_input).setVisibility(View.GONE);
        LiveSupport.click(overlay.findViewById(R.id.lvb_talk_iv));
        assertTrue(StartSupport.texts(LiveSupport.window(R.id.content)).contains("您已经被主播禁言，对于本场直播及回放，均不能再发布任何留言及评论内容"));
    }

    @Test
    public void aViewerWhoLeftTheRoomSendsNoMoreRequests() {
        MainActivity main = LiveSupport.main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        // The player's delegate is kept in a static field, which is read by reflection so that its
        // events can be fired by hand.
        LivePlayerDelegate player = ReflectionHelpers.getStaticField(LivePlayer.class, "sDelegate");
        // the requests sent, as the command thread logs each (its pool's task count misses the one it is taking up)
        LongSupplier sends = () -> ShadowLog.getLogsForTag(CmdConnector.TAG).stream().filter(l -> l.msg.startsWith("send[")).count();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        LiveSupport.settle();
        // the player reports another connect event: the bean total is still asked once every 3 minutes
        player.onEventCallback(NodeMediaSDK.PLAY_STREAM_FAIL, "");
        LiveSupport.settle();
        // The count is taken after the reconnect event settles, so only the next 3 minutes'
        // requests count; exactly one more shows that the event did not start a second poll.
        long sent = sends.getAsLong();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        LiveSupport.settle();
        assertEquals(sent + 1, sends.getAsLong());
        // the player's buffer runs empty, then the viewer leaves the room
        player.onEventCallback(NodeMediaSDK.PLAY_STREAM_BUFFER_EMPTY, "");
        LiveSupport.settle();
        LiveSupport.click(LiveSupport.overlay().findViewById(R.id.lvb_topbar_close));
        // Leaves through the close dialog's left button, then waits for the screen to finish
        // closing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        LiveSupport.closed(guest);
        sent = sends.getAsLong();
        // past the buffer's 46 s count down, then past the bean total's 3 minute poll
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        LiveSupport.settle();
        // There is no request in either wait, so neither the buffer count down nor the bean poll
        // outlived the screen.
        assertEquals(sent, sends.getAsLong());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        LiveSupport.settle();
        assertEquals(sent, sends.getAsLong());
    }

    @Test
    public void theRoomWorksOnWhenItsDetailsFailed() {
        MainActivity main = LiveSupport.main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        LiveSupport.click(LiveSupport.overlay().findViewById(R.id.lvb_btn_product));
        LiveSupport.click(LiveSupport.laidOut((RecyclerView) LiveSupport.window(R.id.hlist_product).findViewById(R.id.hlist_product)).getChildAt(0));
        LiveSupport.closed(guest);
        LiveSupport.tap(LiveSupport.window(R.id.lvb_video_view_click));
        // back to the live from its small window as the connection drops: the room details request fails
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The restart intent comes from the small window's tap, and the guest screen is built by
        // hand from it while no network is active.
        LiveSupport.build(LvbGuestActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View overlay = LiveSupport.overlay();
        View bubbles = overlay.findViewById(R.id.bubbleView);
        // a swipe hides the room's views, the next brings them back
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            long t = SystemClock.uptimeMillis();
            // Each swipe is a 400-pixel right-to-left drag over the bubble view, from x 600 to x
            // 200 at the same height, sent as down, move and up events 20 ms apart.
            bubbles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
            bubbles.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 500, 0));
            bubbles.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 500, 0));
            LiveSupport.settle();
            // The product button stands for the room's views: it is gone after the first swipe and
            // visible after the second.
            assertEquals(visibility, overlay.findViewById(R.id.lvb_btn_product).getVisibility());
        }
        // the host recommends a link meanwhile
        UpdateRecommendReq ad = new UpdateRecommendReq();
        ad.recommendPic = "https://test-shop.example/ad.png";
        // The test checks only that this message is handled without an error in a room whose
        // details were never loaded.
        LiveSupport.tell(LiveSupport.otherUser(10002), "group-30001", 10002, "Anna Shop", CustomerMsg.TYPE_PUSH_AD_PUBLISH, ad);
    }
}
