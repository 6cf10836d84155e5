/*
 * Robolectric tests of the wallet opened from the Me page: balance and records, recharge through
 * WeChat, withdrawal to WeChat or Alipay behind the pay password, and setting or changing that
 * password. Each test runs against the shop server started in setUp. The WeChat pay answer comes
 * from WXAPIFactory's pay result, which tearDown resets after every test. When a screen hands a
 * result back to the wallet home, the test delivers it with receiveResult, then waits for the
 * server so the reloaded balance can be checked. Balances are also read straight from the server
 * through balance().
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.wallet.ExtractActivity;
import la.meizhi.app.gogal.activity.user.wallet.RechargeActivity;
import la.meizhi.app.gogal.activity.user.wallet.VerifyPayPwdActivity;
import la.meizhi.app.gogal.activity.user.wallet.WXExtractActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletHomeActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletListActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletListDetailActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletPsdActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletSuccessActivity;
import la.meizhi.app.gogal.activity.user.wallet.WalletVerifyPsdActivity;
import la.meizhi.app.gogal.activity.user.wallet.ZFBExtractActivity;
import la.meizhi.app.gogal.wxapi.WXEntryActivity;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import shopserver.Shop;
import shopserver.WalletCommands;

/** The wallet from the Me page: balance and records, recharge, withdraw, pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    @After
    public void tearDown() {
        // Resets the pay result the recharge test sets to 0. The recharge test sees -1 as unpaid,
        // so a later test would otherwise start from a paid answer.
        WXAPIFactory.setPayResult(-1);
    }

    /**
     * Logs in as the given phone, then taps tag 3 of the centre grid, which opens the wallet home.
     */
    static WalletHomeActivity wallet(String phone) {
        MainActivity main = meTabAs(phone);
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, 3);
        return next(main, WalletHomeActivity.class);
    }

    @Test
    public void walletShowsTheBalanceAndItsRecordsWithTheirDetails() {
        WalletHomeActivity home = wallet("13800000001");
        // User 10001 starts with 500. The label drops a zero fraction ("¥500", later "¥400") but
        // keeps others ("¥512.5").
        assertEquals("¥500", text(home, R.id.wallet_balance));
        assertEquals("修改支付密码", text(home, R.id.wallet_edit_psd));

        // The title button opens the records list. Record 0 is a withdrawal and record 1 a +520.00
        // WeChat recharge, shown with two decimals.
        click(home, R.id.title_btn_right);
        WalletListActivity records = next(home, WalletListActivity.class);
        ListView list = (ListView) records.findViewById(R.id.listview);
        assertEquals("提现", text(child(list, 0), R.id.title_wallet_list_item));
        assertEquals("+520.00", text(child(list, 1), R.id.number_wallet_list_item));
        // Opening record 1 shows its type and serial number on the detail screen.
        list.performItemClick(child(list, 1), 1, 1);
        WalletListDetailActivity detail = next(records, WalletListDetailActivity.class);
        assertEquals("微信充值", text(detail, R.id.list_type_detail));
        assertEquals("5a1c0b2e8f00000000000001", text(detail, R.id.sn_list_detail));
    }

    @Test
    public void aRechargePaidByWeChatReachesTheWalletAndAnUnpaidOneFails() {
        WalletHomeActivity home = wallet("13800000001");
        home.findViewById(R.id.wallet_recharge).performClick();
        RechargeActivity recharge = next(home, RechargeActivity.class);
        type(recharge, R.id.recharge_sum, "12.5");

        // WeChat answers unpaid
        click(recharge, R.id.recharge_sure);
        // fromWeChat hands WeChat's answer to WXPayEntryActivity, which turns the pay result into
        // the toast or the success screen.
        fromWeChat(WXPayEntryActivity.class);
        assertEquals("充值失败", toast());

        // 0 makes WeChat answer paid. The amount is typed again before the second try.
        WXAPIFactory.setPayResult(0);
        type(recharge, R.id.recharge_sum, "12.5");
        click(recharge, R.id.recharge_sure);
        fromWeChat(WXPayEntryActivity.class);
        WalletSuccessActivity success = next(recharge, WalletSuccessActivity.class);
        assertEquals("充值成功", text(success, R.id.success_msg));
        // the pay service tells the shop
        WalletCommands.notifyPaid(WalletCommands.lastRecharge());
        // Confirming the success screen also closes the recharge form.
        click(success, R.id.success_sure);
        assertTrue(recharge.isFinishing());
        // Delivered by hand with CODE_PAY_SUCCESS, so the home reloads: 500 + 12.5 = 512.5.
        shadowOf(home).receiveResult(new Intent(home, RechargeActivity.class), WalletHomeActivity.CODE_PAY_SUCCESS, null);
        StartSupport.waitForServer();
        assertEquals("¥512.5", text(home, R.id.wallet_balance));
    }

    @Test
    public void withdrawToWeChatChecksTheAmountAndThePayPassword() throws InterruptedException {
        WalletHomeActivity home = wallet("13800000001");
        click(home, R.id.wallet_extract);
        ExtractActivity extract = next(home, ExtractActivity.class);
        // The Alipay row is hidden, so WeChat is the visible way to withdraw.
        assertEquals(View.GONE, extract.findViewById(R.id.extract_alipay).getVisibility());
        click(extract, R.id.extract_weixin);
        // WeChat's sign-in answer arrives through WXEntryActivity.
        fromWeChat(WXEntryActivity.class);
        // the profile comes from WeChat's web API
        waitUntil(() -> WXExtractActivity.class.getName().equals(startedBy(extract)));
        WXExtractActivity wx = next(extract, WXExtractActivity.class);
        assertEquals("当前钱包可提现金额500.0元", text(wx, R.id.extract_wx_limit));

        // 1200 is outside the 0.01 to 1000 range and is refused before the balance is checked.
        type(wx, R.id.extract_wx_sum, "1200");
        click(wx, R.id.extract_wx_sure);
        assertEquals("请输入0.01-1000元提现金额", toast());
        // 600 is within the range but above the 500 balance.
        type(wx, R.id.extract_wx_sum, "600");
        click(wx, R.id.extract_wx_sure);
        assertEquals("钱包可提现余额不足", toast());
        // 100 passes both checks and leads to the pay password screen.
        type(wx, R.id.extract_wx_sum, "100");
        click(wx, R.id.extract_wx_sure);
        VerifyPayPwdActivity verify = next(wx, VerifyPayPwdActivity.class);
        type(verify, R.id.wallet_verify_befor_psd, "654321");
        click(verify, R.id.wallet_verify_skip);
        // A wrong password leaves the server balance at 500.
        assertEquals("支付密码验证失败", toast());
        assertEquals(500.0, balance(10001), 0);
        type(verify, R.id.wallet_verify_befor_psd, "123456");
        click(verify, R.id.wallet_verify_skip);
        // no error comes back
        assertEquals("支付密码验证失败", toast());
        // The right password leads to the success screen, and the server balance drops by 100 to
        // 400.
        WalletSuccessActivity success = next(verify, WalletSuccessActivity.class);
        assertEquals("提现申请已提交", text(success, R.id.success_msg));
        assertEquals(400.0, balance(10001), 0);

        click(success, R.id.success_sure);
        // Confirming the success screen closes all three withdrawal screens.
        assertTrue(extract.isFinishing() && wx.isFinishing() && verify.isFinishing());
        shadowOf(home).receiveResult(new Intent(home, ExtractActivity.class), WalletHomeActivity.CODE_EXTRACT_SUCCESS, null);
        StartSupport.waitForServer();
        assertEquals("¥400", text(home, R.id.wallet_balance));
        // After the reload, the home warns that today's withdrawal is used and disables the
        // withdraw button.
        assertEquals("今天已提现，请明天再来", text(home, R.id.wallet_warn));
        assertTrue(!home.findViewById(R.id.wallet_extract).isEnabled());
    }

    @Test
    public void withdrawToAlipayKeepsTheFeeWithinTheBalance() {
        WalletHomeActivity home = wallet("13800000001");
        click(home, R.id.wallet_extract);
        ExtractActivity extract = next(home, ExtractActivity.class);
        // the row is hidden in this version; its listener still opens the Alipay form
        click(extract, R.id.extract_alipay);
        ZFBExtractActivity zfb = next(extract, ZFBExtractActivity.class);
        type(zfb, R.id.extract_zfb_account, "lily@alipay.example");
        type(zfb, R.id.extract_zfb_name, "李丽");
        // 498 shows a fee of 2.49; 498 + 2.49 = 500.49 exceeds 500, so it is refused.
        type(zfb, R.id.extract_zfb_sum, "498");
        assertEquals("扣除手续费：2.49元（该手续费将从您的钱包中扣除）", text(zfb, R.id.extract_zfb_limit));
        click(zfb, R.id.extract_zfb_sure);
        assertEquals("钱包可提现余额不足", toast());
        // 497 and its fee fit in 500
        type(zfb, R.id.extract_zfb_sum, "497");
        click(zfb, R.id.extract_zfb_sure);
        VerifyPayPwdActivity verify = next(zfb, VerifyPayPwdActivity.class);
        type(verify, R.id.wallet_verify_befor_psd, "123456");
        click(verify, R.id.wallet_verify_skip);
        // The 0.51 checked below is 500 − 497 − 2.49, so the fee taken at 497 is 2.49, the same as
        // the one shown for 498.
        assertEquals("支付宝提现成功", toast());
        next(verify, WalletSuccessActivity.class);
        // 497 and the fee
        assertEquals(0.51, balance(10001), 0.001);
    }

    @Test
    public void aPayPasswordIsSetThenChangedWithTheOldOne() {
        // Removing the server password and zeroing isHavePwd makes the home offer "设置支付密码" for
        // user 10003.
        Shop.find("wallets", "userId", 10003).remove("payPassword");
        user(10003).addProperty("isHavePwd", 0);
        WalletHomeActivity home = wallet("13800000003");
        assertEquals("设置支付密码", text(home, R.id.wallet_edit_psd));
        click(home, R.id.wallet_edit_psd);
        WalletPsdActivity set = next(home, WalletPsdActivity.class);
        type(set, R.id.wallet_psd_first, "111111");
        // Two entries that differ are refused with a toast before anything is saved.
        type(set, R.id.wallet_psd_again, "111112");
        click(set, R.id.register_psd_skip);
        assertEquals("两次输入密码不一致", toast());
        type(set, R.id.wallet_psd_again, "111111");
        click(set, R.id.register_psd_skip);
        // The set screen returns result code 100, which is delivered by hand to the home; after
        // the reload its button reads "修改支付密码".
        assertEquals(100, shadowOf(set).getResultCode());
        shadowOf(home).receiveResult(new Intent(home, WalletPsdActivity.class), 100, null);
        StartSupport.waitForServer();
        assertEquals("修改支付密码", text(home, R.id.wallet_edit_psd));

        click(home, R.id.wallet_edit_psd);
        WalletVerifyPsdActivity old = next(home, WalletVerifyPsdActivity.class);
        // 123456 is no longer right, because the password was just set to 111111.
        type(old, R.id.wallet_verify_befor_psd, "123456");
        click(old, R.id.wallet_verify_skip);
        assertEquals("密码不正确", toast());
        type(old, R.id.wallet_verify_befor_psd, "111111");
        // The right old password opens the same WalletPsdActivity, now used for the change.
        click(old, R.id.wallet_verify_skip);
        WalletPsdActivity change = next(old, WalletPsdActivity.class);
        type(change, R.id.wallet_psd_first, "222222");
        type(change, R.id.wallet_psd_again, "222222");
        click(change, R.id.register_psd_skip);
        assertEquals("密码修改成功", toast());
        // A successful change closes both the verify screen and the form.
        assertTrue(old.isFinishing() && change.isFinishing());
        // The server stores the app's own MD5Utils.getMD5TwicHexString of the new password, not
        // the plain digits.
        assertEquals(la.meizhi.app.security.MD5Utils.getMD5TwicHexString("222222"),
                Shop.str(Shop.find("wallets", "userId", 10003), "payPassword"));
    }
}
