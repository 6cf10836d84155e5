/*
 * Follows the live channel that opens from the home tab. The test checks its category pages in a
 * ViewPager, one page's shows, and opening a show as a guest view after the mobile data prompt. It
 * also follows a show's host from another page. The page helper selects a pager position, waits
 * for the server, and reads that page's list. Follow state is checked in Shop before and after the
 * tap.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.follows;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.started;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.home.live.LiveHomeActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;

/** The live channel: categories from the server, a category's shows, opening one, following its host. */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {

    @Test
    public void channelListsTheShowsOfItsCategoriesOpensOneAndFollowsAHost() {
        MainActivity main = HomeSupport.mainAs("13800000001");
        // root_live_program on the home tab opens LiveHomeActivity, which next(main, ...) returns.
        click(HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.root_live_program));
        LiveHomeActivity channel = next(main, LiveHomeActivity.class);
        ViewPager pager = (ViewPager) channel.findViewById(R.id.live_home_viewpager);
        // Five category pages come from the server, and page 2 is titled "美妆".
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("美妆", pager.getAdapter().getPageTitle(2));

        ListView outfits = page(pager, 1);
        assertEquals("[Summer dresses live, 晚间穿搭直播, 春装搭配回放]", HomePageTest.titles(HomeSupport.rows(outfits)).toString());
        // The tap, the wait and the confirmed prompt start LvbGuestActivity with program 30101 in
        // "program".
        outfits.performItemClick(null, 1, 0);
        StartSupport.waitForServer();
        StartSupport.prompt().findViewById(R.id.btn_right).performClick();
        Intent live = started(channel);
        assertEquals("la.meizhi.app.gogal.activity.lvb.LvbGuestActivity", live.getComponent().getClassName());
        assertEquals(30101, ((ProgramInfo) live.getParcelableExtra("program")).programId);

        // the host of the travel show is not followed yet: the row's button follows him
        ListView travel = page(pager, 4);
        // Checked first, so the follow below can only come from the row's button.
        assertFalse(follows(10001, 10003));
        click(row(travel, 0).findViewById(R.id.live_user_accost));
        assertTrue(follows(10001, 10003));
        // Besides the record in Shop, the app confirms with the server's toast text.
        assertEquals("关注成功", toast());
    }

    /**
     * Selects the page and waits for the server before asking the adapter's getItem for that
     * position. It then reads live_home_paging_list from the returned fragment's view.
     */
    static ListView page(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        StartSupport.waitForServer();
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return (ListView) page.getView().findViewById(R.id.live_home_paging_list);
    }
}
