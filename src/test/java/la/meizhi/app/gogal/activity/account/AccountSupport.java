package la.meizhi.app.gogal.activity.account;

import static la.meizhi.app.gogal.StartSupport.back;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import la.meizhi.app.gogal.R;

/**
 * Logging in for tests, through LoginActivity as the program opens it. Seeded users of the shop
 * server stand-in: phones 1380000000{1,2,3}, password 123456.
 */
public final class AccountSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AccountSupport() {
    }

    /** Types the phone and password into the login screen, taps log in and waits for the answer. */
    public static void typeAndLogIn(LoginActivity login, String phone, String password) {
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.btn_login);
    }

    /**
     * Logs in from a screen's login gate: after screen.isLogin(from) opened LoginActivity, logs in
     * there and hands its result back to the screen's onActivityResult.
     */
    public static LoginActivity logInFromGate(Activity screen, String phone, String password) {
        LoginActivity login = next(screen, LoginActivity.class);
        typeAndLogIn(login, phone, password);
        if (!login.isFinishing()) {
            throw new AssertionError("not logged in: " + toast());
        }
        back(screen, login);
        return login;
    }

    /**
     * Logs in as the user of phone and password through LoginActivity opened as the me tab opens it
     * (it closes when logged in). Needs the shop server stand-in started and a host saved.
     */
    public static void logIn(String phone, String password) {
        Intent intent = new Intent().setClassName("la.meizhi.app.gogal", LoginActivity.class.getName())
                .putExtra(LoginActivity.INTENT_EXTRA_FROM, LoginActivity.INTENT_EXTRA_FROM_ME);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        typeAndLogIn(login, phone, password);
        if (!login.isFinishing()) {
            throw new AssertionError("not logged in: " + toast());
        }
    }
}
