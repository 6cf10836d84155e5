package la.meizhi.app.gogal.activity.lvb;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.im.proto.EnterObj;
import la.meizhi.app.ui.widget.paging.PagingListView;
import shopserver.Shop;

/** The host's live room. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void theHostChatsWithAViewerShowsAProductAndEndsTheLive() {
        LvbHostActivity host = LiveSupport.goLive("13800000002", "晚上好");
        View overlay = LiveSupport.overlay();
        assertTrue(StartSupport.texts(overlay).contains("晚上好"));
        long programId = host.mProgram.programId;
        String group = host.mProgram.groupId;

        // a viewer comes in and speaks
        TIMManager viewer = LiveSupport.otherUser(10001);
        LiveSupport.tell(viewer, group, 10001, "Lily", 1, new EnterObj("", 1, 0));
        LiveSupport.say(viewer, group, 10001, "Lily", "主播好", 0, new GiftInfo());
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily 进入直播间"));
        assertTrue(LiveSupport.chat().contains("Lily：主播好"));

        // the host mutes the viewer from the viewer's card
        LiveSupport.tapName("Lily：主播好");
        View card = LiveSupport.window(R.id.left_btn);
        assertEquals("禁言", ((android.widget.TextView) card.findViewById(R.id.left_btn)).getText().toString());
        LiveSupport.click(card.findViewById(R.id.left_btn));
        LiveSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertNotNull(Shop.find("liveMutes", "userId", 10001));
        LiveSupport.click(card.findViewById(R.id.right_btn));
        overlay = LiveSupport.overlay();
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily 被主播禁言"));

        // the host answers
        LiveSupport.click(overlay.findViewById(R.id.lvb_talk_iv));
        ((EditText) overlay.findViewById(R.id.lvb_msg_input)).setText("欢迎Lily");
        LiveSupport.click(overlay.findViewById(R.id.lvb_send_msg));
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Anna Shop：欢迎Lily"));

        // a product on sale goes into the live
        LiveSupport.click(overlay.findViewById(R.id.lvb_btn_product));
        Dialog products = ShadowDialog.getLatestDialog();
        LiveSupport.click(products.findViewById(R.id.rb_title_middle));
        GridView onSale = (GridView) products.findViewById(R.id.dialog_lvb_show_product_gridview);
        assertEquals(3, onSale.getAdapter().getCount());
        onSale.performItemClick(null, 2, 0);
        LiveSupport.settle();
        JsonObject program = Shop.find("programs", "programId", programId);
        assertEquals(20003, program.getAsJsonArray("productIds").get(0).getAsLong());
        assertEquals(host.getString(R.string.show_program_suc), toast());

        // the host ends the live: the result screen follows
        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_close));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        LiveSupport.settle();
        assertEquals(4, program.get("state").getAsInt());
        assertNotNull(LiveSupport.open(host, GameOverActivity.class));
    }

    @Test
    public void theOrderDialogListsTheBeansGivenToTheHostPageByPage() throws Exception {
        LvbHostActivity host = LiveSupport.goLive("13800000002", "晚上好");
        // eleven viewers have given the host beans; in the live one has ordered a gift, one a dress
        for (int i = 1; i <= 9; i++) {
            Shop.list("users").add(json("{\"userId\":" + (10100 + i) + ",\"userName\":\"Fan" + i + "\"}"));
            Shop.list("giftRecords").add(json("{\"vgrId\":" + (100 + i) + ",\"anchorId\":10002,\"userId\":" + (10100 + i)
                    + ",\"giftId\":1,\"giftName\":\"Rose\",\"giftNum\":1,\"totalBean\":" + i + ",\"createTime\":1500001000000}"));
        }
        Shop.list("orders").add(json("{\"orderId\":990,\"programId\":" + host.mProgram.programId + ",\"orderType\":1,"
                + "\"status\":2,\"buyUserId\":10001,\"lines\":[{\"productTitle\":\"Rose\",\"buyCount\":1}]}"));
        Shop.list("orders").add(json("{\"orderId\":991,\"programId\":" + host.mProgram.programId + ",\"orderType\":0,"
                + "\"status\":2,\"buyUserId\":10003,\"lines\":[{\"productTitle\":\"Dress\",\"buyCount\":2}]}"));

        // the dialog opens on the bean list, drawn after each answer as a device draws it
        LiveSupport.overlay().findViewById(R.id.lvb_order).performClick();
        LvbProductOrderDialog dialog = (LvbProductOrderDialog) ShadowDialog.getLatestDialog();
        PagingListView list = (PagingListView) dialog.findViewById(R.id.lvb_order_info_listView);
        assertEquals(10, drawnUntil(list, R.id.item_ctbt_name, 10).size());
        assertEquals("Tom", rows(list, R.id.item_ctbt_name).get(0));

        // scrolled to its end, the list adds the next page; after a pull it starts again from the first
        layOut(list);
        LiveSupport.settle();
        assertEquals(11, rows(list, R.id.item_ctbt_name).size());
        dialog.onRefreshBegin(null);
        LiveSupport.settle();
        assertEquals(10, rows(list, R.id.item_ctbt_name).size());
        layOut(list);
        LiveSupport.settle();
        assertEquals(11, rows(list, R.id.item_ctbt_name).size());

        // the order tab tapped while the next bean page is on its way lists the live's orders alone
        dialog.onRefreshBegin(null);
        LiveSupport.settle();
        layOut(list);
        dialog.findViewById(R.id.lvb_order_info_tab_order).performClick();
        assertEquals(java.util.Arrays.asList("Dress"), drawnUntil(list, R.id.item_order_productName, 1));
    }

    @Test
    public void theHostsScreenLetsGoOfTheScreenLockAndTheRoomOnceClosed() throws Exception {
        LvbHostActivity host = LiveSupport.goLive("13800000002", "晚上好");
        String group = host.mProgram.groupId;
        // past the count down's last tick
        Thread.sleep(1500);
        LiveSupport.settle();
        LiveSupport.closed(host);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // the room's talk no longer reaches the closed screen
        List<?> chat = ReflectionHelpers.getField(host, "mChatList");
        int lines = chat.size();
        LiveSupport.say(LiveSupport.otherUser(10001), group, 10001, "Lily", "主播再见", 0, new GiftInfo());
        assertEquals(lines, chat.size());
    }

    @Test
    public void aHostWhoLeavesDuringTheCountDownLeavesTheScreenFreeToSleep() throws Exception {
        LvbHostActivity host = LiveSupport.countingDown("13800000002", "晚上好");
        LiveSupport.closed(host);
        // as long as the count down would have taken
        Thread.sleep(5000);
        LiveSupport.settle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theBeanTotalIsAskedForByOnePollThatEndsWithTheScreen() throws Exception {
        LvbHostActivity host = LiveSupport.goLive("13800000002", "晚上好");
        LiveSupport.beanTotalPollIsOneAndEndsWith(host);
    }

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    /** The text of the view with the id in each of the list's rows, each row drawn. */
    private static List<String> rows(PagingListView list, int id) {
        List<String> rows = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        }
        return rows;
    }

    /** Once the server has answered, lets the answers in one task at a time, the rows drawn after each. */
    private static List<String> drawnUntil(PagingListView list, int id, int count) throws Exception {
        AppImp.getApp().getCmdThreadPool().getExecutor().submit(() -> null).get(30, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && rows(list, id).size() < count; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        return rows(list, id);
    }

    /** Lays the list out whole, as one scrolled to its end (it asks for its next page). */
    private static void layOut(PagingListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
