/*
 * Exercises delivery addresses and coupons around an order confirmation for two tote bags. Screens
 * started for a result are built from the caller's queued intent by forResult. back() then returns
 * to the caller, whose labels are checked. List screens are refreshed by pausing and resuming
 * their controller and then waiting for the server. Both tests confirm the saved state through
 * Shop, and the coupon test goes from the buyer's coupon pages to one coupon applied on an order.
 */
package la.meizhi.app.gogal.activity.order;

import static la.meizhi.app.gogal.StartSupport.back;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.items;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.meTab;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.activity.account.AccountSupport.PASSWORD;
import static la.meizhi.app.gogal.activity.account.AccountSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.goods.GoodsSupport;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.user.CouponForProductOrUserActivity;
import la.meizhi.app.gogal.activity.user.MyCouponActivity;
import la.meizhi.app.gogal.entity.CouponInfo;
import shopserver.Shop;

/** Delivery addresses (list, add, edit) and coupons (mine, what they are for, one on an order). */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponTest {
    /**
     * Made fresh in setUp for every test, and buyTwoBags opens the product from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StartSupport.startServer();
        main = main();
    }

    /** Order confirmation of two tote bags, as the user of the phone buys them now. */
    private OrderConfirmActivity buyTwoBags(String phone) {
        // Logging in with the given phone first makes the order belong to that user. The popup's
        // add button raises the amount once, from one to two, before buying at once.
        logIn(phone, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Canvas tote bag");
        product.findViewById(R.id.buy_new).performClick();
        GoodsSupport.popup().findViewById(R.id.cart_num_add).performClick();
        GoodsSupport.popup().findViewById(R.id.cart_btn_buy).performClick();
        return next(product, OrderConfirmActivity.class);
    }

    /** Runs the screen the caller started for a result, hands its result back to the caller. */
    private static <T extends Activity> ActivityController<T> forResult(Activity caller, Class<T> cls) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        // Takes the next intent the caller started for a result, consuming it, and builds and
        // fully sets up that screen from it. It then waits for the server so the first load is
        // done. The controller is returned so a caller can pause and resume the screen to make it
        // reload.
        ActivityController<T> screen = Robolectric.buildActivity(cls, shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        StartSupport.waitForServer();
        return screen;
    }

    private static void save(AddAddressActivity add, String consignee, String phone, String address) {
        ((EditText) add.findViewById(R.id.add_address_consignee)).setText(consignee);
        ((EditText) add.findViewById(R.id.add_address_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.add_address_detail)).setText(address);
        // The fields are filled before saving, so each call replaces whatever the form held
        // before.
        click(add.findViewById(R.id.add_address_save));
    }

    @Test
    public void addressesAreAddedListedEditedAndPickedForTheOrder() {
        OrderConfirmActivity confirm = buyTwoBags("13800000003");
        click(confirm.findViewById(R.id.pay_detail_order));
        // Paying before any address exists is refused with a toast.
        assertEquals("请添加收货地址", toast());

        confirm.findViewById(R.id.address_root).performClick();
        AddAddressActivity add = forResult(confirm, AddAddressActivity.class).get();
        save(add, "Tom", "1380000", "北京市东城区1号");
        // A seven-digit phone number is refused, and the same form is then saved with eleven
        // digits.
        assertEquals("请填写正确的手机号码", toast());
        save(add, "Tom", "13800000003", "北京市东城区1号");
        back(confirm, add);
        assertEquals("北京市东城区1号", text(confirm, R.id.address_user));

        confirm.findViewById(R.id.address_root).performClick();
        ActivityController<AddressListActivity> listScreen = forResult(confirm, AddressListActivity.class);
        AddressListActivity list = listScreen.get();
        list.findViewById(R.id.title_btn_right).performClick();
        list.findViewById(R.id.btn_add_address).performClick();
        AddAddressActivity second = next(list, AddAddressActivity.class);
        save(second, "Tom Office", "13800000003", "北京市朝阳区2号");
        // Pausing and resuming the list makes it load again, so the address added on the child
        // screen shows up as a second row.
        listScreen.pause().resume();
        StartSupport.waitForServer();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertEquals(2, items(rows).getCount());

        // Position 1 is the second address, the one just added.
        rows.performItemClick(null, 1, 1);
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        ((android.widget.CheckBox) edit.findViewById(R.id.add_address_default)).setChecked(true);
        save(edit, "Tom Office", "13800000003", "北京市朝阳区3号");
        // Making the edited address the default clears the flag on the first address: isDefault is
        // 1 on the edited one and 0 on the other.
        assertEquals(1, Shop.find("addresses", "address", "北京市朝阳区3号").get("isDefault").getAsInt());
        assertEquals(0, Shop.find("addresses", "consignee", "Tom").get("isDefault").getAsInt());

        listScreen.pause().resume();
        StartSupport.waitForServer();
        list.findViewById(R.id.title_btn_right).performClick();
        // After the reload the edited default address is row 0, as the confirm screen's label then
        // shows.
        rows.performItemClick(null, 0, 0);
        back(confirm, list);
        assertEquals("北京市朝阳区3号", text(confirm, R.id.address_user));
    }

    @Test
    public void myCouponsShowWhereTheyServeAndOneTakesItsMoneyOffAnOrder() {
        tapTile(meTab(main, GoodsSupport.BUYER), R.id.user_manage_centre, 1);
        MyCouponActivity mine = next(main, MyCouponActivity.class);
        ListView usable = null;
        ListView past = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            ListView l = (ListView) f.getView().findViewById(R.id.my_coupon_listview);
            // The two pages are told apart by their "id" argument: 0 is the usable list, and any
            // other value is the past one.
            if (f.getArguments().getInt("id") == 0) usable = l; else past = l;
        }
        assertEquals("满100减20", ((CouponInfo) items(usable).getItem(0)).couponName);
        assertEquals(1, items(usable).getCount());
        ((ViewPager) mine.findViewById(R.id.viewPager_coupon_list)).setCurrentItem(1);
        // The past list loads once its page is shown, so the test waits before reading it.
        StartSupport.waitForServer();
        assertEquals("满50减10", ((CouponInfo) items(past).getItem(0)).couponName);

        usable.performItemClick(null, 0, 0);
        // the system carries the coupon (no timeType, no addDay) to the screen in a parcel
        shadowOf(mine).peekNextStartedActivity().writeToParcel(Parcel.obtain(), 0);
        CouponForProductOrUserActivity serves = next(mine, CouponForProductOrUserActivity.class);
        assertEquals("商家星店", text(serves, R.id.title_flag));
        assertEquals("满100减20元", text(serves, R.id.title_coupon));

        OrderConfirmActivity confirm = buyTwoBags(GoodsSupport.BUYER);
        // Before any coupon is picked, the order shows that a coupon can be used.
        assertEquals("可用", text(confirm, R.id.tv_coupon));
        confirm.findViewById(R.id.re_coupon).performClick();
        OrderCouponActivity pick = forResult(confirm, OrderCouponActivity.class).get();
        ListView coupons = (ListView) pick.findViewById(R.id.my_coupon_listview);
        coupons.performItemClick(null, 0, 0);
        StartSupport.waitForServer();
        pick.findViewById(R.id.title_btn_right).performClick();
        back(confirm, pick);
        assertEquals("满100减20", text(confirm, R.id.tv_coupon));
        // The coupon takes 20 off once an order reaches 100, and the bags come to 98.00 after it,
        // so the two bags cost 118.00 before the discount.
        assertEquals("¥98.00", text(confirm, R.id.pirce_real));

        click(confirm.findViewById(R.id.pay_detail_order));
        // Placing the order stores the discounted total on order 5 and sets the coupon's state to
        // 1.
        assertEquals(98.0, Shop.find("orders", "orderId", 5).get("totalPrice").getAsDouble(), 0.001);
        assertEquals(1, Shop.find("userCoupons", "couponId", "60001").get("state").getAsInt());
    }
}
