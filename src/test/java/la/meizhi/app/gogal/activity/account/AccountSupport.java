package la.meizhi.app.gogal.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;

/**
 * Logging in for tests, through LoginActivity as the program opens it. Seeded users of the shop
 * server stand-in: phones 1380000000{1,2,3}, password 123456.
 */
public final class AccountSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AccountSupport() {
    }

    /** Builds the activity that from started last (for a result or not), e.g. the login screen a gate opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the phone and password into the login screen, taps log in and waits for the answer. */
    public static void typeAndLogIn(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitForServer();
    }

    /**
     * Logs in from a screen's login gate: after screen.isLogin(from) opened LoginActivity, logs in
     * there and hands its result back to the screen's onActivityResult.
     */
    public static LoginActivity logInFromGate(Activity screen, String phone, String password) {
        ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        LoginActivity login = next(screen);
        typeAndLogIn(login, phone, password);
        if (!login.isFinishing()) {
            throw new AssertionError("not logged in: " + lastToast());
        }
        shadowOf(screen).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StartSupport.waitForServer();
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
            throw new AssertionError("not logged in: " + lastToast());
        }
    }

    /** The text of the last toast the app showed (its CustomerToast), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
