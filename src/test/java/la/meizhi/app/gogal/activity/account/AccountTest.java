package la.meizhi.app.gogal.activity.account;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.answer;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;
import static la.meizhi.app.gogal.activity.account.AccountSupport.typeAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.auth.wx.WeixinAccessTokenKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.SettingsUserInfoActivity;
import la.meizhi.app.gogal.wxapi.WXEntryActivity;
import shopserver.Shop;

/** Log in, third-party sign-in, register, suggested follows, password reset and log out, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The main screen setUp reaches through the launcher with the dev server saved. Every test
     * works from it, with its start's intents already drained.
     */
    private MainActivity mMain;

    @Before
    public void setUp() {
        StartSupport.startServer();
        // main() takes the intents the start left off the list, so next() and
        // getNextStartedActivity below see only what the test itself starts.
        mMain = main();
    }

    /** Taps the me tab, which is behind the login gate, and returns the login screen it opened. */
    private LoginActivity gate() {
        // With nobody logged in, the Me tab starts LoginActivity. next() takes that intent off the
        // list and builds the screen with its first answers in.
        tab(MainActivity.TAB_ME);
        return next(mMain, LoginActivity.class);
    }

    private void tab(int index) {
        ((ViewGroup) mMain.findViewById(R.id.main_bottom_bar)).getChildAt(index).performClick();
        // Lets the tab's requests and their answers finish before a test reads the page or checks
        // what it started.
        StartSupport.waitForServer();
    }

    private static AccountService account() {
        return AppImp.getApp().getAS();
    }

    /**
     * Reads a string resource as the app shows it, so toast checks compare against the app's own
     * texts.
     */
    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Hands the result of the finished screen to the one that started it. */
    private static void back(Activity from, ShadowActivity.IntentForResult request, Activity finished) {
        // The screen must have finished, or its result is meaningless. The toast in the message
        // shows why it stayed open. answer() then delivers the code and data under the original
        // request, so the caller sees its own request code.
        assertTrue("not done: " + toast(), finished.isFinishing());
        answer(from, request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void logInFromTheGateOnceWithAWrongPasswordThenBackOnTheMeTab() {
        tab(MainActivity.TAB_ME);
        // peek leaves the request queued for next() below. Its request code is the one
        // MainActivity passes when the Me tab asks for login.
        ShadowActivity.IntentForResult request = shadowOf(mMain).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.INTENT_EXTRA_FROM_ME, request.requestCode);
        LoginActivity login = next(mMain, LoginActivity.class);

        // A wrong password leaves the screen open with the failure toast. The token stays the
        // empty string, which is what a logged-out account holds.
        typeAndLogIn(login, AccountSupport.PHONE, "654321");
        assertEquals(text(R.string.login_error_login_failed), toast());
        assertFalse(login.isFinishing());
        assertEquals("", account().getUserToken());

        typeAndLogIn(login, AccountSupport.PHONE, AccountSupport.PASSWORD);
        JsonObject lily = Shop.find("users", "phoneNum", AccountSupport.PHONE);
        assertEquals(Shop.str(lily, "userToken"), account().getUserToken());
        assertEquals(10001, account().getUserId());
        assertEquals("Lily", AppImp.getApp().getUS().getUserName());
        // kept for the next start
        assertEquals(account().getUserToken(), AccountService.readFromFile().getUserToken());

        // Handing the login result back lets MainActivity settle on the Me tab, which its
        // mCurIndex field shows.
        back(mMain, request, login);
        assertEquals(MainActivity.TAB_ME, (int) ReflectionHelpers.getField(mMain, "mCurIndex"));
    }

    @Test
    public void qqSignInOfANewAccountRegistersItThenLogsIn() {
        // Installing a package under QQ's name makes the app treat QQ as present. Without it the
        // button only shows the not-installed toast, as the input-rules test checks.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = gate();

        click(login, R.id.login_with_QQ);
        // no user has this QQ account yet (10101): the third-party registration opens, with QQ's nickname
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        // The request was peeked before next() took the intent. back() answers the login screen
        // under it once registration is done.
        RegistOthersActivity regist = next(login, RegistOthersActivity.class);
        assertEquals("QQ用户", ((TextView) regist.findViewById(R.id.regist_input_nick_name)).getText().toString());
        click(regist, R.id.regist_button);
        back(login, request, regist);

        // After registering, the login screen logs the new account in and finishes. The new user's
        // openIds record holds QQ's open id under key 2.
        assertTrue(login.isFinishing());
        JsonObject user = Shop.find("users", "userName", "QQ用户");
        assertEquals(Shop.num(user, "userId", 0), account().getUserId());
        assertEquals(AccountService.ACCOUNT_TYPE_QQ, account().getAccountType());
        assertEquals(account().getQQAuthenticator().getOpenId(), Shop.str(user.getAsJsonObject("openIds"), "2"));
    }

    @Test
    public void weixinSignInGoesThroughItsEntryScreenAndTheOAuthApi() {
        LoginActivity login = gate();
        click(login, R.id.login_with_wx);
        // WeChat answers through WXEntryActivity; the code is traded for the open id over HTTPS
        next(login, WXEntryActivity.class);
        // One 30 s deadline covers both waits below. The sign-in answers arrive on other threads,
        // so the test keeps running the looper and the command threads until the registration
        // screen is started.
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            StartSupport.waitForServer();
        }
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        RegistOthersActivity regist = next(login, RegistOthersActivity.class);
        // The nickname field fills in only when the user info answer arrives, so registering waits
        // until it is no longer empty.
        while ("".equals(((TextView) regist.findViewById(R.id.regist_input_nick_name)).getText().toString())
                && System.currentTimeMillis() < end) {
            StartSupport.waitForServer();
        }
        click(regist, R.id.regist_button);
        back(login, request, regist);

        assertTrue(login.isFinishing());
        assertEquals(AccountService.ACCOUNT_TYPE_WX, account().getAccountType());
        JsonObject user = Shop.find("users", "userId", account().getUserId());
        assertEquals("微信用户", Shop.str(user, "userName"));
        // Key 3 of openIds holds the open id the app kept from the token exchange.
        assertEquals(WeixinAccessTokenKeeper.readAccessToken(login).getOpenId(), Shop.str(user.getAsJsonObject("openIds"), "3"));
    }

    @Test
    public void registerWithTheCodeSentThenLogInAndFollowTheSuggestedUsers() {
        LoginActivity login = gate();
        click(login, R.id.txt_register);
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        RegisterActivity register = next(login, RegisterActivity.class);
        // the user agreement: the bundled page when the site does not answer in time
        click(register, R.id.btn_user_agree);
        UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
        // Eleven seconds of looper time pass the agreement page's wait for the site. The page then
        // loads the bundled text, whose data the check below searches.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The mWebView field holds the SDK's WebView. Its getView() is the platform WebView, whose
        // shadow records the last loadDataWithBaseURL call.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) ReflectionHelpers.getField(agreement, "mWebView")).getView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());

        type(register, R.id.et_nickname, "Mia");
        type(register, R.id.et_userphone, "13912345678");
        click(register, R.id.btn_get_code);
        type(register, R.id.et_verify_code, Shop.lastCode("13912345678"));
        type(register, R.id.et_pwd, "abc12345");
        type(register, R.id.et_pwd_repeate, "abc12345");
        click(register, R.id.btn_register);

        // the login screen logs the new user in, then suggests users to follow
        back(login, request, register);
        // Registration alone finishes the register screen. The login screen then logs the new user
        // in itself, so the account's id is the new record's.
        assertTrue(login.isFinishing());
        long mia = Shop.num(Shop.find("users", "phoneNum", "13912345678"), "userId", 0);
        assertEquals(mia, account().getUserId());

        SuggestedFollowsActivity follows = next(login, SuggestedFollowsActivity.class);
        AdapterView<?> list = (AdapterView<?>) follows.findViewById(R.id.suggested_list);
        // Three users are suggested, and all of them start picked.
        assertEquals(3, list.getCount());
        // all are picked at first; the first (the streamer 10002) is unpicked
        list.performItemClick(null, 0, 0);
        click(follows, R.id.suggested_entry);
        assertTrue(follows.isFinishing());
        List<Long> followed = new ArrayList<Long>();
        for (JsonElement e : Shop.list("follows")) {
            if (Shop.num(e.getAsJsonObject(), "userId", 0) == mia) followed.add(Shop.num(e.getAsJsonObject(), "targetUserId", 0));
        }
        assertEquals(Arrays.asList(10001L, 10003L), followed);
    }

    @Test
    public void theSuggestedFollowsButtonSaysWhatItDoes() {
        // Logs in through LoginActivity directly, without the main screen's gate. The follow count
        // is taken first so that "nothing followed" can be checked at the end.
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        int follows = Shop.list("follows").size();
        SuggestedFollowsActivity suggested = StartSupport.open(SuggestedFollowsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestedFollowsActivity.class));
        assertTrue(((AdapterView<?>) suggested.findViewById(R.id.suggested_list)).getCount() > 0);
        // The right title button toggles the whole list. Its text names what the next tap will do.
        TextView all = (TextView) suggested.findViewById(R.id.title_btn_right);
        // all are picked at first, so the button unpicks them all; then it picks them all again
        assertEquals("全部取消", all.getText().toString());
        click(all);
        assertEquals("全部关注", all.getText().toString());

        // none picked: the screen closes and no one is followed
        click(suggested, R.id.suggested_entry);
        assertTrue(suggested.isFinishing());
        // An unchanged count means closing with none picked sent no follow.
        assertEquals(follows, Shop.list("follows").size());
    }

    @Test
    public void resetThePasswordWithTheCodeSentOnceWithAWrongCode() {
        LoginActivity login = gate();
        click(login, R.id.forgetpwd);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.password_input_tel_number, "13800000002");
        click(find, R.id.password_get_code_button);
        String code = Shop.lastCode("13800000002");
        // Types any code except the sent one: 000000, or 111111 when 000000 was sent. This makes
        // the first try always wrong.
        type(find, R.id.password_input_code, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.password_new_input, "newpass1");
        type(find, R.id.password_repeate_input, "newpass1");
        click(find, R.id.password_reset_button);
        assertEquals(text(R.string.error_verify_code_wrong), toast());
        assertFalse(find.isFinishing());

        // The screen stayed open after the wrong code, so only the code field is retyped and the
        // new passwords are kept.
        type(find, R.id.password_input_code, code);
        click(find, R.id.password_reset_button);
        assertEquals(text(R.string.suc_password_change), toast());
        assertTrue(find.isFinishing());

        // The login screen is still open under the reset screen. Logging in there with the new
        // password gives seeded user 10002.
        typeAndLogIn(login, "13800000002", "newpass1");
        assertTrue(login.isFinishing());
        assertEquals(10002, account().getUserId());
    }

    @Test
    public void logOutFromTheUserSettings() {
        tab(MainActivity.TAB_ME);
        AccountSupport.logInFromGate(mMain, AccountSupport.PHONE, AccountSupport.PASSWORD);
        String token = account().getUserToken();
        // the follow tab lists the user's feed; then the Me tab again
        tab(2);
        // items() reads the adapter under the list's headers, so this counts the user's five feed
        // items, not rows.
        assertEquals(5, StartSupport.items(focusList()).getCount());
        tab(MainActivity.TAB_ME);
        mMain.findViewById(R.id.personal_host_head).performClick();
        SettingsUserInfoActivity settings = next(mMain, SettingsUserInfoActivity.class);
        click(settings, R.id.btn_exit);
        // The confirm dialog's left button confirms logging out. The wait lets the log-out request
        // and its answer finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        StartSupport.waitForServer();

        assertEquals("", account().getUserToken());
        assertEquals(0, account().getUserId());
        assertEquals("", AccountService.readFromFile().getUserToken());
        assertNull(Shop.find("users", "userToken", token));
        assertFalse(mMain.isLogin());
        // back on the main screen: the old user's Me page is gone, and the Me tab asks for login again
        StartSupport.back(mMain, settings);
        assertFalse(mMain.findViewById(R.id.personal_host_head).isShown());
        next(mMain, LoginActivity.class);
        // the follow tab is a guest's again: the login prompt and none of the old user's rows
        tab(2);
        // Lets the follow page's delayed work on the main looper run before its texts and list are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(StartSupport.texts(focusPage()).contains(text(R.string.default_noLogin_fouce)));
        assertEquals(0, StartSupport.items(focusList()).getCount());
    }

    /** The follow tab's page, and its list. */
    private View focusPage() {
        // MainActivity tags its tab fragments main:tab:<index>. Tab 2 is the follow feed.
        return mMain.getSupportFragmentManager().findFragmentByTag("main:tab:2").getView();
    }

    private AdapterView<?> focusList() {
        return (AdapterView<?>) focusPage().findViewById(R.id.listview);
    }

    @Test
    public void aTokenErrorLogsOutAndOpensTheLoginScreen() {
        tab(MainActivity.TAB_ME);
        AccountSupport.logInFromGate(mMain, AccountSupport.PHONE, AccountSupport.PASSWORD);
        // logged in elsewhere since: the server no longer knows this token
        Shop.find("users", "phoneNum", AccountSupport.PHONE).remove("userToken");

        // the third tab is the follow feed
        tab(2);

        // The feed request is refused for the token. The app clears the token and starts
        // LoginActivity from the main screen.
        assertEquals("", account().getUserToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputRulesAndServerErrorsOfLogInAndRegister() {
        LoginActivity login = gate();
        // Each row holds a phone, a password and the expected toast. The phone also serves as the
        // assert message, so a failure names its case.
        String[][] logins = {{"12345", "123456", text(R.string.error_telephone_number)},
                {AccountSupport.PHONE, "123", text(R.string.error_password_length)}};
        for (String[] c : logins) {
            typeAndLogIn(login, c[0], c[1]);
            assertEquals(c[0], c[2], toast());
        }
        // This test installed no QQ package, so the button only shows the not-installed toast.
        click(login, R.id.login_with_QQ);
        assertEquals(text(R.string.qq_not_installed), toast());

        click(login, R.id.txt_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_userphone, "13912345678");
        // A code is requested first, so every case below except the last one types a valid code.
        click(register, R.id.btn_get_code);
        String code = Shop.lastCode("13912345678");
        // nickname, phone, code, password, repeated password -> the toast
        String[][] cases = {{"", "13912345678", code, "abc12345", "abc12345", text(R.string.error_nick_name_length)},
                {"Mia", "13912345678", code, "abc12345", "abc12346", text(R.string.error_password_diff)},
                {"Lily", "13912345678", code, "abc12345", "abc12345", text(R.string.regist_error_username_exist)},
                {"Mia", AccountSupport.PHONE, code, "abc12345", "abc12345", text(R.string.regist_error_phone_exist)},
                {"Mia", "13912345678", code.equals("000000") ? "111111" : "000000", "abc12345", "abc12345",
                        text(R.string.regist_error_invalid_code)}};
        // Counted before the cases so the final check proves that no failing attempt created a
        // user.
        int users = Shop.list("users").size();
        // All five fields are retyped for each case, so nothing carries over. Each case differs
        // from a valid form in one field, or reuses Lily's name or seeded phone.
        for (String[] c : cases) {
            type(register, R.id.et_nickname, c[0]);
            type(register, R.id.et_userphone, c[1]);
            type(register, R.id.et_verify_code, c[2]);
            type(register, R.id.et_pwd, c[3]);
            type(register, R.id.et_pwd_repeate, c[4]);
            click(register, R.id.btn_register);
            assertEquals(c[5], toast());
        }
        // offline: a failure none of the listed codes name
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The fields left from the last case are sent again. The screen stays open, and the user
        // count checked below is unchanged.
        click(register, R.id.btn_register);
        assertEquals(text(R.string.error_regist), toast());
        assertFalse(register.isFinishing());
        assertEquals(users, Shop.list("users").size());
    }

    @Test
    public void findPasswordRefusesAnUnregisteredPhoneAndAFourthCodeInAnHour() {
        LoginActivity login = gate();
        click(login, R.id.forgetpwd);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.password_input_tel_number, "13912345678");
        click(find, R.id.password_get_code_button);
        assertEquals("该手机号未注册", toast());
        assertNull(Shop.lastCode("13912345678"));

        type(find, R.id.password_input_tel_number, AccountSupport.PHONE);
        // Four requests within an hour for a seeded phone. The fourth is refused with the limit
        // toast checked below.
        for (int i = 0; i < 4; i++) {
            click(find, R.id.password_get_code_button);
            // the button counts down a minute before it can send again
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertEquals("同一号码每小时只能获取三次验证码", toast());
    }
}
