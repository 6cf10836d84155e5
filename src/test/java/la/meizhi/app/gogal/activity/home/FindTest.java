/*
 * Robolectric tests cover the home screen's find tab, reached as tab 1 through HomeSupport. They
 * check its topic strip and live list, the topic page, the chart screens, the expert list, and a
 * live show whose chat group cannot be joined. There is no setUp: HomeSupport.main supplies the
 * activity, and mainAs supplies it logged in as the given phone. Screens that a click opens are
 * taken with next(), while started() returns the queued intent so its extras can be checked. The
 * last test changes a program record on the server and the IM singletons, then leaves the group at
 * its end.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.find.ExpertActivity;
import la.meizhi.app.gogal.activity.find.HotWeekActivity;
import la.meizhi.app.gogal.activity.find.TopicActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.gogal.entity.ExpertInfo;
import la.meizhi.app.gogal.entity.UserRSP;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.web.TBSWebActivity;
import shopserver.Shop;

/** The find tab's topics and follows, the topic page, the charts, the bee list and the experts. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /**
     * Clicks a find-tab entry view by id and returns the activity it opens. The chart entries all
     * open HotWeekActivity and differ only in which view was clicked.
     */
    static Activity entry(MainActivity main, int id, Class<? extends Activity> screen) {
        click(HomeSupport.tab(main, 1).getView().findViewById(id));
        return next(main, screen);
    }

    @Test
    public void findTabShowsTopicsAndFollowsAndItsMoreOpensTheTopicPage() {
        MainActivity main = HomeSupport.mainAs("13800000001");
        RecyclerView topics = (RecyclerView) HomeSupport.tab(main, 1).getView().findViewById(R.id.find_list_live_notify);
        RecyclerView.Adapter a = topics.getAdapter();
        // the three topics and the "more" item
        assertEquals(4, a.getItemCount());
        assertEquals(5, HomeSupport.rows((ListView) HomeSupport.tab(main, 1).getView().findViewById(R.id.find_listview)).size());

        // The "more" item is at position 3, the last of four. It is created and bound by hand on a
        // FrameLayout parent so its view can be clicked.
        RecyclerView.ViewHolder more = a.createViewHolder(new FrameLayout(main), 0);
        a.bindViewHolder(more, 3);
        click(more.itemView.findViewById(R.id.topic_more));
        TopicActivity page = next(main, TopicActivity.class);
        List<String> titles = new ArrayList<String>();
        for (Object o : HomeSupport.rows((ListView) page.findViewById(R.id.find_topic_listview))) {
            titles.add(((BannerObjInfo) o).title);
        }
        // The titles are listed in the topic page's row order.
        assertEquals("[夏日穿搭话题, 直播推荐, 红人推荐]", titles.toString());
        // the web topic opens its page
        click(row((ListView) page.findViewById(R.id.find_topic_listview), 0).findViewById(R.id.find_topic_cover));
        // The web topic passes its page address to the web screen in the sys_msg_uri extra.
        assertEquals("https://test-shop.example/topic/70010", started(page, TBSWebActivity.class).getStringExtra("sys_msg_uri"));
    }

    @Test
    public void weekChartNewStarsAndBeeListCountFromTheServersUsers() {
        MainActivity main = HomeSupport.main();
        List<String> names = new ArrayList<String>();
        // root_opt1 and root_opt2 each open HotWeekActivity with three users. Their names go into
        // one list, so a single assertion checks both orders.
        for (Object o : HomeSupport.rows((ListView) entry(main, R.id.root_opt1, HotWeekActivity.class).findViewById(R.id.hot_week_lv))) {
            names.add(((UserInfo) o).userName);
        }
        for (Object o : HomeSupport.rows((ListView) entry(main, R.id.root_opt2, HotWeekActivity.class).findViewById(R.id.hot_week_lv))) {
            names.add(((UserInfo) o).userName);
        }
        assertEquals("[Anna Shop, Lily, Tom, Tom, Anna Shop, Lily]", names.toString());

        // The bee list rows are UserRSP objects, each wrapping a user.
        List<Object> bees = HomeSupport.rows((ListView) entry(main, R.id.root_opt3, HotWeekActivity.class).findViewById(R.id.hot_week_lv));
        UserRSP anna = (UserRSP) bees.get(0);
        assertEquals("Anna Shop", anna.user.userName);
        // liveNum is the count the row carries, 2 for this user in the seed.
        assertEquals(2, anna.liveNum);
    }

    @Test
    public void expertsOpenTheirUsersPage() {
        MainActivity main = HomeSupport.main();
        Activity experts = entry(main, R.id.root_opt4, ExpertActivity.class);
        ListView list = (ListView) experts.findViewById(R.id.expert_lv);
        assertEquals("穿搭达人", ((ExpertInfo) HomeSupport.rows(list).get(0)).title);

        // Clicking the second expert's image queues the personal page. It is checked by class name
        // and by the guest id extra, where the default of 0 would mean the extra is missing.
        click(row(list, 1).findViewById(R.id.expert_list_img));
        Intent page = started(experts);
        assertEquals("la.meizhi.app.gogal.activity.user.PersonalPageActivity", page.getComponent().getClassName());
        assertEquals(10001, page.getLongExtra("mGusetId", 0));
    }

    @Test
    public void aLiveShowWhoseChatGroupIsNotJoinedIsNotEntered() {
        MainActivity main = HomeSupport.mainAs("13800000001");
        ListView list = (ListView) HomeSupport.tab(main, 1).getView().findViewById(R.id.find_listview);
        // Gives program 30001 a chat group id on the server before its row is tapped, so entering
        // the show depends on that group.
        Shop.find("programs", "programId", 30001).addProperty("groupId", "group-find");
        // the chat room is there, but the IM session has ended
        ImChatRoom.getIntance();
        // The wait lets the room's start-up finish before logout ends the IM session.
        StartSupport.waitForServer();
        ImManager.getIntance().logout();
        // Tapping the row at position 1 tries to enter the show. Joining fails, so a network toast
        // shows and no prompt dialog opens.
        list.performItemClick(null, 1, 0);
        StartSupport.waitForServer();
        assertEquals("网络异常，请稍后重试", StartSupport.toast());
        assertNull(StartSupport.prompt());
        // Leaves the group so the chat room singleton is not left joined for later tests.
        ImChatRoom.getIntance().exitGroup();
    }
}
