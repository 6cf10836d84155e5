package la.meizhi.app.gogal.activity.account;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.activity.account.AccountSupport.lastToast;
import static la.meizhi.app.gogal.activity.account.AccountSupport.next;
import static la.meizhi.app.gogal.activity.account.AccountSupport.typeAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import shopserver.Shop;

/** Log in, third-party sign-in, register, suggested follows, password reset and log out, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity mMain;

    @Before
    public void setUp() {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        mMain = StartSupport.startToMain();
        // the me tab is behind the login gate
        mMain.changeTab(MainActivity.TAB_ME);
    }

    private static AccountService account() {
        return AppImp.getApp().getAS();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StartSupport.waitForServer();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void logInFromTheGateOnceWithAWrongPasswordThenBackOnTheMeTab() {
        ShadowActivity.IntentForResult gate = shadowOf(mMain).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.INTENT_EXTRA_FROM_ME, gate.requestCode);
        LoginActivity login = next(mMain);

        typeAndLogIn(login, AccountSupport.PHONE, "654321");
        assertEquals(text(R.string.login_error_login_failed), lastToast());
        assertFalse(login.isFinishing());
        assertEquals("", account().getUserToken());

        typeAndLogIn(login, AccountSupport.PHONE, AccountSupport.PASSWORD);
        assertTrue(login.isFinishing());
        JsonObject lily = Shop.find("users", "phoneNum", AccountSupport.PHONE);
        assertEquals(Shop.str(lily, "userToken"), account().getUserToken());
        assertEquals(10001, account().getUserId());
        assertEquals("Lily", AppImp.getApp().getUS().getUserName());
        // saved: the next start reads the same account
        assertEquals(account().getUserToken(), AccountService.readFromFile().getUserToken());

        shadowOf(mMain).receiveResult(gate.intent, shadowOf(login).getResultCode(), null);
        StartSupport.waitForServer();
        assertEquals(MainActivity.TAB_ME, (int) ReflectionHelpers.getField(mMain, "mCurIndex"));
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void qqSignInOfANewAccountRegistersItThenLogsIn() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        LoginActivity login = next(mMain);

        click(login, R.id.login_with_QQ);
        // no user has this QQ account yet (10101): the third-party registration opens
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        RegistOthersActivity regist = next(login);
        StartSupport.waitForServer();
        assertEquals("QQ用户", ((TextView) regist.findViewById(R.id.regist_input_nick_name)).getText().toString());

        click(regist, R.id.regist_button);
        assertTrue(regist.isFinishing());
        shadowOf(login).receiveResult(request.intent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        StartSupport.waitForServer();

        assertTrue(login.isFinishing());
        JsonObject user = Shop.find("users", "userName", "QQ用户");
        assertEquals(Shop.num(user, "userId", 0), account().getUserId());
        assertEquals(AccountService.ACCOUNT_TYPE_QQ, account().getAccountType());
        assertEquals(account().getQQAuthenticator().getOpenId(), Shop.str(user.getAsJsonObject("openIds"), "2"));
    }

    @Test
    public void registerWithTheCodeSentThenLogInAndFollowTheSuggestedUsers() {
        LoginActivity login = next(mMain);
        click(login, R.id.txt_register);
        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        RegisterActivity register = next(login);
        type(register, R.id.et_nickname, "Mia");
        type(register, R.id.et_userphone, "13912345678");
        click(register, R.id.btn_get_code);
        type(register, R.id.et_verify_code, Shop.lastCode("13912345678"));
        type(register, R.id.et_pwd, "abc12345");
        type(register, R.id.et_pwd_repeate, "abc12345");
        click(register, R.id.btn_register);
        assertTrue(register.isFinishing());

        // back on the login screen, which logs the new user in and suggests users to follow
        shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        StartSupport.waitForServer();
        assertTrue(login.isFinishing());
        long mia = Shop.num(Shop.find("users", "phoneNum", "13912345678"), "userId", 0);
        assertEquals(mia, account().getUserId());

        SuggestedFollowsActivity follows = next(login);
        StartSupport.waitForServer();
        AdapterView<?> list = (AdapterView<?>) follows.findViewById(R.id.suggested_list);
        assertEquals(3, list.getCount());
        // all are picked at first; the first is unpicked
        list.performItemClick(null, 0, 0);
        click(follows, R.id.suggested_entry);
        assertTrue(follows.isFinishing());
        List<Long> followed = new ArrayList<Long>();
        for (JsonElement e : Shop.list("follows")) {
            if (Shop.num(e.getAsJsonObject(), "userId", 0) == mia) followed.add(Shop.num(e.getAsJsonObject(), "targetUserId", 0));
        }
        // streamers and VIPs come first (10002), then by fans
        assertEquals(Arrays.asList(10001L, 10003L), followed);
    }
}
