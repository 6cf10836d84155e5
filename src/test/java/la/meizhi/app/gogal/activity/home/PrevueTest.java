/*
 * Covers booking coming shows from the coming-shows page and from the hot tab's full list. A guest
 * is sent to log in before the first booking can succeed, and a second tap cancels. A show whose
 * state in Shop changed after the page loaded cannot be booked. A cancel fails when the
 * subscription is gone from Shop. The helper booked scans Shop's subscriptions and is shared with
 * HotTest. prevues and booking open the page and read a row's count.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.home.prevue.PrevueHomeActivity;
import la.meizhi.app.gogal.entity.HeraldInfo;
import shopserver.Shop;

/** The coming shows: a guest logs in to book one, then cancels; a show that has started can no longer be booked. */
@RunWith(RobolectricTestRunner.class)
public class PrevueTest {

    /**
     * Scans every subscribes record for one whose takeId and programId both match. An empty list
     * gives false.
     */
    static boolean booked(long userId, long programId) {
        for (JsonElement e : Shop.list("subscribes")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("takeId").getAsLong() == userId && s.get("programId").getAsLong() == programId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps root_live_prevue on the home tab and returns the PrevueHomeActivity it starts.
     */
    static PrevueHomeActivity prevues(MainActivity main) {
        click(HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.root_live_prevue));
        return next(main, PrevueHomeActivity.class);
    }

    /**
     * Returns the row's prevue_subscribe text, which shows how many users have booked.
     */
    static String booking(ListView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.prevue_subscribe)).getText().toString();
    }

    @Test
    public void aGuestLogsInToBookAComingShowAndCancelsIt() {
        PrevueHomeActivity page = prevues(HomeSupport.main());
        ListView list = (ListView) page.findViewById(R.id.prevue_home_paging_list);
        assertEquals("新品发布预告", ((HeraldInfo) HomeSupport.rows(list).get(0)).info.title);
        // The page holds two coming shows, with 新品发布预告 first.
        assertEquals(2, HomeSupport.rows(list).size());

        // As a guest, the tap leads to the login gate, where user 13800000003 logs in.
        row(list, 0).findViewById(R.id.prevue_order).performClick();
        AccountSupport.logInFromGate(page, "13800000003", "123456");
        // After the login a tap books show 30107, and the count reads 1.
        click(row(list, 0).findViewById(R.id.prevue_order));
        assertTrue(booked(10003, 30107));
        assertEquals("1 人已预约", booking(list, 0));

        // Tapping the same row again cancels, and the count goes back to 0.
        click(row(list, 0).findViewById(R.id.prevue_order));
        assertFalse(booked(10003, 30107));
        assertEquals("0 人已预约", booking(list, 0));
    }

    @Test
    public void aShowThatHasStartedCannotBeBooked() {
        PrevueHomeActivity page = prevues(HomeSupport.mainAs("13800000003"));
        ListView list = (ListView) page.findViewById(R.id.prevue_home_paging_list);
        // The show's state is changed in Shop after the page has loaded, so the row still offers
        // booking while the server sees a show that has started.
        Shop.find("programs", "programId", 30108).addProperty("state", 2);

        click(row(list, 1).findViewById(R.id.prevue_order));

        assertFalse(booked(10003, 30108));
        assertEquals("0 人已预约", booking(list, 1));
        // The server's refusal is shown as the toast, and nothing is stored.
        assertEquals("the show is not a coming one", toast());
    }

    @Test
    public void theHotTabsFullPrevueListBooksAndCancels() {
        MainActivity main = HomeSupport.mainAs("13800000001");
        // prevue_more on the hot page opens OrderLiveActivity with the full list.
        click(HotTest.hot(main).getView().findViewById(R.id.prevue_more));
        OrderLiveActivity page = next(main, OrderLiveActivity.class);
        ListView list = (ListView) page.findViewById(R.id.order_list_recycler);
        assertEquals("周末旅行直播预告", ((HeraldInfo) HomeSupport.rows(list).get(1)).info.title);

        click(row(list, 1).findViewById(R.id.order_item_order));
        assertTrue(booked(10001, 30108));
        // Booking also updates isTaked on the row's own HeraldInfo to 1.
        assertEquals(1, ((HeraldInfo) HomeSupport.rows(list).get(1)).info.isTaked);

        // The first subscribes record is removed directly in Shop, and the next tap on the row
        // must then show the cancel failure toast.
        Shop.list("subscribes").remove(0);
        click(row(list, 1).findViewById(R.id.order_item_order));
        assertEquals("取消预约失败", toast());
    }
}
