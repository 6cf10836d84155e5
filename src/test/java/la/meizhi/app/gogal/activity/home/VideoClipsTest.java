/*
 * Opens the video-clip screen from the home tab's clips entry and checks that its grid shows the
 * two clip titles the test server returns. It then taps the second clip and checks which player
 * screen starts and which program it receives.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.started;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.home.video.VideoClipsHomeActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;

/** The video-clip home lists the server's clips and plays the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipsTest {

    @Test
    public void clipHomeListsTheClipsAndPlaysOne() {
        MainActivity main = HomeSupport.main();
        // The clips entry lives in the home tab's fragment view, so the tab is fetched before the
        // entry is clicked.
        click(HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.root_video_clips));
        Activity clips = next(main, VideoClipsHomeActivity.class);
        GridView grid = (GridView) clips.findViewById(R.id.clips_home_paging_list);
        assertEquals("[一分钟学会编发, 夏日生活小视频]", HomePageTest.titles(HomeSupport.rows(grid)).toString());

        // Position 1 picks the second title, whose program the player must receive as 30106.
        grid.performItemClick(null, 1, 0);
        Intent player = started(clips);
        assertEquals("la.meizhi.app.gogal.activity.vod.VideoPlayerActivity", player.getComponent().getClassName());
        assertEquals(30106, ((ProgramInfo) player.getParcelableExtra("key_program")).programId);
    }
}
