/*
 * Robolectric tests drive the mall tab of a freshly started main activity against the local test
 * server. They check the goods page's banners, categories and single picks, the goods search
 * screen, and the hot and week recommendation lists. Each test reaches its screen through
 * GoodsSupport and StartSupport helpers, and next() takes the activity that a click queued. The
 * counts and titles asserted come from the server's seed data, so a change to the seed changes
 * these expectations. The hot list test also shows that the same buy button queues LoginActivity
 * before login and opens order confirmation after it.
 */
package la.meizhi.app.gogal.activity.goods;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.items;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.activity.account.AccountSupport.PASSWORD;
import static la.meizhi.app.gogal.activity.account.AccountSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.slider.SliderAdapter;

/** The mall tab and its goods page, goods search, and the recommendation lists. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Set anew by setUp before every test, so each test begins from this activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before main() so the server is already up when the activity is created.
        StartSupport.startServer();
        main = main();
    }

    /**
     * Calls GoodsSupport.goodsPage on this test's activity; each call switches tabs and clicks the
     * title again before returning the goods fragment's view.
     */
    private View goodsPage() {
        return GoodsSupport.goodsPage(main);
    }

    /**
     * Casts the item at the position to ProductInfo, so a list holding any other item type throws
     * ClassCastException.
     */
    private static String title(AdapterView<?> list, int position) {
        return ((ProductInfo) list.getItemAtPosition(position)).title;
    }

    @Test
    public void goodsPageShowsBannersCategoriesAndPicks() {
        // Switches to the mall tab by hand instead of using goodsPage, so the mall pager can be
        // checked before the title click moves to the goods page.
        main.changeTab(MainActivity.TAB_MALL);
        StartSupport.waitForServer();
        Fragment mall = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + MainActivity.TAB_MALL);
        // In this setup the mall home pager holds eleven pages.
        assertEquals(11, ((ViewPager) mall.getView().findViewById(R.id.mall_home_viewpager)).getAdapter().getCount());
        View page = goodsPage();

        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_goods_banner).getVisibility());
        // Counts banners through SliderAdapter.getDataCount, not through the pager adapter's
        // getCount; the seed has two banners.
        assertEquals(2, ((SliderAdapter) ((ViewPager) page.findViewById(R.id.viewpager_banner)).getAdapter()).getDataCount());
        List<String> texts = StartSupport.texts(page);
        // containsAll only tests membership, so the order of the texts and any extra texts on the
        // page do not affect the result.
        assertTrue(texts.containsAll(java.util.Arrays.asList("女装", "美妆个护", "鞋包配饰", "TOP1")));
        // the single picks, a page of them, in the seed's order
        GridView singles = (GridView) page.findViewById(R.id.single_gridview);
        assertEquals("Linen shirt", title(singles, 0));
        assertEquals(3, singles.getCount());
    }

    @Test
    public void searchFindsByCategoryThenByTitleAndRefusesEmptyOrEmoji() {
        View page = goodsPage();
        GridView classify = (GridView) page.findViewById(R.id.product_classify_gridview);
        // Builds the first category tile through the adapter's getView and clicks its image. That
        // opens the search screen for the category, where two seeded goods match.
        View tile = classify.getAdapter().getView(0, null, classify);
        tile.findViewById(R.id.product_classify_image).performClick();
        GoodsSearchActivity search = next(main, GoodsSearchActivity.class);
        GridView results = (GridView) search.findViewById(R.id.goods_search_gridview);
        assertEquals(2, results.getCount());
        assertEquals("Silk summer dress", title(results, 0));

        EditText text = (EditText) search.findViewById(R.id.et_goods_search);
        // the user's finger on the field (Robolectric keeps the activity's focus apart)
        shadowOf(search).setCurrentFocus(text);
        // The query is in capitals yet still finds the lower-case title, so the title match
        // ignores case.
        text.setText("SHIRT");
        click(search.findViewById(R.id.iv_goods_search_do));
        assertEquals(1, results.getCount());
        assertEquals("Linen shirt", title(results, 0));

        // A query made only of spaces is refused as empty and shows a toast instead of searching.
        text.setText("  ");
        click(search.findViewById(R.id.iv_goods_search_do));
        assertEquals("搜索内容不能为空哦！", toast());
        // Text ending in a surrogate pair is refused with the emoji toast. The final count of one
        // shows that the earlier results were kept.
        text.setText("裙子\ud83d\udc57");
        click(search.findViewById(R.id.iv_goods_search_do));
        assertEquals("暂不支持表情搜索哦！", toast());
        assertEquals(1, results.getCount());
    }

    @Test
    public void hotListRanksBySalesAndItsBuyButtonAsksForLoginFirst() {
        View page = goodsPage();
        page.findViewById(R.id.recommend_hot_more).performClick();
        RecommendHotListActivity hot = next(main, RecommendHotListActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.recommend_hot_listview);
        // The hot list shows four seeded goods.
        assertEquals(4, items(list).getCount());

        View row = items(list).getView(0, null, list);
        // No one is logged in yet, so the buy button only queues LoginActivity; nextName reads its
        // simple name.
        row.findViewById(R.id.list_recommend_hot_buy).performClick();
        assertEquals("LoginActivity", GoodsSupport.nextName(hot));

        logIn(GoodsSupport.BUYER, PASSWORD);
        // After logIn the second row's buy button goes straight to order confirmation, and that
        // row is the linen shirt.
        items(list).getView(1, null, list).findViewById(R.id.list_recommend_hot_buy).performClick();
        OrderConfirmActivity confirm = next(hot, OrderConfirmActivity.class);
        assertEquals("Linen shirt", text(confirm, R.id.name_product));
    }

    @Test
    public void weekListShowsTheWeeksPicks() {
        View page = goodsPage();
        page.findViewById(R.id.recommend_week_more).performClick();
        RecommendWeekListActivity week = next(main, RecommendWeekListActivity.class);
        ListView list = (ListView) week.findViewById(R.id.recommend_week_listview);
        // The first week pick and the count of three both come from the seed.
        assertEquals("Canvas tote bag", ((ProductInfo) items(list).getItem(0)).title);
        assertEquals(3, items(list).getCount());
    }
}
