/*
 * Plays replays from the home tab's list and checks what shows alongside them. The tests cover
 * chat lines that appear as the video position advances, comments and praise sent while watching,
 * a mute that blocks commenting, and the result screen after the video's end. replayFromHome
 * builds the replay screen by hand so that its clock thread stays stopped. playTo then seeks the
 * video and runs a single clock thread until the screen has caught up with the new position. The
 * replay is registered with LiveSupport, so the closeAll after each test also closes it.
 */
package la.meizhi.app.gogal.activity.lvb;

import static la.meizhi.app.gogal.StartSupport.follows;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.activity.lvb.LiveSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.vod.VideoPlayerWidget;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshListView;
import shopserver.Shop;

/** Watching a replay and the result screen at its end. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    /** Taps the replay at the row of the home tab's replay list (1 春装搭配回放, 2 护肤心得回放), past the mobile data prompt. */
    static LvbReplayActivity replayFromHome(MainActivity main, int row) {
        // Switching tabs and waiting lets the home page load its replay list from the server
        // before the row is tapped.
        main.changeTab(MainActivity.TAB_HOME);
        StartSupport.waitForServer();
        View page = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + MainActivity.TAB_HOME).getView();
        ((ListView) page.findViewById(R.id.lv_replay_video)).performItemClick(null, row, 0);
        StartSupport.waitForServer();
        // The mobile data prompt must show here; unlike in watchFromHome, a missing prompt is not
        // skipped, and the call fails with a NullPointerException.
        StartSupport.prompt().findViewById(R.id.btn_right).performClick();
        // Robolectric's SystemClock.sleep does not wait: the replay's clock thread, started on resume,
        // is stopped before the looper runs (else it runs the test clock on), and runs only in playTo
        ActivityController<LvbReplayActivity> c = Robolectric.buildActivity(LvbReplayActivity.class,
                StartSupport.started(main, LvbReplayActivity.class)).create().start().postCreate(null).resume();
        LvbReplayActivity replay = c.get();
        // With isBegin cleared the clock thread stops, as playTo also relies on; every MyThread
        // still alive is then joined, so none is running when the looper runs.
        replay.isBegin = false;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof LvbReplayActivity.MyThread) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // visible() is called only after the threads are gone; registering the controller lets
        // closeAll pause, stop and destroy this screen like those LiveSupport builds.
        LiveSupport.CONTROLLERS.put(replay, c.visible());
        StartSupport.waitForServer();
        return replay;
    }

    /** Plays the replay on to the position (ms) and runs its clock thread until it sees it. */
    static void playTo(LvbReplayActivity replay, int ms) throws InterruptedException {
        ((VideoPlayerWidget) replay.findViewById(R.id.replay_video_view)).mVideoView.seekTo(ms);
        // Starts one fresh MyThread with isBegin set and waits for the screen's filter to equal
        // the target position.
        replay.isBegin = true;
        Thread clock = replay.new MyThread();
        clock.start();
        // Polls every 5 ms for at most 2000 rounds, about ten seconds; if filter never reaches ms
        // the loop just ends, and the assertions after playTo decide.
        for (int i = 0; i < 2000 && replay.filter != ms; i++) {
            Thread.sleep(5);
        }
        // Clearing isBegin and joining leaves no clock thread running between steps.
        replay.isBegin = false;
        clock.join();
        StartSupport.waitForServer();
    }

    /** The contents of the lines in the replay's chat or comment list. */
    static List<String> lines(LvbReplayActivity replay) {
        ListAdapter a = ((PullToRefreshListView) replay.findViewById(R.id.im_msg_items)).getRefreshableView().getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Takes only CommentEntity items and skips any other row in the adapter.
            if (a.getItem(i) instanceof CommentEntity) lines.add(((CommentEntity) a.getItem(i)).content);
        }
        return lines;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void aReplayShowsItsChatAsItPlaysAndTakesCommentsAndPraise() throws InterruptedException {
        LvbReplayActivity replay = replayFromHome(LiveSupport.main(), 1);
        assertEquals("春装搭配回放", text(replay.findViewById(R.id.replay_title)));
        // Before playing no line shows; by 3000 ms one line has come due, and by 41000 ms a
        // second.
        assertEquals("[]", lines(replay).toString());
        playTo(replay, 3000);
        assertEquals("[这件外套好看]", lines(replay).toString());
        playTo(replay, 41000);
        assertEquals("[这件外套好看, 求链接]", lines(replay).toString());

        // commenting asks for a login first
        click(replay.findViewById(R.id.lvb_talk_iv));
        // The first tap goes to the login gate because no one is logged in; after logging in
        // there, the second tap opens the input.
        AccountSupport.logInFromGate(replay, "13800000003", "123456");
        click(replay.findViewById(R.id.lvb_talk_iv));
        assertEquals(View.VISIBLE, replay.findViewById(R.id.lvb_im_view).getVisibility());
        // Sending with an empty input adds nothing, so the server still holds 3 comments.
        click(replay.findViewById(R.id.lvb_send_msg));
        assertEquals(3, Shop.list("liveComments").size());
        ((TextView) replay.findViewById(R.id.lvb_msg_input)).setText("回放也能买吗");
        // After a real send the list shows the replay's comments, the one already stored and the
        // new one, in place of the played chat lines.
        click(replay.findViewById(R.id.lvb_send_msg));
        // the comment shows among the replay's comments, not in the live's chat
        assertEquals("[回放很清楚, 回放也能买吗]", lines(replay).toString());

        // One tap on the bubble view raises the praise to 3 on screen and in the stored praiseNum
        // of program 30103, the replay at row 1.
        LiveSupport.tap(replay.findViewById(R.id.bubbleView));
        assertEquals("3", text(replay.findViewById(R.id.replay_praise)));
        assertEquals(3, Shop.num(Shop.find("programs", "programId", 30103), "praiseNum", 0));
    }

    @Test
    public void aMutedViewerCannotCommentOnTheReplay() {
        // Starts the server and logs in before the program starts, so user 10003 is signed in from
        // the start rather than at the gate.
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        AccountSupport.logIn("13800000003", "123456");
        JsonObject mute = new JsonObject();
        mute.addProperty("programId", 30103);
        mute.addProperty("userId", 10003);
        // A liveMutes row for program 30103 and user 10003 mutes this viewer in the replay at row
        // 1.
        Shop.list("liveMutes").add(mute);
        LvbReplayActivity replay = replayFromHome(StartSupport.startToMain(), 1);

        // The talk tap shows the mute notice dialog and the input stays hidden; the dialog's texts
        // serve as the assertion's failure message.
        click(replay.findViewById(R.id.lvb_talk_iv));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.texts(notice.getWindow().getDecorView()).toString(),
                StartSupport.texts(notice.getWindow().getDecorView()).contains("禁言通知"));
        assertEquals(View.GONE, replay.findViewById(R.id.lvb_im_view).getVisibility());
    }

    @Test
    public void theEndOfAReplayShowsItsResultWhereAGuestFollowsTheHost() {
        LvbReplayActivity replay = replayFromHome(LiveSupport.main(), 2);
        VideoPlayerWidget video = (VideoPlayerWidget) replay.findViewById(R.id.replay_video_view);
        // others praised it meanwhile: the result screen asks the server for the counts
        Shop.find("programs", "programId", 30104).addProperty("praiseNum", 5);
        // Calling the video's completion listener directly ends playback: the replay finishes and
        // starts the result screen, which is built next.
        shadowOf(video.mVideoView).getOnCompletionListener().onCompletion(null);
        assertTrue(replay.isFinishing());
        GameOverActivity over = LiveSupport.open(replay, GameOverActivity.class);
        assertEquals("Lily", text(over.findViewById(R.id.tv_user)));
        // Viewer count 11 and praise 5 come from the server's program data.
        assertEquals("11", text(over.findViewById(R.id.viewercount)));
        assertEquals("5", text(over.findViewById(R.id.praisecount)));

        // The follow tap goes to the login gate first; once logged in, the second tap follows the
        // host and hides the button.
        click(over.findViewById(R.id.btn_follow_user));
        AccountSupport.logInFromGate(over, "13800000003", "123456");
        click(over.findViewById(R.id.btn_follow_user));
        assertEquals("已关注", toast());
        assertEquals(View.GONE, over.findViewById(R.id.btn_follow_user).getVisibility());
        // The follow goes one way only: 10003 follows 10001, not the reverse.
        assertTrue(follows(10003, 10001));
        assertFalse(follows(10001, 10003));
    }
}
