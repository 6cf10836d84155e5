/*
 * One Robolectric test runs from login through the home tab's clips to VideoPlayerActivity, then
 * checks the title, host, video path, play count, comments, praise and a follow against the shop
 * server. comments pulls the comment texts out of the player's paging list, so checks can compare
 * them as a printed list.
 */
package la.meizhi.app.gogal.activity.vod;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.follows;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.WrapData;
import shopserver.Shop;

/** A video program from the home tab's clips, with its comments, praise and a follow of its host. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Walks every adapter item and keeps only the content of items that are WrapData holding a
     * CommentEntity, in list order; with none it prints as "[]".
     */
    private static List<String> comments(VideoPlayerActivity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.video_paging_list)).getAdapter();
        List<String> comments = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof WrapData && ((WrapData) item).data instanceof CommentEntity) {
                comments.add(((CommentEntity) ((WrapData) item).data).content);
            }
        }
        return comments;
    }

    @Test
    public void aVideoFromTheHomeClipsTakesACommentPraiseAndAFollow() {
        StartSupport.startServer();
        // The host is saved and the user logged in before startToMain, so the main screen opens
        // already signed in as user 10002.
        StartSupport.saveHost("dev-api.example", 1);
        AccountSupport.logIn("13800000002", "123456");
        MainActivity main = StartSupport.startToMain();
        main.changeTab(MainActivity.TAB_HOME);
        StartSupport.waitForServer();
        AdapterView<?> clips = (AdapterView<?>) main.getSupportFragmentManager()
                .findFragmentByTag("main:tab:" + MainActivity.TAB_HOME).getView().findViewById(R.id.clips_home_paging_list);
        // Clicks adapter position 1 with no view; the clip list's click listener is given only the
        // position.
        clips.performItemClick(null, 1, 1);
        StartSupport.waitForServer();
        Dialog prompt = StartSupport.prompt();
        // The prompt does not always appear; when it does, its right button confirms before the
        // player opens.
        if (prompt != null) {
            click(prompt.findViewById(R.id.btn_right));
        }
        VideoPlayerActivity video = next(main, VideoPlayerActivity.class);

        assertEquals("夏日生活小视频", text(video, R.id.video_title));
        assertEquals("Lily", text(video, R.id.video_user_name));
        VideoPlayerWidget player = (VideoPlayerWidget) video.findViewById(R.id.video_view);
        assertEquals("https://test-shop.example/video/30106.mp4", shadowOf(player.mVideoView).getVideoPath());
        assertTrue(player.mVideoView.isPlaying());
        // Opening the video raises program 30106's playNum on the server to 11.
        assertEquals(11, Shop.num(Shop.find("programs", "programId", 30106), "playNum", 0));
        assertEquals("[]", comments(video).toString());

        // an empty comment is not sent
        click(video.findViewById(R.id.video_comment));
        assertEquals("[]", comments(video).toString());
        ((TextView) video.findViewById(R.id.video_input_comment)).setText("学到了，谢谢");
        // A non-empty comment is added to the list and the input box is cleared.
        click(video.findViewById(R.id.video_comment));
        assertEquals("[学到了，谢谢]", comments(video).toString());
        assertEquals("", text(video, R.id.video_input_comment));

        click(video.findViewById(R.id.video_prise));
        // One praise tap raises the shown count to 3.
        assertEquals("3", text(video, R.id.video_prise_num));

        assertEquals("+关注", text(video, R.id.video_follow));
        // Following the host relabels the button and adds a server follow from user 10002 to user
        // 10001.
        click(video.findViewById(R.id.video_follow));
        assertEquals("已关注", text(video, R.id.video_follow));
        assertTrue(follows(10002, 10001));
    }
}
