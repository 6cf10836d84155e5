/*
 * Covers spending and buying beans in a live room as the signed-in viewer, user 10001, reading
 * balances straight from the test server's store. A gift within the balance is paid for and
 * announced in the chat. A gift that is not paid for leaves the balance alone and offers a
 * recharge. The recharge is paid from the wallet with a pay password and then shows up in the
 * reward records and their details.
 */
package la.meizhi.app.gogal.activity.lvb;

import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.lvb.award.GalCoinRechargeActivity;
import la.meizhi.app.gogal.activity.lvb.award.RecordDetailsActivity;
import la.meizhi.app.gogal.activity.lvb.award.RewardRecordActivity;
import shopserver.Shop;

/** Gifts for beans, and beans bought when they run short. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    /**
     * Returns the bean count the test server holds for the user, not the number the screen shows.
     */
    static long beans(long userId) {
        return Shop.find("beans", "userId", userId).get("beanNum").getAsLong();
    }

    /** Taps the gift with the name in the gift list. */
    static void give(String name) {
        // Rows are matched on any text they contain, so the name must appear verbatim in one row;
        // if no row has it, the test fails instead of tapping nothing.
        RecyclerView gifts = LiveSupport.laidOut((RecyclerView) LiveSupport.window(R.id.award_list).findViewById(R.id.award_list));
        for (int i = 0; i < gifts.getChildCount(); i++) {
            if (StartSupport.texts(gifts.getChildAt(i)).contains(name)) {
                LiveSupport.click(gifts.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no gift " + name);
    }

    @Test
    public void aViewerGivesAGiftThenBuysBeansWhenTooFewAreLeft() {
        MainActivity main = LiveSupport.main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        View overlay = LiveSupport.overlay();

        LiveSupport.click(overlay.findViewById(R.id.lvb_btn_award));
        give("Rose");
        assertEquals(190, beans(10001));
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily 赠送 【Rose】 ×1"));

        give("Yacht");
        // The yacht is not paid for: the balance stays at 190, and a dialog appears whose right
        // button leads to the recharge screen.
        assertEquals(190, beans(10001));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        GalCoinRechargeActivity recharge = LiveSupport.open(guest, GalCoinRechargeActivity.class);
        // a wrong pay password: the wallet's answer, and nothing paid
        LiveSupport.click(recharge.findViewById(R.id.coin_recharge_pay));
        // Option 2 of the payment sheet pays from the wallet, as the wallet balance and the record
        // details' payment method confirm below.
        LiveSupport.sheet(2);
        LiveSupport.payPassword("654321");
        assertEquals("支付密码错误", toast());
        assertEquals(500.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);
        LiveSupport.click(recharge.findViewById(R.id.coin_recharge_pay));
        LiveSupport.sheet(2);
        LiveSupport.payPassword("123456");
        assertEquals("充值成功", toast());
        // 60 beans are bought, so 190 + 60 = 250. The wallet drops from 500 to 494, so the 60
        // beans cost 6.0, which is the amount the details screen lists.
        assertEquals(250, beans(10001));
        assertEquals(494.0, Shop.find("wallets", "userId", 10001).get("balance").getAsDouble(), 0.001);
        assertTrue(StartSupport.texts(recharge.getWindow().getDecorView()).contains("250 格豆"));

        // The records screen is reached through the recharge screen's title-bar button.
        recharge.findViewById(R.id.title_btn_right).performClick();
        RewardRecordActivity records = LiveSupport.open(recharge, RewardRecordActivity.class);
        List<String> texts = StartSupport.texts(records.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("格豆： 250格", "格豆充值", "60格豆", "交易成功")));
        ((ListView) records.findViewById(R.id.record_list_view)).performItemClick(null, 0, 0);
        RecordDetailsActivity details = LiveSupport.open(records, RecordDetailsActivity.class);
        assertTrue(StartSupport.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("充值个数60格豆", "6.0", "钱包支付")));
    }
}
