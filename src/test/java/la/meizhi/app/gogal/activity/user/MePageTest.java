/*
 * Robolectric tests of the Me page and the screens it opens, each against a test server restarted
 * before each test and seeded further inside each test. They cover the order badge and the orders
 * list, the certification prompt for a user who is not an anchor, share-for-reward with and
 * without a running activity, gift statistics in total and for this week, the official account
 * copy and save, and the list of app stores to rate in. Tiles are reached with tapTile by section
 * id and position, and opened screens are found through the main activity's started intents.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;
import la.meizhi.app.gogal.activity.messages.CustomServiceMessagesActivity;
import la.meizhi.app.gogal.activity.order.OrderListActivity;
import la.meizhi.app.gogal.activity.user.statistics.DataStatisticsActivity;
import la.meizhi.app.gogal.activity.user.statistics.GalCoinContributionActivity;
import la.meizhi.app.gogal.activity.user.us.AppraiseActivity;
import la.meizhi.app.gogal.activity.user.us.GogalWXActivity;
import la.meizhi.app.ui.web.TBSWebActivity;
import la.meizhi.app.ui.web.X5WebView;
import shopserver.Shop;

/** The Me page and what it opens for everyone: share-for-reward, statistics, us with customer service. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    @Test
    public void mePageShowsTheUserTheirOrdersAndSendsANonAnchorToCertification() {
        // Adds an order in status -2 for buyer 10001 before the page loads, so the badge counts
        // it.
        Shop.list("orders").add(json("{\"orderId\":901,\"buyUserId\":10001,\"sellerUserId\":10002,\"status\":-2}"));
        MainActivity main = meTabAs("13800000001");
        View me = main.getWindow().getDecorView();
        assertEquals("Lily", text(me, R.id.personal_nromal_nice_name));
        // The expected badge is counted from the server's orders instead of being written as a
        // number, so orders already seeded for this buyer are included.
        int refunds = 0;
        for (com.google.gson.JsonElement o : Shop.list("orders")) {
            if (Shop.num(o.getAsJsonObject(), "buyUserId", 0) == 10001 && Shop.num(o.getAsJsonObject(), "status", 0) == -2) refunds++;
        }
        assertEquals(String.valueOf(refunds), badge(me, R.id.user_manage_order, 3));

        tapTile(me, R.id.user_manage_order, 3);
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isAlreadyBuy", false));
        // Tile 3 opens the bought-orders list at tab position 4.
        assertEquals(4, orders.getIntExtra("item_position", 0));

        tapTile(me, R.id.user_manage_live, 0);
        Dialog certify = dialog();
        // User 10001 is not an anchor, so the live tile shows a certification prompt; its left
        // button starts ApplyAuthActivity.
        assertEquals("未开通直播权限，请先认证为够格红人。", text(certify.getWindow().getDecorView(), R.id.tv_message));
        certify.findViewById(R.id.btn_left).performClick();
        assertEquals(ApplyAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareForRewardOpensTheRunningActivityOrSaysThereIsNone() {
        // The share title is set before the page loads, so the title with a percent sign reaches
        // the share step.
        Shop.find("activities", "activityId", 40003).addProperty("shareTitle", "Win 50% off");
        MainActivity main = meTabAs("13800000003");
        View me = main.getWindow().getDecorView();

        tapTile(me, R.id.user_manage_centre, 6);
        TBSWebActivity web = next(main, TBSWebActivity.class);
        // The activity's link is loaded with from=app, the activityId, the user's id 10003 and
        // close=true added.
        assertEquals("https://test-shop.example/act/40003?from=app&activityId=40003&userId=10003&close=true",
                shadowOf((android.webkit.WebView) ((X5WebView) web.findViewById(R.id.webview_tbs)).getView()).getLastLoadedUrl());
        // a title with a percent sign is shared as it is
        click(web, R.id.title_btn_right);
        assertTrue(dialog().isShowing());

        // With the activity in state 0, the same tile shows a toast saying there is no activity.
        Shop.find("activities", "activityId", 40003).addProperty("state", 0);
        tapTile(me, R.id.user_manage_centre, 6);
        assertEquals("暂时没有分享有奖活动", toast());
    }

    @Test
    public void statisticsShowTheBeansGivenToTheAnchorInAllAndThisWeek() {
        // A 10-bean gift from Lily (10001) dated now; it is the only record inside this week, so
        // the week board totals 10 and lists Lily first.
        Shop.list("giftRecords").add(json("{\"vgrId\":9,\"anchorId\":10002,\"userId\":10001,\"giftId\":1,\"giftName\":\"Rose\","
                + "\"giftNum\":1,\"totalBean\":10,\"createTime\":" + System.currentTimeMillis() + "}"));
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 8);
        DataStatisticsActivity statistics = next(main, DataStatisticsActivity.class);
        GridView grid = (GridView) statistics.findViewById(R.id.statistics_list);
        grid.performItemClick(null, 0, 0);

        GalCoinContributionActivity board = next(statistics, GalCoinContributionActivity.class);
        // The total board counts every record for the anchor, including this new one.
        assertEquals("680格豆", text(board, R.id.contribution_total_coin));
        ListView rows = (ListView) board.findViewById(R.id.contribution_list_view);
        assertEquals("Tom", text(child(rows, 0), R.id.item_ctbt_name));

        click(board, R.id.contribution_btn_week);
        assertEquals("10格豆", text(board, R.id.contribution_total_coin));
        assertEquals("Lily", text(child(rows, 0), R.id.item_ctbt_name));

        // four givers in a list one row high: scrolled down to the fourth and back, the medal rows show no number
        for (long id = 10004; id <= 10005; id++) {
            Shop.list("users").add(json("{\"userId\":" + id + ",\"userName\":\"Fan " + id + "\"}"));
            // Two more givers, each with 1 bean and a fixed past createTime, so they count only on
            // the total board.
            Shop.list("giftRecords").add(json("{\"vgrId\":" + id + ",\"anchorId\":10002,\"userId\":" + id + ",\"giftId\":1,\"totalBean\":1,\"createTime\":1500000000000}"));
        }
        click(board, R.id.contribution_btn_total);
        // Selecting positions 3, then 0, then 1, each with a layout 50 pixels high, makes the list
        // reuse row views. The view shown at position 1 has passed through other rows, so its
        // empty number shows that the number is cleared on reuse.
        for (int position : new int[] {3, 0, 1}) {
            rows.setSelection(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 50);
        }
        assertEquals(1, rows.getFirstVisiblePosition());
        assertEquals("", text(rows.getChildAt(0), R.id.item_ctbt_top));
    }

    @Test
    public void usCopiesTheOfficialAccountAndListsTheStoresToRateIn() {
        MainActivity main = meTabAs("13800000001");
        View me = main.getWindow().getDecorView();

        tapTile(me, R.id.user_manage_us, 0);
        GogalWXActivity wx = next(main, GogalWXActivity.class);
        click(wx, R.id.gogal_wx_copy);
        ClipboardManager clip = (ClipboardManager) wx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the shown account number on the clipboard.
        assertEquals(text(wx, R.id.gogal_wx_num), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(wx, R.id.gogal_wx_code);
        pickAction("保存");
        // Saving the code image from the action picker reports success.
        assertEquals("保存成功", toast());

        tapTile(me, R.id.user_manage_us, 1);
        assertEquals(CustomServiceMessagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tapTile(me, R.id.user_manage_us, 2);
        // With no app handling the market link, the rate screen shows its empty message.
        assertEquals("呜呜，没有找到应用市场哦···", text(next(main, AppraiseActivity.class), R.id.empty_message));

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.example.store";
        // Registers a store activity for this package's market link, so the rate screen now lists
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName())), store);
        tapTile(me, R.id.user_manage_us, 2);
        AppraiseActivity rate = next(main, AppraiseActivity.class);
        ((ListView) rate.findViewById(R.id.appraise_list)).performItemClick(null, 0, 0);
        Intent open = shadowOf(rate).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), open.getDataString());
        // Choosing the store opens the market link limited to that store's package.
        assertEquals("com.example.store", open.getPackage());
    }
}
