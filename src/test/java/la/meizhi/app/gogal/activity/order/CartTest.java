/*
 * Exercises the shopping cart, reached from a product page as the buyer. It covers changing
 * amounts per seller group, the selected total, a row that is bound again to another item,
 * deleting goods, and checking out two sellers' goods with a wallet payment. setUp gives each test
 * a fresh server, cart screen and list. The helpers read groups and rows straight from the list's
 * adapter rather than from laid-out views.
 */
package la.meizhi.app.gogal.activity.order;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.dialog;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.activity.account.AccountSupport.PASSWORD;
import static la.meizhi.app.gogal.activity.account.AccountSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.goods.GoodsSupport;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.user.cart.CartListAdapter;
import la.meizhi.app.gogal.activity.user.cart.OrderDetailsV13Activity;
import la.meizhi.app.gogal.activity.user.cart.ShoppingCartActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import shopserver.Shop;

/** The shopping cart (counts, selection, deletion) and checking it out across sellers. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private ShoppingCartActivity cart;
    private ExpandableListView list;

    @Before
    public void setUp() {
        StartSupport.startServer();
        MainActivity main = main();
        logIn(GoodsSupport.BUYER, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Canvas tote bag");
        product.findViewById(R.id.title_shop_car).performClick();
        cart = next(product, ShoppingCartActivity.class);
        list = (ExpandableListView) cart.findViewById(R.id.cart_list);
    }

    private CartListAdapter adapter() {
        return (CartListAdapter) list.getExpandableListAdapter();
    }

    /** The group of the seller's goods. */
    private int group(String seller) {
        // Searches the groups in order by seller user name and returns the first match. A missing
        // seller fails the test with that seller's name.
        for (int g = 0; g < adapter().getGroupCount(); g++) {
            if (seller.equals(((ShowCarInfo) adapter().getGroup(g)).sellerInfo.userName)) {
                return g;
            }
        }
        throw new AssertionError("no group of " + seller);
    }

    private View groupView(int g) {
        // No view is passed for reuse, and only the first child of a group is ever built.
        return adapter().getGroupView(g, true, null, list);
    }

    private View childView(int g) {
        return adapter().getChildView(g, 0, false, null, list);
    }

    @Test
    public void countsChangeBySellerAndGoodsAreSelectedAndDeleted() {
        assertEquals(2, adapter().getGroupCount());
        int anna = group("Anna Shop");
        // The edit button is pressed before and after the add. Only after the second press is the
        // amount checked on the server, where it reads 3.
        groupView(anna).findViewById(R.id.item_group_edit).performClick();
        childView(anna).findViewById(R.id.item_child_add).performClick();
        click(groupView(anna).findViewById(R.id.item_group_edit));
        assertEquals(3, Shop.find("carts", "scId", 1).get("buyCount").getAsInt());

        int tom = group("Tom");
        groupView(tom).findViewById(R.id.item_group_edit).performClick();
        // At its lowest amount the other seller's item refuses to go down, and a toast says so.
        childView(tom).findViewById(R.id.item_child_cut).performClick();
        assertEquals("数量不能减少了哦", toast());
        groupView(tom).findViewById(R.id.item_group_edit).performClick();
        StartSupport.waitForServer();

        // Checking one group's box selects its goods, and the total then shows 177.0.
        groupView(group("Anna Shop")).findViewById(R.id.item_group_checkbox).performClick();
        assertEquals("¥177.0", text(cart, R.id.cart_total_sum));

        cart.findViewById(R.id.title_btn_right).performClick();
        StartSupport.waitForServer();
        // a row reused for Tom's shirt changes only the shirt's count, and a non-number is ignored
        View row = childView(group("Anna Shop"));
        // The row made for the first seller is bound again to the other seller's item, so typing
        // into its count must change only that item. "2" is taken and "x" is ignored, which leaves
        // the first seller's amount at 3.
        adapter().getChildView(group("Tom"), 0, false, row, list);
        EditText count = (EditText) row.findViewById(R.id.item_child_edit_num);
        count.setText("2");
        count.setText("x");
        assertEquals(3, ((ProductInfo) adapter().getChild(group("Anna Shop"), 0)).buyCount);
        assertEquals(2, ((ProductInfo) adapter().getChild(group("Tom"), 0)).buyCount);
        childView(group("Tom")).findViewById(R.id.item_child_checkbox).performClick();
        // Deleting the checked item asks for confirmation in a popup. After it, the cart row with
        // scId 2 is gone and one seller group is left.
        click(cart.findViewById(R.id.cart_order_delete));
        click(GoodsSupport.popup().findViewById(R.id.cart_delete_ok));
        assertNull(Shop.find("carts", "scId", 2));
        assertEquals(1, adapter().getGroupCount());
    }

    @Test
    public void checkingOutBothSellersMakesTwoOrdersPaidFromTheWallet() {
        cart.findViewById(R.id.cart_select_all).performClick();
        StartSupport.waitForServer();
        cart.findViewById(R.id.cart_order_clearing).performClick();
        StartSupport.waitForServer();
        OrderDetailsV13Activity confirm = next(cart, OrderDetailsV13Activity.class);
        // The checkout covers both sellers' goods: three pieces for 238.0 in all.
        assertEquals("3件", text(confirm, R.id.v13_num_total));
        assertEquals("¥238.0", text(confirm, R.id.v13_pirce_real));

        click(confirm.findViewById(R.id.v13_pay_detail_order));
        // The one order screen makes two orders on the server, ids 5 and 6, bringing the count to
        // six.
        assertEquals(6, Shop.list("orders").size());
        ListView sheet = (ListView) dialog().findViewById(R.id.listview);
        sheet.performItemClick(null, 0, 0);
        android.widget.EditText pwd = (android.widget.EditText) dialog().findViewById(R.id.input_pay_password);
        // Typing the payment password is what sends the payment; no button is pressed.
        pwd.setText("123456");
        StartSupport.waitForServer();

        assertEquals("支付成功", toast());
        assertEquals("OrderListActivity", GoodsSupport.nextName(confirm));
        assertEquals(2, Shop.find("orders", "orderId", 5).get("status").getAsInt());
        assertEquals(2, Shop.find("orders", "orderId", 6).get("status").getAsInt());
        // The wallet is left with 262.0 after paying 238.0, so it held 500.0 before.
        assertEquals(262.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);
        assertEquals(0, Shop.list("carts").size());
    }
}
