/*
 * Robolectric tests that drive the order screens against the shop server started in setUp, then
 * check both what the user sees (toasts, labels, list rows) and the records the server keeps, read
 * back through Shop.find. Before each test, setUp clears the static WeChat recharge listener,
 * starts the server and builds the main activity from which every test opens its screens. The
 * tests rely on seeded data: orders 1 to 4, product 20002 with its stock, and the wallets of users
 * 10001 and 10002. A new order made by the first test gets id 5. tearDown puts the WeChat pay
 * result back to -1, so the 0 or -2 a test chooses never reaches the next one.
 */
package la.meizhi.app.gogal.activity.order;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.dialog;
import static la.meizhi.app.gogal.StartSupport.fromWeChat;
import static la.meizhi.app.gogal.StartSupport.items;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.activity.account.AccountSupport.PASSWORD;
import static la.meizhi.app.gogal.activity.account.AccountSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.goods.GoodsSupport;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import shopserver.OrderCommands;
import shopserver.Shop;

/** Buying one product now, paying (wallet, WeChat, Alipay), shipping, and the order lists' actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Rebuilt by setUp for each test. Every test starts its screens from it, directly or through
     * GoodsSupport.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // a recharge screen of an earlier test may have left its (static) WeChat listener behind
        org.robolectric.util.ReflectionHelpers.setStaticField(WXPayEntryActivity.class, "onRechargeListener", null);
        StartSupport.startServer();
        main = main();
    }

    @After
    public void tearDown() {
        // remotePayments sets 0 (paid) and the wallet test sets -2 (cancelled), so the stub's
        // result is reset after each test.
        WXAPIFactory.setPayResult(-1);
    }

    /**
     * Looks up the server's stored order whose orderId matches, so tests can read fields such as
     * status, totalPrice or refundReason.
     */
    private static JsonObject order(long id) {
        return Shop.find("orders", "orderId", id);
    }

    /** Picks a row of the pay sheet: 0 wallet, 1 Alipay, 2 WeChat. */
    private static void pay(int row) {
        ((ListView) dialog().findViewById(R.id.listview)).performItemClick(null, row, row);
        // The chosen row starts a request, so the test waits for the server before it asserts on
        // the toast, the order status or the next dialog.
        StartSupport.waitForServer();
    }

    @Test
    public void buyingNowChecksCountAndRemarkThenTheWalletAsksTheRightPassword() {
        // The buyer logs in first because the confirm screen shows the buyer's own address name,
        // "Lily".
        logIn(GoodsSupport.BUYER, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Canvas tote bag");
        product.findViewById(R.id.buy_new).performClick();
        GoodsSupport.popup().findViewById(R.id.cart_btn_buy).performClick();
        OrderConfirmActivity confirm = next(product, OrderConfirmActivity.class);
        assertEquals("Lily", text(confirm, R.id.name_user));

        EditText count = (EditText) confirm.findViewById(R.id.num_product);
        // Each setText triggers the count check at once, with no button press. 0 is refused as
        // invalid input, and 300 is more than the product holds.
        count.setText("0");
        assertEquals("输入有误，请重新输入", toast());
        count.setText("300");
        assertEquals("库存不足，请重新输入", toast());
        count.setText("3");
        // The real price is count times 59: 3 gives 177.00, 1 gives 59.00, and 2 gives 118.00. The
        // count is left at 2 for the order.
        assertEquals("¥177.00", text(confirm, R.id.pirce_real));
        count.setText("1");
        assertEquals("¥59.00", text(confirm, R.id.pirce_real));
        count.setText("2");
        assertEquals("¥118.00", text(confirm, R.id.pirce_real));
        EditText remark = (EditText) confirm.findViewById(R.id.remark_product);
        remark.setText("快点发货\u2600");
        click(confirm.findViewById(R.id.pay_detail_order));
        assertEquals("备注中不能包含表情", toast());
        remark.setText("快点发货");
        click(confirm.findViewById(R.id.pay_detail_order));
        // The order is created with id 5, and its total is 2 × 59 = 118.
        assertEquals(118.0, order(5).get("totalPrice").getAsDouble(), 0.001);
        // Placing the order already takes the 2 units off product 20002's stock, leaving 198 of
        // 200, before anything is paid.
        assertEquals(198, Shop.find("products", "productId", 20002).get("stock").getAsInt());

        OrderDetailActivity detail = next(confirm, OrderDetailActivity.class);
        assertEquals("待支付", text(detail, R.id.state_order));
        click(detail.findViewById(R.id.pay_detail_order));
        pay(0);
        ((EditText) dialog().findViewById(R.id.input_pay_password)).setText("654321");
        // No button is clicked: setting the password text is enough for the dialog to send the
        // wallet payment, so the test only waits for the server.
        StartSupport.waitForServer();
        assertEquals("支付密码错误", toast());
        // A fresh pay sheet is opened for the second attempt, this time with the correct password.
        click(detail.findViewById(R.id.pay_detail_order));
        pay(0);
        ((EditText) dialog().findViewById(R.id.input_pay_password)).setText("123456");
        StartSupport.waitForServer();
        assertEquals("支付成功", toast());
        assertEquals("待发货", text(detail, R.id.state_order));
        // The 118 comes off buyer 10001's wallet, which leaves 382.
        assertEquals(382.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void theCountStopsAtTheChosenSpecsStock() {
        logIn(GoodsSupport.BUYER, PASSWORD);
        ProductDetailsPageActivity product = GoodsSupport.openProduct(main, "Linen shirt");
        product.findViewById(R.id.buy_new).performClick();
        View cart = GoodsSupport.popup();
        ((android.widget.RadioGroup) cart.findViewById(R.id.cart_exrg_attr)).getChildAt(0).performClick();
        cart.findViewById(R.id.cart_btn_buy).performClick();
        OrderConfirmActivity confirm = next(product, OrderConfirmActivity.class);
        // White M has 5 left, the shirt 8 in all
        ((EditText) confirm.findViewById(R.id.num_product)).setText("6");
        // 6 is within the shirt's total of 8 but above the chosen spec's 5, so it is refused.
        assertEquals("库存不足，请重新输入", toast());
    }

    @Test
    public void remotePaymentsStayUnpaidUntilThePayServiceSaysPaid() throws InterruptedException {
        // Opens the buyer's order list on tab 0. The first row checked here is order 4, the same
        // order that order(4) reads later.
        OrderListActivity orders = GoodsSupport.orders(main, GoodsSupport.BUYER, 0);
        ListView list = GoodsSupport.shownList(orders);
        assertEquals("1000000004", ((la.meizhi.app.gogal.entity.OrderInfo) items(list).getItem(0)).orderSn);

        click(row(list, 0).findViewById(R.id.btn_order));
        pay(2);
        // fromWeChat delivers the WeChat callback. With the stub still at -1 from tearDown, the
        // app reports a failed payment.
        fromWeChat(WXPayEntryActivity.class);
        assertEquals("支付失败", toast());

        // Clears the earlier failure toast, so the loop below waits for the Alipay answer rather
        // than the WeChat one.
        org.robolectric.shadows.ShadowToast.reset();
        click(row(list, 0).findViewById(R.id.btn_order));
        pay(1);
        // Alipay answers on its own thread (here: not paid)
        for (int i = 0; i < 400 && toast() == null; i++) {
            StartSupport.waitForServer();
            Thread.sleep(50);
        }
        assertEquals("支付失败", toast());
        // Status 0 means the order is still unpaid after both failures.
        assertEquals(0, order(4).get("status").getAsInt());

        // WeChat now reports success, but the status below only changes once the server is told of
        // the payment.
        WXAPIFactory.setPayResult(0);
        click(row(list, 0).findViewById(R.id.btn_order));
        pay(2);
        // The last payment record is the one this WeChat attempt just created. Its tradeNo is what
        // the server's paid notice refers to.
        JsonObject payment = Shop.list("payments").get(Shop.list("payments").size() - 1).getAsJsonObject();
        OrderCommands.notifyPaid(payment.get("tradeNo").getAsString());
        fromWeChat(WXPayEntryActivity.class);
        // Status 2 is paid. The order leaves the unpaid tab, so the list is empty.
        assertEquals(2, order(4).get("status").getAsInt());
        assertEquals(0, items(list).getCount());
    }

    @Test
    public void sellerShipsWithTheParcelItsCompanyAndNumber() {
        // The seller's list on tab 1 holds the one order waiting to be shipped.
        OrderListActivity sales = GoodsSupport.orders(main, GoodsSupport.SELLER, 1);
        ListView list = GoodsSupport.shownList(sales);
        assertEquals(1, items(list).getCount());
        row(list, 0).findViewById(R.id.btn_order).performClick();
        LogisticsInfoInputActivity parcel = next(sales, LogisticsInfoInputActivity.class);

        // Saving with no company is refused first. Picking the first company in the popup then
        // moves the check on to the tracking number.
        parcel.findViewById(R.id.title_btn_right).performClick();
        assertEquals("请填写快递公司", toast());
        parcel.findViewById(R.id.input_company).performClick();
        ((ListView) GoodsSupport.popup()).performItemClick(null, 0, 0);
        parcel.findViewById(R.id.title_btn_right).performClick();
        assertEquals("请填写快递单号", toast());
        ((EditText) parcel.findViewById(R.id.input_index)).setText("SF123456");
        parcel.findViewById(R.id.title_btn_right).performClick();

        OrderDetailActivity detail = next(parcel, OrderDetailActivity.class);
        // The first company in the popup is the one shown on the detail screen.
        assertEquals("顺丰速运", text(detail, R.id.name_expressage));
        click(detail.findViewById(R.id.send_detail_order));
        // pay() is reused here only to click row 0 of the dialog that the ship button opens, and
        // then wait for the server.
        pay(0);
        // Status 3 is shipped, and the typed number is stored as logisticsNum.
        assertEquals(3, order(1).get("status").getAsInt());
        assertEquals("SF123456", order(1).get("logisticsNum").getAsString());
        assertEquals("待收货", text(detail, R.id.state_order));
    }

    @Test
    public void buyerCancelsConfirmsReceiptAndAsksARefundWithAReason() {
        // The stored statuses are set by hand, so that the buyer's tab 4 shows one order in each
        // state the test acts on.
        order(1).addProperty("status", 3);
        order(3).addProperty("status", 2);
        OrderListActivity orders = GoodsSupport.orders(main, GoodsSupport.BUYER, 4);
        ListView list = GoodsSupport.shownList(orders);
        assertEquals(4, items(list).getCount());

        // newest first: 4 unpaid, 3 paid, 2 refund asked, 1 shipped
        row(list, 0).findViewById(R.id.btn_order_cancel).performClick();
        click(dialog().findViewById(R.id.confirm));
        // Cancelling order 4 sets status -1 and gives its 2 units back to product 20002, so the
        // stock goes from 200 to 202.
        assertEquals(-1, order(4).get("status").getAsInt());
        assertEquals(202, Shop.find("products", "productId", 20002).get("stock").getAsInt());

        row(list, 3).findViewById(R.id.btn_order).performClick();
        // btn_left confirms receipt of order 1. That sets status 4 and leaves 59 in the seller's
        // wallet (user 10002).
        click(dialog().findViewById(R.id.btn_left));
        assertEquals(4, order(1).get("status").getAsInt());
        assertEquals(59.0, Shop.find("wallets", "userId", 10002).get("balance").getAsDouble(), 0.001);

        row(list, 1).findViewById(R.id.btn_order_apply).performClick();
        ApplyRefundActivity refund = next(orders, ApplyRefundActivity.class);
        refund.findViewById(R.id.btn_refund_apply).performClick();
        assertEquals("请选择退款原因", toast());
        android.widget.RadioGroup reasons = (android.widget.RadioGroup) refund.findViewById(R.id.result_refund_cause_root);
        // The fourth reason needs a written explanation, so the test then picks the third reason,
        // which needs none.
        reasons.getChildAt(3).performClick();
        refund.findViewById(R.id.btn_refund_apply).performClick();
        assertEquals("请填写具体原因", toast());
        reasons.getChildAt(2).performClick();
        click(refund.findViewById(R.id.btn_refund_apply));
        // Status -2 marks the refund as asked, with the chosen reason's text stored. The refund
        // screen finishes with result code 888.
        assertEquals(-2, order(3).get("status").getAsInt());
        assertEquals("商品质量问题", order(3).get("refundReason").getAsString());
        assertEquals(888, shadowOf(refund).getResultCode());
    }

    @Test
    public void sellerAgreesToOneRefundAndRefusesAnother() {
        // The seller's tab 3 lists the two orders with a refund asked. Row 1 is order 2 and row 0
        // is order 3.
        OrderListActivity sales = GoodsSupport.orders(main, GoodsSupport.SELLER, 3);
        ListView list = GoodsSupport.shownList(sales);
        assertEquals(2, items(list).getCount());

        row(list, 1).findViewById(R.id.btn_order_apply).performClick();
        assertEquals("确定要同意退款吗？", text(dialog().getWindow().getDecorView(), com.daasuu.ei.R.id.title));
        click(dialog().findViewById(R.id.confirm));
        // Agreeing sets order 2 to -3 and pays the buyer's wallet (user 10001) back to 699.
        assertEquals(-3, order(2).get("status").getAsInt());
        assertEquals(699.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);

        row(list, 0).findViewById(R.id.btn_order_cancel).performClick();
        click(dialog().findViewById(R.id.confirm));
        // Refusing returns order 3 to status 2 (paid) and sets clsd to 1.
        assertEquals(2, order(3).get("status").getAsInt());
        assertEquals(1, order(3).get("clsd").getAsInt());
        // the notice that the refund was refused reloads the list when closed
        assertEquals("已拒绝退款", text(dialog().getWindow().getDecorView(), com.daasuu.ei.R.id.title));
        click(dialog().findViewById(R.id.confirm));
        // After the notice is closed and the list reloads, neither order is still on this tab.
        assertEquals(0, items(list).getCount());
    }

    @Test
    public void theWalletIsNoChoiceWhenItHoldsTooLittleAndACancelledWechatPaySaysNothing() {
        // 100 is less than the unpaid order's total, so the wallet row of the pay sheet reports
        // the shortfall.
        Shop.find("wallets", "userId", 10001).addProperty("balance", 100.0);
        OrderListActivity orders = GoodsSupport.orders(main, GoodsSupport.BUYER, 0);
        ListView list = GoodsSupport.shownList(orders);
        click(row(list, 0).findViewById(R.id.btn_order));
        assertEquals("钱包余额不足（余额¥100.00）", GoodsSupport.textOf(dialog(), 0));
        pay(0);
        // Choosing the short wallet opens no password dialog.
        assertEquals(null, dialog().findViewById(R.id.input_pay_password));

        // Clears any earlier toast, so assertNull below only sees what the cancelled WeChat
        // payment shows.
        org.robolectric.shadows.ShadowToast.reset();
        // -2 is the WeChat cancelled result. Unlike -1, it shows no toast, and the order stays at
        // 0.
        WXAPIFactory.setPayResult(-2);
        pay(2);
        fromWeChat(WXPayEntryActivity.class);
        assertNull(toast());
        assertEquals(0, order(4).get("status").getAsInt());
    }
}
