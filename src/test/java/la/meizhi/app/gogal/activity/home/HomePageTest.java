/*
 * Checks the home tab against the data Shop serves. It covers the sections' texts, the replay
 * list, and opening a replay once the mobile data prompt is confirmed. It also covers a declined
 * prompt that does not block a later open, a pull to refresh that leaves the recommended users'
 * count unchanged, and a replay that stays shut while a live show is flagged as being watched.
 * Each test builds MainActivity through HomeSupport.main, reads the tab's views, and waits for the
 * server after every tap before looking at dialogs or started intents.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.started;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.utils.UserParams;

/** The home tab loads its sections from the server and opens what they name. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Casts each row to ProgramInfo and keeps its title in row order. LiveHomeTest uses it too.
     */
    static List<String> titles(List<Object> programs) {
        List<String> titles = new ArrayList<String>();
        for (Object p : programs) {
            titles.add(((ProgramInfo) p).title);
        }
        return titles;
    }

    @Test
    public void homeTabShowsTheServersSectionsAndOpensAReplayAfterTheMobileDataPrompt() {
        MainActivity main = HomeSupport.main();
        View root = HomeSupport.tab(main, MainActivity.TAB_HOME).getView();
        List<String> texts = StartSupport.texts(root);
        // The full list of texts is the failure message, so a missing section shows what was on
        // screen instead.
        assertTrue(texts.toString(), texts.contains("#搭配#新品发布预告"));
        assertTrue(texts.contains("一分钟学会编发"));
        assertTrue(texts.contains("新品连衣裙直播"));
        ListView replays = (ListView) root.findViewById(R.id.lv_replay_video);
        List<Object> rows = HomeSupport.rows(replays);
        // The replay list holds exactly these two rows, in this order.
        assertEquals("[春装搭配回放, 护肤心得回放]", titles(rows).toString());

        // row 2 of the list (under the header) is the second replay
        replays.performItemClick(null, 2, 0);
        // The tap's request must return before the mobile data prompt exists to be found.
        StartSupport.waitForServer();
        // btn_right confirms the prompt. started(main) then reads the intent the tap led to.
        StartSupport.prompt().findViewById(R.id.btn_right).performClick();
        Intent replay = started(main);
        assertEquals("la.meizhi.app.gogal.activity.lvb.LvbReplayActivity", replay.getComponent().getClassName());
        // The replay receives the program as the Parcelable extra "program"; its id is 30104.
        assertEquals(30104, ((ProgramInfo) replay.getParcelableExtra("program")).programId);
    }

    @Test
    public void aReplayStillOpensAfterTheMobileDataPromptWasDeclinedOnce() {
        MainActivity main = HomeSupport.main();
        ListView replays = (ListView) HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.lv_replay_video);
        replays.performItemClick(null, 2, 0);
        StartSupport.waitForServer();
        // btn_left declines the prompt, and no activity may start.
        StartSupport.prompt().findViewById(R.id.btn_left).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same tap again must bring the prompt back and open the replay, so a decline leaves
        // nothing that blocks a later open.
        replays.performItemClick(null, 2, 0);
        StartSupport.waitForServer();
        StartSupport.prompt().findViewById(R.id.btn_right).performClick();
        assertEquals(30104, ((ProgramInfo) started(main).getParcelableExtra("program")).programId);
    }

    @Test
    public void pullToRefreshListsTheRecommendedUsersOnce() {
        MainActivity main = HomeSupport.main();
        HomePageFragment home = (HomePageFragment) HomeSupport.tab(main, MainActivity.TAB_HOME);
        RecyclerView stars = (RecyclerView) home.getView().findViewById(R.id.rv_red_star_recommend);
        // The count is recorded rather than fixed, so the test only cares that a refresh does not
        // change it.
        int shown = stars.getAdapter().getItemCount();
        assertTrue(shown > 0);

        // The refresh is started directly with a null frame. An equal count afterwards means the
        // reply replaced the users instead of being appended to them.
        home.onRefreshBegin(null);
        StartSupport.waitForServer();
        assertEquals(shown, stars.getAdapter().getItemCount());
    }

    @Test
    public void whileWatchingALiveShowAReplayDoesNotOpen() {
        MainActivity main = HomeSupport.main();
        ListView replays = (ListView) HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.lv_replay_video);
        // Sets the stored flag "intent.extra.living", as if a live show were being watched.
        UserParams.getInstance().setBoolean("intent.extra.living", true);

        replays.performItemClick(null, 1, 0);
        StartSupport.waitForServer();

        // The tap only shows the small_prompt toast and starts no activity.
        assertEquals(main.getString(R.string.small_prompt), toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
