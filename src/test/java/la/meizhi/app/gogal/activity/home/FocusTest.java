/*
 * Exercises the follow feed, the page MainActivity shows for tab index 2, against the data held by
 * Shop. One test logs in, pages to the end of the feed, then taps praise and share on one show's
 * row. It checks each count both in Shop's record and in the row's text. A second test shows the
 * guest prompt first and the feed after a login from the Me tab. The helper titles turns the mixed
 * show and product rows into plain titles, so a whole paged list can be compared as one string.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.entity.FollowListInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdParser;
import shopserver.Shop;

/** The follow feed: the followed users' shows and products, paged, with praise and share counts. */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {

    /**
     * Each feed row keeps its item as raw JSON in object. Type 1 is parsed as ProgramInfo and any
     * other type as ProductInfo, and each title is collected in row order.
     */
    static List<String> titles(List<Object> rows) {
        List<String> titles = new ArrayList<String>();
        for (Object o : rows) {
            // The cast throws if the list ever yields another kind of row, so an unexpected row
            // fails the test instead of being skipped.
            FollowListInfo f = (FollowListInfo) o;
            titles.add(f.type == 1 ? CmdParser.fromJsonObject(f.object, ProgramInfo.class).title
                    : CmdParser.fromJsonObject(f.object, ProductInfo.class).title);
        }
        return titles;
    }

    @Test
    public void feedPagesThroughTheFollowedUsersItemsAndCountsAPraise() {
        // The feed is loaded for this logged-in user.
        MainActivity main = HomeSupport.mainAs("13800000001");
        ListView list = (ListView) HomeSupport.tab(main, 2).getView().findViewById(R.id.listview);
        // The first load shows five rows. scrollToEnd keeps asking for pages until a scroll adds
        // none, so the nine titles below are the first page plus the rows later pages appended.
        assertEquals(5, HomeSupport.rows(list).size());
        HomeSupport.scrollToEnd(list);
        List<String> titles = titles(HomeSupport.rows(list));
        assertEquals("[Summer dresses live, Lip gloss set, Canvas tote bag, Silk summer dress, Make-up tips (replay), "
                + "晚间穿搭直播, 春装搭配回放, 一分钟学会编发, 新品发布预告]", titles.toString());

        // The row is found by its title rather than a fixed index, so the test does not depend on
        // where paging puts this show.
        int row = titles.indexOf("晚间穿搭直播");
        click(row(list, row).findViewById(R.id.ll_prise));
        // After the tap, the praise must be stored on programs record 30101 (3) and also be shown
        // back in the row's tv_prise.
        assertEquals(3, Shop.find("programs", "programId", 30101).get("praiseNum").getAsInt());
        assertEquals("3", ((TextView) row(list, row).findViewById(R.id.tv_prise)).getText().toString());

        // shared through the sheet's "copy link": the server counts it and the row shows it
        click(row(list, row).findViewById(R.id.ll_share));
        // The test creates and binds the holder for sheet position 5 itself, then taps its image.
        RecyclerView sheet = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.share_recycle_view);
        RecyclerView.ViewHolder copy = sheet.getAdapter().createViewHolder(sheet, 0);
        sheet.getAdapter().bindViewHolder(copy, 5);
        click(copy.itemView.findViewById(R.id.item_share_iamge));
        // Exactly one share is counted for program 30101.
        assertEquals(1, Shop.find("programs", "programId", 30101).get("shareNum").getAsInt());
        assertEquals("1", ((TextView) row(list, row).findViewById(R.id.tv_share)).getText().toString());
    }

    @Test
    public void aGuestIsAskedToLogInAndAfterLoggingInOnTheMeTabSeesTheFeed() {
        // This test has no login, so the feed tab opens as a guest.
        MainActivity main = HomeSupport.main();
        View root = HomeSupport.tab(main, 2).getView();
        // Runs delayed main-looper tasks for 300 ms before the page's texts are read.
        HomeSupport.idleFor(300);
        assertTrue(StartSupport.texts(root).contains(main.getString(R.string.default_noLogin_fouce)));

        // HomeSupport.tab is called again after the login, so the page is fetched anew and its
        // server replies are waited for.
        StartSupport.meTab(main, "13800000001");
        ListView list = (ListView) HomeSupport.tab(main, 2).getView().findViewById(R.id.listview);
        assertEquals(5, HomeSupport.rows(list).size());
    }
}
