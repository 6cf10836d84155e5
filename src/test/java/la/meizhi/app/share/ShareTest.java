/*
 * Drives the share sheet of a person's program list against the test server started before each
 * test. Each target must both do its job and raise the program's shareNum on the server. The
 * copy-link target fills the clipboard with the program's link, and QQ and WeChat each add one
 * share, WeChat's answer arriving through WXEntryActivity. Weibo starts nothing and leaves the
 * sheet open until a Weibo package is installed, then posts to it and closes the sheet. The counts
 * add up across targets, so the order of the steps matters.
 */
package la.meizhi.app.share;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.dialog;
import static la.meizhi.app.gogal.StartSupport.fromWeChat;
import static la.meizhi.app.gogal.StartSupport.layOut;
import static la.meizhi.app.gogal.StartSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import la.meizhi.app.gogal.MsgSupport;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.user.PersonalProgramsActivity;
import la.meizhi.app.gogal.wxapi.WXEntryActivity;
import shopserver.Shop;

/** Sharing a program to WeChat, QQ, Weibo and the clipboard, each share counted (with WeChat's answer). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    /** Opens the share sheet of the first program of the list and taps the target. */
    private static void shareTo(Activity programs, String target) {
        // ListView creates its child rows only on layout, so without this getChildAt(0) has no row
        // to click.
        ListView list = (ListView) programs.findViewById(R.id.program_list_listview);
        layOut(list);
        list.getChildAt(0).findViewById(R.id.item_program_share).performClick();
        // The sheet is the dialog now showing, and targets are matched by their visible label
        // rather than position, so a change in target order does not break the helper.
        RecyclerView targets = (RecyclerView) dialog().findViewById(R.id.share_recycle_view);
        layOut(targets);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View item = targets.getChildAt(i);
            if (target.equals(((TextView) item.findViewById(R.id.item_share_name)).getText().toString())) {
                item.findViewById(R.id.item_share_iamge).performClick();
                // Lets the request the tap sends reach the server, so callers can read shareNum
                // right after.
                StartSupport.waitForServer();
                return;
            }
        }
        // Reached only when no item carries the requested label.
        throw new AssertionError("no " + target);
    }

    private static long shares(long programId) {
        // Reads the count stored on the server for the program, not anything the app displays.
        return Shop.num(Shop.find("programs", "programId", programId), "shareNum", 0);
    }

    @Test
    public void aProgramIsSharedToEachTargetAndEveryShareIsCounted() {
        Activity page = MsgSupport.annasPage("13800000001");
        click(page, R.id.guest_live_more);
        PersonalProgramsActivity programs = next(page, PersonalProgramsActivity.class);
        ListView list = (ListView) programs.findViewById(R.id.program_list_listview);
        layOut(list);
        // The id comes from the first row's data, the same row whose share button shareTo taps, so
        // the link checks and counts refer to that program.
        long id = ((la.meizhi.app.gogal.entity.ProgramInfo) list.getItemAtPosition(0)).programId;

        shareTo(programs, "复制链接");
        ClipboardManager clip = (ClipboardManager) programs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().startsWith("http://www.shows.example/app/"));
        // The copied link names the program by id with type=1.
        assertTrue(clip.getText().toString().contains("id=" + id + "&type=1"));
        assertEquals(1, shares(id));

        shareTo(programs, "QQ");
        assertEquals(2, shares(id));

        // Drains the starts recorded so far, so later reads of getNextStartedActivity see only
        // what the next share starts.
        while (shadowOf(programs).getNextStartedActivity() != null) {
            // the screens started before
        }
        shareTo(programs, "微信");
        WXEntryActivity wx = fromWeChat(WXEntryActivity.class);
        // The callback screen finishes once it has handled WeChat's answer, and the share is
        // counted by then.
        assertTrue(wx.isFinishing());
        assertEquals(3, shares(id));

        // without Weibo on the device the share stops, and the sheet stays open
        while (shadowOf(programs).getNextStartedActivity() != null) {
            // the screens started before
        }
        shareTo(programs, "微博");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No screen was started, so without the package the share makes no attempt to open Weibo.
        assertNull(shadowOf(programs).getNextStartedActivity());
        // Closing the sheet by hand lets the next shareTo open a fresh one.
        ShadowDialog.getLatestDialog().dismiss();

        // A package name and an applicationInfo carrying the same name are set so that
        // Robolectric's package manager reports Weibo as installed.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.versionCode = 3500;
        weibo.applicationInfo = new ApplicationInfo();
        weibo.applicationInfo.packageName = weibo.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        shareTo(programs, "微博");
        Intent post = shadowOf(programs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, post.getAction());
        assertEquals("com.sina.weibo", post.getPackage());
        assertTrue(post.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + id + "&type=1"));
        // The successful post closes the sheet, unlike the attempt above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Five after three means the two Weibo taps together add two to the count.
        assertEquals(5, shares(id));
    }
}
