/*
 * Robolectric tests open product detail pages the way a user does, from the goods page or from the
 * hot list, with the local test server behind them. Shop reads the server's stored lists, so the
 * tests check both the toast the UI shows and the record a coupon claim or cart add leaves on the
 * server. The coupon and cart windows are popups. GoodsSupport.popup returns the content of the
 * window shown last, so each window must be fetched after the click that opens it. The buying
 * paths end on OrderConfirmActivity, which is taken with next().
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
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import shopserver.Shop;

/** The product page, its coupons, and choosing spec and quantity for the cart or buying. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Set anew before every test by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before main() so the server is up when the activity is created.
        StartSupport.startServer();
        main = main();
    }

    /**
     * The detail content sits in the activity's first fragment. Views such as num_shop_car and
     * add_cart are found on the activity itself.
     */
    private static View page(ProductDetailsPageActivity product) {
        return product.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void productPageShowsItsCouponsRelatedGoodsAndCartCountAndClaimsACoupon() {
        // Logs in first so the cart badge and the coupon claim belong to the buyer.
        logIn(GoodsSupport.BUYER, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Canvas tote bag");
        View page = page(product);
        assertEquals("Canvas tote bag", ((android.widget.TextView) page.findViewById(R.id.product_title)).getText().toString());
        assertEquals("满100减20", ((android.widget.TextView) page.findViewById(R.id.product_coupon_title)).getText().toString());
        // The badge reads two for the buyer's seeded cart.
        assertEquals("2", text(product, R.id.num_shop_car));
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_goods_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.product_live_nominate).getVisibility());

        // Opens the coupon popup, which lists two coupons.
        page.findViewById(R.id.product_coupon_layout).performClick();
        ListView coupons = (ListView) GoodsSupport.popup().findViewById(R.id.product_coupon_list);
        assertEquals(2, items(coupons).getCount());
        // Claims the second coupon; waitForServer lets the request return before the toast is
        // read.
        coupons.performItemClick(null, 1, 1);
        StartSupport.waitForServer();
        assertEquals("领取成功", toast());
        // Finds the claim as the third record of the server's userCoupons list, carrying the id of
        // the coupon that was clicked.
        assertEquals("60002", Shop.list("userCoupons").get(2).getAsJsonObject().get("couponId").getAsString());
        // Claiming the same coupon a second time is refused and gives a different toast.
        coupons.performItemClick(null, 1, 1);
        StartSupport.waitForServer();
        assertEquals("已经领取过了", toast());
    }

    @Test
    public void soldOutProductOffersNoBuyingAndTheCartAsksForLoginFirst() {
        // Opens the first row of the hot list, which in the seed is a sold-out product; no login
        // happens in this test.
        GoodsSupport.goodsPage(main).findViewById(R.id.recommend_hot_more).performClick();
        RecommendHotListActivity hot = next(main, RecommendHotListActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.recommend_hot_listview);
        list.performItemClick(null, 0, 0);
        ProductDetailsPageActivity product = next(hot, ProductDetailsPageActivity.class);

        // For a sold-out product the bottom bar shows its sold-out container and the add-to-cart
        // button is gone.
        assertEquals(View.VISIBLE, product.findViewById(R.id.product_bottom_container_soldout).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.add_cart).getVisibility());
        // Choosing a spec on a sold-out product only shows a toast.
        page(product).findViewById(R.id.product_select_agrs).performClick();
        assertEquals("该商品已经售罄", toast());
        // Not logged in, so the cart icon queues LoginActivity.
        product.findViewById(R.id.title_shop_car).performClick();
        assertEquals("LoginActivity", GoodsSupport.nextName(product));
    }

    @Test
    public void specAndQuantityAreCheckedBeforeAddingToTheCartOrBuying() {
        logIn(GoodsSupport.BUYER, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Linen shirt");
        product.findViewById(R.id.add_cart).performClick();
        View cart = GoodsSupport.popup();
        // Adding before any spec is chosen is refused with a toast.
        cart.findViewById(R.id.cart_btn_add).performClick();
        assertEquals("请选择规格属性", toast());

        RadioGroup specs = (RadioGroup) cart.findViewById(R.id.cart_exrg_attr);
        // The second spec has no stock and shows a toast when tapped. Tapping the first spec then
        // makes it the current one.
        specs.getChildAt(1).performClick();
        assertEquals("没有库存了", toast());
        specs.getChildAt(0).performClick();
        EditText count = (EditText) cart.findViewById(R.id.cart_product_num);
        // Typing 9 goes over the limit, so a toast shows and the field is reset to 5, the most
        // this spec allows here.
        count.setText("9");
        assertEquals("不能购买更多数量了", toast());
        assertEquals("5", count.getText().toString());
        count.setText("2");
        click(cart.findViewById(R.id.cart_btn_add));
        assertEquals("添加购物车成功", toast());
        // buyCount is 3 after adding 2, so the existing cart row for attr 201101 grew by two. The
        // badge still reads 2 and does not count the added pieces.
        assertEquals(3, Shop.find("carts", "attrId", 201101).get("buyCount").getAsInt());
        assertEquals("2", text(product, R.id.num_shop_car));

        product.findViewById(R.id.buy_new).performClick();
        // Buying opens a new popup, so its content is fetched again and the spec is chosen again.
        cart = GoodsSupport.popup();
        ((RadioGroup) cart.findViewById(R.id.cart_exrg_attr)).getChildAt(0).performClick();
        // One tap on plus gives the quantity of 2 shown on the confirmation screen.
        cart.findViewById(R.id.cart_num_add).performClick();
        cart.findViewById(R.id.cart_btn_buy).performClick();
        OrderConfirmActivity confirm = next(product, OrderConfirmActivity.class);
        assertEquals("White M", text(confirm, R.id.attr_product));
        assertEquals("2", text(confirm, R.id.num_product));
        assertFalse(confirm.isFinishing());
    }
}
