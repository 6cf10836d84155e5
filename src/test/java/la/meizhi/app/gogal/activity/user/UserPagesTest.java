/*
 * Robolectric tests for the follow list, another user's page and an anchor's program and preview
 * lists, each run against the shop server started in setUp. setUp also seeds three rows: user
 * 10001 following 10003, and two programs of user 10002. The programs are a replay in state 4 and
 * a preview in state 1 due one day later. Each test clicks through the screens and then checks
 * both the views and the server's rows. waitForServer follows most steps that reach the server, so
 * replies land before the assertions run. state reads a program's state back, so an offline move
 * or a delete can be checked as a number.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.MsgSupport.annasPage;
import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;

import in.srain.cube.views.ptr.PtrHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.entity.FollowListInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import shopserver.Shop;

/** Fans and follows, another user's page, a user's programs and previews. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    /**
     * Taken once when the class loads, so every seeded row shares it and the preview's prevueTime
     * is exactly 86,400,000 ms (one day) later.
     */
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void setUp() {
        StartSupport.startServer();
        // The follow test unfollows this row. It expects two rows in the list, Tom first, then one
        // row, and follows(10001, 10003) false afterwards.
        Shop.list("follows").add(json("{\"userId\":10001,\"targetUserId\":10003,\"time\":" + NOW + "}"));
        // Replay of user 10002 in state 4, the program the anchor test collects, takes offline
        // (state 5) and deletes (state 6).
        Shop.list("programs").add(json("{\"programId\":39001,\"userId\":10002,\"programType\":1,\"state\":4,"
                + "\"title\":\"Test replay\",\"createTime\":" + NOW + "}"));
        // Preview in state 1 that the preview test selects and deletes, expecting state 6.
        Shop.list("programs").add(json("{\"programId\":39002,\"userId\":10002,\"programType\":1,\"state\":1,"
                + "\"title\":\"Test preview\",\"createTime\":" + NOW + ",\"prevueTime\":" + (NOW + 86400000L) + "}"));
    }

    /**
     * Reads the program's "state" from its server row, with 0 passed to Shop.num as the fallback.
     */
    private static long state(long programId) {
        return Shop.num(Shop.find("programs", "programId", programId), "state", 0);
    }

    /** The follow tab's page, shown, holds Tom's Linen shirt; back to the Me tab. */
    private static boolean feedHasTomsShirt(MainActivity main) {
        // Tab 2 is found below by its fragment tag "main:tab:2"; waitForServer lets its list load
        // before the scan.
        main.changeTab(2);
        waitForServer();
        ListView feed = (ListView) main.getSupportFragmentManager().findFragmentByTag("main:tab:2").getView().findViewById(R.id.listview);
        boolean has = false;
        // Scans every item without stopping; the |= keeps has true once any item's object text
        // contains "Linen shirt".
        for (int i = 0; i < items(feed).getCount(); i++) {
            has |= ((FollowListInfo) items(feed).getItem(i)).object.toString().contains("Linen shirt");
        }
        // Returns to the Me tab, because callers look up Me-page views such as the follow layout
        // right after this.
        main.changeTab(MainActivity.TAB_ME);
        waitForServer();
        return has;
    }

    @Test
    public void followListShowsWhoTheUserFollowsAndUnfollowsAfterAsking() {
        MainActivity main = meTabAs("13800000001");
        // Checked before unfollowing, so the assertFalse at the end shows that the feed changed.
        assertTrue(feedHasTomsShirt(main));
        main.findViewById(R.id.personal_nromal_focus_layout).performClick();
        ConcernAndFansActivity follows = next(main, ConcernAndFansActivity.class);
        ListView list = (ListView) follows.findViewById(R.id.concern_and_fans_listview);
        assertEquals(2, items(list).getCount());
        View tom = child(list, 0);
        assertEquals("Tom", text(tom, R.id.concern_and_fans_list_name));
        assertEquals("已关注", text(tom, R.id.concern_and_fans_list_bt));

        // The row's button does not unfollow at once; it opens a confirm dialog whose right button
        // confirms.
        tom.findViewById(R.id.concern_and_fans_list_bt).performClick();
        Dialog ask = dialog();
        assertEquals("确定不再关注Tom吗？", text(ask.getWindow().getDecorView(), R.id.tv_message));
        ask.findViewById(R.id.btn_right).performClick();
        StartSupport.waitForServer();

        // After the confirm, the toast, the server row and the open list all change: the list
        // drops from 2 rows to 1 without being reopened.
        assertEquals("已取消关注", toast());
        assertFalse(follows(10001, 10003));
        assertEquals(1, items(list).getCount());
        assertEquals("Anna Shop", text(child(list, 0), R.id.concern_and_fans_list_name));
        // the follow tab shows the change
        assertFalse(feedHasTomsShirt(main));
    }

    @Test
    public void anotherUsersPageShowsTheirProgramsPreviewsAndCoupons() {
        // The viewer already follows this page's owner, so the follow button shows "已关注" from the
        // start.
        PersonalPageActivity page = annasPage("13800000003");

        assertEquals("Anna Shop", text(page, R.id.personal_special_nick_name));
        assertTrue(texts(page).contains("Test replay"));
        assertTrue(texts(page).contains("Test preview"));
        assertEquals("已关注", text(page, R.id.guest_page_follow));
        // Tapping follow again does not unfollow; it only shows the already-following toast.
        click(page, R.id.guest_page_follow);
        assertEquals("你已经关注了该主播哦", toast());

        RecyclerView coupons = (RecyclerView) page.findViewById(R.id.guest_page_coupon);
        // A RecyclerView creates no child views until it is measured and laid out, so the test
        // sizes it by hand (1080 wide, at most 400 tall) before taking the first coupon row.
        coupons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        coupons.layout(0, 0, 1080, coupons.getMeasuredHeight());
        View claim = coupons.getChildAt(0).findViewById(R.id.guest_coupon_claim);
        claim.performClick();
        StartSupport.waitForServer();
        assertEquals("领取成功", toast());
        // A second claim of the same coupon fails ("领取失败").
        claim.performClick();
        StartSupport.waitForServer();
        assertEquals("领取失败", toast());
    }

    @Test
    public void anotherUsersPageRefreshedShowsEachSectionOnce() {
        PersonalPageActivity page = annasPage("13800000003");
        // the page pulled down reloads after its five seconds
        page.onRefreshBegin(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StartSupport.waitForServer();
        // One copy of each text shows the reload replaced each section rather than adding to it.
        assertEquals(1, Collections.frequency(texts(page), "Test replay"));
        assertEquals(1, Collections.frequency(texts(page), "Test preview"));
        assertEquals(1, Collections.frequency(texts(page), "Lip gloss set"));

        // the program list pulled down shows what changed meanwhile
        Shop.find("programs", "programId", 39001).addProperty("title", "Test replay, renamed");
        // The live section's single child is the program list, which also acts as the
        // pull-to-refresh handler.
        ViewGroup live = (ViewGroup) page.findViewById(R.id.guest_page_live);
        ((PtrHandler) live.getChildAt(0)).onRefreshBegin(null);
        StartSupport.waitForServer();
        // Still one child after the refresh, so refreshing does not add a second list.
        assertEquals(1, live.getChildCount());
        ListView programs = (ListView) live.getChildAt(0).findViewById(R.id.program_list_listview);
        boolean renamed = false;
        for (int i = 0; i < items(programs).getCount(); i++) {
            // Checks the adapter's ProgramInfo titles, not the row views, so rows that are not
            // laid out still count.
            renamed |= "Test replay, renamed".equals(((ProgramInfo) items(programs).getItem(i)).title);
        }
        assertTrue(renamed);
    }

    @Test
    public void aUserFollowedFromTheirPageStaysFollowedOnTheNextTap() {
        // Logs in as the user whose id, 10002, is checked in follows(10002, 10003) below.
        MainActivity main = meTabAs("13800000002");
        main.findViewById(R.id.personal_nromal_fans_layout).performClick();
        ConcernAndFansActivity fans = next(main, ConcernAndFansActivity.class);
        ListView list = (ListView) fans.findViewById(R.id.concern_and_fans_listview);
        // Finds Tom among the fans by name and taps his avatar, which opens his personal page.
        for (int i = 0; i < items(list).getCount(); i++) {
            if ("Tom".equals(text(child(list, i), R.id.concern_and_fans_list_name))) {
                child(list, i).findViewById(R.id.concern_and_fans_list_img).performClick();
            }
        }
        PersonalPageActivity page = next(fans, PersonalPageActivity.class);
        assertEquals("关注", text(page, R.id.guest_page_follow));

        // The first tap follows and relabels the button; the second tap must not undo the follow
        // and shows the toast instead.
        click(page, R.id.guest_page_follow);
        assertEquals("已关注", text(page, R.id.guest_page_follow));
        assertTrue(follows(10002, 10003));
        click(page, R.id.guest_page_follow);
        assertEquals("你已经关注了该主播哦", toast());
        assertTrue(follows(10002, 10003));
    }

    @Test
    public void anAnchorTakesAProgramOfflineBeforeDeletingIt() {
        MainActivity main = meTabAs("13800000002");
        // Tag 4 of the live-management grid opens this user's own programs.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 4);
        PersonalProgramsActivity programs = next(main, PersonalProgramsActivity.class);
        ListView list = (ListView) programs.findViewById(R.id.program_list_listview);
        // at ends as the index of the last row titled "Test replay".
        int at = -1;
        for (int i = 0; i < items(list).getCount(); i++) {
            if ("Test replay".equals(text(child(list, i), R.id.item_program_title))) at = i;
        }
        // Collecting writes a collects row for program 39001 with the tapping user's id, 10002.
        click(child(list, at).findViewById(R.id.item_program_collect));
        assertEquals(10002, Shop.num(Shop.find("collects", "programId", 39001), "userId", 0));
        AdapterView.OnItemLongClickListener hold = list.getOnItemLongClickListener();

        // ListView positions count header views, so the adapter index is shifted by
        // getHeaderViewsCount() for the long-click callback.
        hold.onItemLongClick(list, child(list, at), at + list.getHeaderViewsCount(), 0);
        // A program still in state 4 cannot be deleted; the action only shows the
        // take-it-offline-first toast.
        pickAction("删除");
        assertEquals("下线节目才能删除，请先下线节目", toast());

        hold.onItemLongClick(list, child(list, at), at + list.getHeaderViewsCount(), 0);
        // Taking it offline moves the server row to state 5, which lets the next delete go ahead.
        pickAction("下线");
        assertEquals(5, state(39001));

        hold.onItemLongClick(list, child(list, at), at + list.getHeaderViewsCount(), 0);
        pickAction("删除");
        // pro_delete_left is clicked on the latest dialog twice before waiting for the server,
        // which then holds state 6.
        dialog().findViewById(R.id.pro_delete_left).performClick();
        dialog().findViewById(R.id.pro_delete_left).performClick();
        StartSupport.waitForServer();
        assertEquals(6, state(39001));
    }

    @Test
    public void anAnchorDeletesTheChosenPreview() {
        MainActivity main = meTabAs("13800000002");
        // Tag 2 of the same grid opens the previews list.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 2);
        PrevueListActivity previews = next(main, PrevueListActivity.class);
        ListView list = (ListView) previews.findViewById(R.id.prevue_list_listview);
        // the row's second button shares the preview
        assertEquals("分享", text(child(list, 0), R.id.item_prevue_edit));
        click(child(list, 0).findViewById(R.id.item_prevue_edit));
        // The share sheet is dismissed, so the later dialog() lookups do not find it.
        Dialog sheet = dialog();
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.share_recycle_view) instanceof RecyclerView);
        sheet.dismiss();

        // The first tap on the title button switches the list into delete mode and relabels the
        // button "删除"; a second tap with no row chosen only shows a toast.
        click(previews, R.id.title_btn_right);
        assertEquals("删除", text(previews, R.id.title_btn_right));
        click(previews, R.id.title_btn_right);
        assertEquals("请先选择要删除的预告", toast());

        int at = -1;
        for (int i = 0; i < items(list).getCount(); i++) {
            if ("Test preview".equals(text(child(list, i), R.id.item_prevue_title))) at = i;
        }
        // In delete mode an item click marks that preview as chosen, so the next title-button tap
        // deletes it.
        list.performItemClick(child(list, at), at + list.getHeaderViewsCount(), at);
        click(previews, R.id.title_btn_right);
        assertEquals("预告已删除", toast());
        assertEquals(6, state(39002));
    }
}
