/*
 * Robolectric tests of the search screens. They cover the global search, whose keyword opens a
 * results screen with tabs and is added to the history. They also cover a search within one user's
 * content, which refuses blank or emoji input, and the one-kind result screen, built directly from
 * the extras the search screens would set. The last test checks the older search screen's tags.
 * Every screen is built by hand and given time with waitForServer or a layout pass before rows are
 * read. Lists are laid out through list(), so that getChildAt returns the row views that the
 * assertions read.
 */
package la.meizhi.app.gogal.activity.search;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.layOut;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import java.util.Arrays;

import la.meizhi.app.gogal.MsgSupport;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import la.meizhi.app.gogal.activity.visiting.search.SearchByUserIdActivity;
import la.meizhi.app.gogal.activity.visiting.search.SearchOnlyActivity;
import la.meizhi.app.gogal.activity.visiting.search.SearchTagActivity;
import shopserver.Shop;

/** Global search: the history, the search bar's check, the result tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    /** SearchActivity as MainActivity's search would open it (nothing in the tree starts it). */
    private static ActivityController<SearchActivity> search(MainActivity main) {
        // setup() runs the activity through create, start and resume. The controller is returned
        // so that the test can later pause and resume it to reload the history.
        return Robolectric.buildActivity(SearchActivity.class, new Intent(main, SearchActivity.class)).setup();
    }

    private static void searchFor(android.app.Activity a, String text) {
        ((EditText) a.findViewById(R.id.ed_home_search)).setText(text);
        click(a, R.id.tv_search_btn);
    }

    private static ListView list(View page, int id) {
        ListView list = (ListView) page.findViewById(id);
        // Lays the list out so that its row views exist for getChildAt and text().
        layOut(list);
        return list;
    }

    /** The view of the pager's page at position (made already). */
    private static View page(ViewPager pager, int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    @Test
    public void searchShowsEachKindOnItsTabAndKeepsTheHistory() {
        MainActivity main = main();
        ActivityController<SearchActivity> controller = search(main);
        SearchActivity search = controller.get();
        // An empty keyword is refused with a toast, and it is not added to the history checked at
        // the end.
        searchFor(search, "");
        assertEquals("请输入关键字！", toast());

        searchFor(search, "直播");
        SearchContentActivity content = next(search, SearchContentActivity.class);
        ViewPager pager = (ViewPager) content.findViewById(R.id.vp_search_result);
        layOut(content.getWindow().getDecorView());
        StartSupport.waitForServer();
        View all = page(pager, 0);
        // The all tab (page 0) lists the 3 live results and offers more. The no-star text is shown
        // because no user matched.
        assertEquals(3, list(all, R.id.lv_live).getCount());
        assertEquals(View.VISIBLE, all.findViewById(R.id.tv_more_live).getVisibility());
        assertEquals(View.VISIBLE, all.findViewById(R.id.tv_no_star).getVisibility());

        all.findViewById(R.id.tv_more_live).performClick();
        layOut(content.getWindow().getDecorView());
        StartSupport.waitForServer();
        // "More live" switches the pager to the live tab, at position 2.
        assertEquals(2, pager.getCurrentItem());

        searchFor(content, "Shop");
        // The results screen searches again itself. Tab 1 is the users tab, where the matching
        // user shop appears first.
        content.setCurrentChecked(1);
        layOut(content.getWindow().getDecorView());
        StartSupport.waitForServer();
        ListView stars = list(page(pager, 1), R.id.lv_type);
        assertEquals("Anna Shop", text(stars.getChildAt(0), R.id.tv_userName));

        // Pausing and resuming the first search screen reloads its history, newest first: "Shop",
        // then "直播".
        controller.pause().resume();
        ListView history = list(search.getWindow().getDecorView(), R.id.lv_history_records);
        assertEquals(Arrays.asList("Shop", "直播"), Arrays.asList(history.getItemAtPosition(0), history.getItemAtPosition(1)));
    }

    @Test
    public void oneUsersContentIsSearchedByKindAndEmptyOrEmojiIsRefused() {
        PersonalPageActivity page = MsgSupport.annasPage("13800000001");
        click(page, R.id.bar_edit_view);
        SearchByUserIdActivity search = next(page, SearchByUserIdActivity.class);
        // A keyword that is only a space is refused as empty.
        type(search, R.id.et_search, " ");
        click(search, R.id.iv_search_do);
        assertEquals("搜索内容不能为空哦！", toast());
        // The surrogate pair is an emoji, which is refused with its own message.
        type(search, R.id.et_search, "好看\ud83d\ude00");
        click(search, R.id.iv_search_do);
        assertEquals("暂不支持表情搜索哦！", toast());

        type(search, R.id.et_search, "搭配");
        click(search, R.id.iv_search_do);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_sv).getVisibility());
        ListView programs = list(search.getWindow().getDecorView(), R.id.lv_search_program);
        assertEquals(1, programs.getCount());
        // The one matching program is listed, and the preview list shows its "无" placeholder row.
        assertEquals("春装搭配回放", text(programs.getChildAt(0), R.id.search_program_title));
        assertEquals("无", text(list(search.getWindow().getDecorView(), R.id.lv_search_pre).getChildAt(0), R.id.search_product_title));

        type(search, R.id.et_search, "新品");
        click(search, R.id.iv_search_do);
        // This keyword matches only a preview, so the program list shows the placeholder instead.
        assertEquals("无", text(list(search.getWindow().getDecorView(), R.id.lv_search_program).getChildAt(0), R.id.search_program_title));
        ListView previews = list(search.getWindow().getDecorView(), R.id.lv_search_pre);
        assertEquals(1, previews.getCount());
        assertEquals("新品发布预告", text(previews.getChildAt(0), R.id.search_product_title));

        // with five of the user's products found, the product list opens and searches again within them
        for (int i = 1; i <= 4; i++) {
            JsonObject copy = Shop.find("products", "productId", 20001).deepCopy();
            // Each copy gets a new id (29001 to 29004), so together with product 20001 there are
            // five products to match.
            copy.addProperty("productId", 29000 + i);
            Shop.list("products").add(copy);
        }
        type(search, R.id.et_search, "dress");
        click(search, R.id.iv_search_do);
        // With five products found, the "more products" bar is shown and opens the product-only
        // search.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_product_bottom).getVisibility());
        click(search, R.id.search_product_bottom);
        SearchOnlyActivity products = next(search, SearchOnlyActivity.class);
        type(products, R.id.et_search_only, "dress");
        click(products, R.id.iv_search_only_do);
        ListView found = list(products.getWindow().getDecorView(), R.id.search_only_listview);
        assertEquals("Silk summer dress", text(found.getChildAt(0), R.id.search_product_title));
    }

    /** SearchOnlyActivity for one kind, as the search screens fill its intent. */
    private static SearchOnlyActivity only(android.app.Activity from, int kind, String text, long userId) {
        Intent intent = new Intent(from, SearchOnlyActivity.class);
        intent.putExtra(SearchOnlyActivity.INTENT_SEARCH_TYPE, kind);
        intent.putExtra(SearchOnlyActivity.INTENT_SEAERCH_INFO, text);
        intent.putExtra("userId", userId);
        // The by-user flag is set whenever a user id is given. With 0, the search covers everyone.
        intent.putExtra("serachByUserId", userId != 0);
        return StartSupport.open(SearchOnlyActivity.class, intent);
    }

    @Test
    public void oneKindListsWhatIsFoundOrNone() {
        MainActivity main = main();
        SearchOnlyActivity rooms = only(main, SearchOnlyActivity.GOGAL_NO, "8001", 0);
        ListView found = list(rooms.getWindow().getDecorView(), R.id.search_only_listview);
        assertEquals(1, StartSupport.items(found).getCount());
        // Before any room has the number, the list holds one row, the "无" placeholder.
        assertEquals("无", text(found.getChildAt(0), R.id.search_gogalNo_userName));
        // Adds a live room numbered 8001 that belongs to user 10002, so the same search now finds
        // that user's shop.
        Shop.list("liveRooms").add(new com.google.gson.JsonParser().parse("{\"roomId\":1,\"userId\":10002,\"roomNo\":\"8001\",\"state\":1}"));
        type(rooms, R.id.et_search_only, "8001");
        click(rooms, R.id.iv_search_only_do);
        layOut(found);
        assertEquals(1, StartSupport.items(found).getCount());
        assertEquals("Anna Shop", text(found.getChildAt(0), R.id.search_gogalNo_userName));

        // A program search within user 10002's content finds one program.
        ListView programs = list(only(main, SearchOnlyActivity.PROGRAM, "搭配", 10002).getWindow().getDecorView(), R.id.search_only_listview);
        assertEquals(1, StartSupport.items(programs).getCount());

        // the by-user answer holds no users or rooms
        ListView users = list(only(main, SearchOnlyActivity.USER, "Anna", 10002).getWindow().getDecorView(), R.id.search_only_listview);
        assertEquals("无", text(users.getChildAt(0), R.id.search_people_username));
        ListView byUserRooms = list(only(main, SearchOnlyActivity.GOGAL_NO, "8001", 10002).getWindow().getDecorView(), R.id.search_only_listview);
        assertEquals("无", text(byUserRooms.getChildAt(0), R.id.search_gogalNo_userName));
    }

    /** The older search screen's tag opens the tag's programs, each row bound. */
    @Test
    public void aTappedTagListsItsPrograms() {
        MainActivity main = main();
        // The older screen shares the simple name SearchActivity with this package's screen, so
        // its full name is needed.
        Class<la.meizhi.app.gogal.activity.visiting.search.SearchActivity> screen = la.meizhi.app.gogal.activity.visiting.search.SearchActivity.class;
        android.app.Activity search = StartSupport.open(screen, new Intent(main, screen));
        // Tapping the first tag opens that tag's programs. The first row's title shows that the
        // rows were bound.
        click(StartSupport.child((ViewGroup) search.findViewById(R.id.search_tags), 0));
        SearchTagActivity tag = next(search, SearchTagActivity.class);
        assertEquals("新品发布预告", text(StartSupport.child((ViewGroup) tag.findViewById(R.id.listview), 0), R.id.home_title));
    }
}
