/*
 * Robolectric test of reselling a product: after the test server starts, setUp gives product 20011
 * an http picture and a price with cents. The test searches the distribution list, goes through
 * the rules dialog, is refused for an empty title, raises the price with the seek bar and saves.
 * It checks the stored copy through resale and a refusal when the same product is sent again.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionListActivity;
import shopserver.Shop;

/** Distribution: an anchor lists and searches the products open for it and resells one. */
@RunWith(RobolectricTestRunner.class)
public class DistributionTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
        // the image host serves its pictures over http, as the app expects of uploaded pictures
        JsonArray pictures = new JsonArray();
        // These edits run after startServer, so they apply to the data this test works on.
        pictures.add("http://test-shop.example/p20011.png");
        Shop.find("products", "productId", 20011).add("pictures", pictures);
        // a base price with cents, which the retail price keeps
        Shop.find("products", "productId", 20011).addProperty("price", 120.5);
    }

    /**
     * Finds the resale copy by scanning every product for ownerId and sourcePid both matching and
     * returning the first match. Missing fields count as 0, and when nothing matches it returns
     * null, which lets the test prove a refused attempt saved nothing.
     */
    static JsonObject resale(long userId, long sourceId) {
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "ownerId", 0) == userId && Shop.num(p, "sourcePid", 0) == sourceId) return p;
        }
        return null;
    }

    @Test
    public void anAnchorSearchesTheProductsAndResellsOneOnce() throws InterruptedException {
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, 0);
        DistributionListActivity list = next(main, DistributionListActivity.class);
        ListView products = (ListView) list.findViewById(R.id.distrib_list_recycler);
        assertEquals("Linen shirt", text(child(products, 0), R.id.dis_item_title));

        click(list, R.id.distrib_search);
        // Searching with an empty keyword is refused.
        assertEquals("请输入关键字", toast());
        type(list, R.id.distrib_search_edit, "tote");
        click(list, R.id.distrib_search);
        assertEquals(View.VISIBLE, list.findViewById(R.id.distrib_none).getVisibility());
        // A keyword with no match shows the empty view and its message.
        assertEquals("没有搜索到相关商品", text(list, R.id.distrib_none_message));
        type(list, R.id.distrib_search_edit, "linen");
        click(list, R.id.distrib_search);
        // After searching "linen" the shirt is row 0.
        child(products, 0).findViewById(R.id.dis_item_distribut).performClick();
        // the first time the rules come first
        dialog().findViewById(R.id.explain_sure).performClick();
        DistributionActivity resell = next(list, DistributionActivity.class);
        assertEquals("Linen shirt", text(resell, R.id.distrib_title));

        type(resell, R.id.distrib_title, "");
        click(resell, R.id.distrib_ok);
        assertEquals(resell.getString(R.string.err_product_title_empty), toast());
        // The empty-title attempt stored no copy for user 10002.
        assertNull(resale(10002, 20011));
        type(resell, R.id.distrib_title, "亚麻衬衫 夏季款");
        ((android.widget.SeekBar) resell.findViewById(R.id.distrib_adjust)).setProgress(10);
        // the new retail price is worked out on a thread of its own
        waitUntil(() -> text(resell, R.id.distrib_retail).contains("130"));
        click(resell, R.id.distrib_ok);
        JsonObject mine = resale(10002, 20011);
        assertEquals("亚麻衬衫 夏季款", Shop.str(mine, "title"));
        assertEquals(130.5, mine.get("price").getAsDouble(), 0);
        assertEquals("商品已放入您的星店", text(dialog().getWindow().getDecorView(), R.id.hint_title));

        // sent again
        click(resell, R.id.distrib_ok);
        // A second send for the same product is refused, since the copy now exists.
        assertEquals("您已代售过该商品", toast());
    }
}
