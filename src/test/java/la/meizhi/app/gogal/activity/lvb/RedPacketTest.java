/*
 * Walks a logged-in viewer through the red packet flow on screen. The viewer opens the packet
 * queue from a live room, tries the send form's checks one at a time, pays from the wallet, then
 * grabs the packet the room hands out and looks at its details and the ranking. Each step taps a
 * view through LiveSupport, which runs the looper and waits for the server. After each step the
 * test checks the visible texts and toasts, or the rows the server stored in Shop.
 */
package la.meizhi.app.gogal.activity.lvb;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import shopserver.Shop;

/** A viewer sends a red packet in a live room, it is handed out there and grabbed. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Closes every screen the test opened, newest first, so the next test does not start with a
     * live room still open.
     */
    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    /**
     * Fills both fields and taps send; the form then answers with a toast or goes on to the
     * payment step.
     */
    static void fill(View form, String money, String count) {
        ((EditText) form.findViewById(R.id.ed_total_money)).setText(money);
        ((EditText) form.findViewById(R.id.red_package_num)).setText(count);
        LiveSupport.click(form.findViewById(R.id.tv_send_red_package));
    }

    @Test
    public void aRedPacketIsCheckedPaidHandedOutAndGrabbed() {
        MainActivity main = LiveSupport.main();
        // Logs in after the program has started, so the live room opens as a logged-in viewer.
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        LiveSupport.click(LiveSupport.overlay().findViewById(R.id.tv_red_package_entry));
        View queue = LiveSupport.window(R.id.tv_red_ranking);
        assertTrue(StartSupport.texts(queue).contains("暂无排队的红包"));
        // The queue reads empty before any packet is sent.
        LiveSupport.click(queue.findViewById(R.id.tv_send_red_package));

        View form = LiveSupport.window(R.id.ed_total_money);
        // Each bad input leaves the form open with one toast, checked in this order: missing
        // money, missing count, a money of only a point, more than 100 packets, then 0.05 over 10
        // packets, 0.005 each, below the single packet minimum.
        fill(form, "", "");
        assertEquals("请输入金额", toast());
        fill(form, "10", "");
        assertEquals("请输入红包个数", toast());
        fill(form, ".", "2");
        assertEquals("请输入正确的金额和红包个数", toast());
        fill(form, "10", "101");
        assertEquals("一次最多发100个红包", toast());
        fill(form, "0.05", "10");
        assertEquals("单个红包金额应大于0.01", toast());
        // 500 in 2 packets raises no toast, and the total's tip line shows instead.
        fill(form, "500", "2");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_tips_total).getVisibility());

        // 10 yuan in 2 packets, paid from the wallet
        fill(form, "10", "2");
        // Action 2 of the pay sheet is the wallet; the password dialog pays once six digits are
        // typed.
        LiveSupport.sheet(2);
        LiveSupport.payPassword("123456");
        // The packet the server stored for user 10001 has state 2, the same state the rules test
        // gives the packet it grabs.
        JsonObject packet = Shop.find("redPackets", "userId", 10001);
        assertEquals(2, packet.get("state").getAsInt());
        // The wallet drops by the 10 yuan total, to 490.
        assertEquals(490.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);

        // the room hears of it: its count down, then the grab
        View window = LiveSupport.window(R.id.red_packet_count_down);
        // The count down starts at 3 and, after three seconds of looper time, shows the grab
        // character.
        assertEquals("3", StartSupport.texts(window).get(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("抢", StartSupport.texts(window).get(0));
        LiveSupport.click(window.findViewById(R.id.red_packet_base));
        View result = LiveSupport.window(R.id.red_packet_sum);
        // One of the two shares is gone after the grab.
        assertEquals(1, packet.get("residueNum").getAsInt());
        // The amount the server recorded for the grab, printed by String.valueOf, must appear in
        // the result window and, followed by the yuan character, in the details list.
        String got = String.valueOf(Shop.find("redPacketGrabs", "userId", 10001).get("money").getAsDouble());
        assertTrue(StartSupport.texts(result).containsAll(java.util.Arrays.asList("恭喜你抢到直播间红包", got)));
        LiveSupport.click(result.findViewById(R.id.red_packet_details));
        assertTrue(StartSupport.texts(LiveSupport.window(R.id.red_packet_details_list)).contains(got + "元"));

        // the ranking (红包榜) lists the sender; its selected segment has its own colour
        LiveSupport.click(LiveSupport.overlay().findViewById(R.id.tv_red_package_entry));
        // Opening the queue again and tapping its ranking tab shows the ranking with the sender
        // and the 10.00 total.
        LiveSupport.click(LiveSupport.window(R.id.tv_red_ranking).findViewById(R.id.tv_red_ranking));
        View ranking = LiveSupport.window(R.id.red_pack_segbtn);
        assertTrue(StartSupport.texts(ranking).containsAll(java.util.Arrays.asList("土豪榜", "Lily", "10.00元")));
        ViewGroup seg = (ViewGroup) ranking.findViewById(R.id.red_pack_segbtn);
        // The two segment buttons must differ in colour, which tells the selected one apart.
        assertNotEquals(((TextView) seg.getChildAt(0)).getCurrentTextColor(), ((TextView) seg.getChildAt(1)).getCurrentTextColor());
    }
}
