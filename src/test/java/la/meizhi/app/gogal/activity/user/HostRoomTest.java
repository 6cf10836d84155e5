/*
 * Robolectric tests of an anchor's room while not live, publishing a live preview, and playing a
 * red card clip, all against a test server restarted before each test. setUp sets both of the
 * seller's programs to state 4 so that a guest opening her room sees the booking screen for her
 * coming live. Booking goes through book, which taps, confirms and waits for the server, and
 * bookings counts the stored subscribe records so the toggle can be checked by exact numbers. The
 * preview test carries the tag and publish results back by hand through peeked for-result
 * requests.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.MsgSupport.annasPage;
import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.lvb.CLVBSelectTagActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.user.redcard.DubsmashPlayerActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.vod.VideoPlayerWidget;
import la.meizhi.app.ui.widget.pickerview.kankan.WheelView;
import shopserver.Shop;

/** An anchor's room while not on the air, publishing a preview, and a clip of the red card. */
@RunWith(RobolectricTestRunner.class)
public class HostRoomTest {

    @Before
    public void setUp() {
        StartSupport.startServer();
        // Anna's lives are over: her room shows her coming live
        Shop.find("programs", "programId", 30001).addProperty("state", 4);
        Shop.find("programs", "programId", 30101).addProperty("state", 4);
    }

    /**
     * Counts subscribe records for this user and program instead of testing for one, so a
     * duplicate booking would show as 2.
     */
    private static int bookings(long userId, long programId) {
        int n = 0;
        for (Object o : Shop.list("subscribes")) {
            JsonObject s = (JsonObject) o;
            if (Shop.num(s, "takeId", 0) == userId && Shop.num(s, "programId", 0) == programId) n++;
        }
        return n;
    }

    private static void book(AppointmentActivity room) {
        click(room, R.id.tv_Immediate_reservation);
        dialog().findViewById(R.id.notify_dialog_order).performClick();
        // Waits for the server so the subscribe records are updated before the caller counts them.
        StartSupport.waitForServer();
    }

    @Test
    public void aGuestBooksTheComingLiveInAnAnchorsRoomOnce() {
        PersonalPageActivity page = annasPage("13800000003");
        click(page, R.id.personal_special_current_state);
        AppointmentActivity room = next(page, AppointmentActivity.class);
        // Passes the screen's texts as the failure message, so a miss prints what the room did
        // show.
        assertTrue(texts(room).toString(), texts(room).contains("欢迎来到Anna Shop的直播间"));
        assertEquals("新品发布预告", text(room, R.id.tv_program_title));
        assertEquals("已预约0人", text(room, R.id.tv_takeNum));

        book(room);
        assertEquals("预约成功，开播时会通知你", toast());
        // The guest 10003 now has exactly one booking for the coming live 30107.
        assertEquals(1, bookings(10003, 30107));

        // a second tap on the booked live cancels the booking
        book(room);
        assertEquals("已取消预约", toast());
        // The same flow run again removes that record, leaving none.
        assertEquals(0, bookings(10003, 30107));
    }

    @Test
    public void anAnchorPublishesAPreviewWithACategoryAndATime() {
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 2);
        PrevueListActivity previews = next(main, PrevueListActivity.class);
        click(previews, R.id.prevue_publish);
        // Peeking leaves the request queued for next to open, while keeping it to return the
        // notice screen's result at the end.
        ShadowActivity.IntentForResult publishing = shadowOf(previews).peekNextStartedActivityForResult();
        CreateLVBNotifyActivity notice = next(previews, CreateLVBNotifyActivity.class);

        click(notice, R.id.rg_live_type_1);
        type(notice, R.id.live_title, "秋装上新预告");
        click(notice, R.id.tv_category);
        ShadowActivity.IntentForResult choosing = shadowOf(notice).peekNextStartedActivityForResult();
        CLVBSelectTagActivity tags = next(notice, CLVBSelectTagActivity.class);
        GridView grid = (GridView) tags.findViewById(R.id.gridview);
        // Selects the first tag; its name is read back from the notice screen below.
        grid.performItemClick(null, 0, 0);
        click(tags, R.id.title_btn_right);
        shadowOf(notice).receiveResult(choosing.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // Strips the prefix from the category label so that the name can be compared with the tags
        // stored on the server.
        String category = text(notice, R.id.tv_category).substring("分类：".length());
        assertEquals("已关联商品：0个", text(notice, R.id.tv_product));

        // no time chosen yet
        click(notice, R.id.btn_start_lvb);
        assertEquals("请选择开播时间", toast());

        click(notice, R.id.layout_select_time);
        Dialog picker = dialog();
        // a year from now, on the picker's first wheel
        WheelView year = wheels(picker.getWindow().getDecorView()).get(0);
        // Moves the first wheel one step forward and accepts the dialog.
        year.setCurrentItem(year.getCurrentItem() + 1);
        clickText(picker.getWindow().getDecorView(), "确定");
        click(notice, R.id.btn_start_lvb);
        assertTrue(notice.isFinishing());
        JsonObject made = Shop.find("programs", "title", "秋装上新预告");
        // A new preview is stored in state 1 for the seller.
        assertEquals(1, Shop.num(made, "state", 0));
        assertEquals(10002, Shop.num(made, "userId", 0));
        // The chosen category is stored as a one-element JSON array of names.
        assertEquals("[\"" + category + "\"]", made.get("tags").toString());
        // prevueTime is in seconds, hence the times 1000. The bound of 300 days stays below a
        // year, so the check holds whatever the other wheels are set to.
        assertTrue(Shop.num(made, "prevueTime", 0) * 1000 > System.currentTimeMillis() + 300L * 24 * 3600 * 1000);

        // back on the previews, the new one is listed
        shadowOf(previews).receiveResult(publishing.intent, shadowOf(notice).getResultCode(), null);
        StartSupport.waitForServer();
        ListView list = (ListView) previews.findViewById(R.id.prevue_list_listview);
        assertEquals(2, items(list).getCount());
        // The new preview is listed first, giving two previews in all.
        assertEquals("秋装上新预告", text(child(list, 0), R.id.item_prevue_title));
    }

    /**
     * Collects every WheelView under a view, depth first in child order. A view is added before
     * its children are searched, so index 0 is the first wheel in layout order.
     */
    private static List<WheelView> wheels(View v) {
        List<WheelView> found = new ArrayList<WheelView>();
        if (v instanceof WheelView) found.add((WheelView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(wheels(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    @Test
    public void theRedCardPlaysTheAnchorsClip() {
        PersonalPageActivity page = annasPage("13800000003");
        click(page, R.id.personal_special_reder_card);
        RederCardActivity card = next(page, RederCardActivity.class);
        RecyclerView videos = (RecyclerView) card.findViewById(R.id.reder_video_list);
        child(videos, 0).performClick();
        DubsmashPlayerActivity clip = next(card, DubsmashPlayerActivity.class);

        // Reads the widget's mVideoView field to check the path it plays and that playback
        // started.
        VideoView video = ((VideoPlayerWidget) clip.findViewById(R.id.dubsmash_player_widget)).mVideoView;
        assertEquals("https://test-shop.example/video/card-10002-1.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }
}
