package la.meizhi.app.gogal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.SplashActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.user.ChangeNetworkActivity;
import la.meizhi.app.utils.UserParams;
import shopserver.Shop;

/** The start: launcher, server picker, SplashActivity, MainActivity and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    /**
     * Returns entry index of configList in the first navBars record. The tests change that object
     * in place before the start, so the app reads the changed data when it asks the server for its
     * bars.
     */
    private static JsonObject androidBarTab(int index) {
        return Shop.list("navBars").get(0).getAsJsonObject().getAsJsonArray("configList").get(index).getAsJsonObject();
    }

    @Test
    public void launcherWithHostSavedEndsOnMainWithTheServersBottomBar() {
        // Only the second tab's text is changed. In the expected list it is the one label that
        // differs from the app's own tabs, which shows that labels come from the server's
        // configList.
        androidBarTab(1).addProperty("text", "逛逛");
        StartSupport.saveHost("dev-api.example", 1);

        MainActivity main = StartSupport.startToMain();

        // texts() collects the shown TextViews in view order, so this checks the five labels and
        // their order together.
        assertEquals(Arrays.asList("首页", "逛逛", "关注", "商城", "我的"),
                StartSupport.texts(main.findViewById(R.id.main_bottom_bar)));
    }

    @Test
    public void withoutAnAndroidBarMainShowsItsOwnTabs() {
        // A state of 0 on the first nav bar makes MainActivity fall back to its own tabs, as the
        // expected labels show.
        Shop.list("navBars").get(0).getAsJsonObject().addProperty("state", 0);
        StartSupport.saveHost("dev-api.example", 1);

        MainActivity main = StartSupport.startToMain();

        assertEquals(Arrays.asList("首页", "发现", "关注", "商城", "我的"),
                StartSupport.texts(main.findViewById(R.id.main_bottom_bar)));
    }

    @Test
    public void theActivityTheStartFoundShowsOnceOnMain() {
        StartSupport.saveHost("dev-api.example", 1);
        MainActivity main = StartSupport.startToMain();

        // The first checkActive() shows the popup found during the start. The second call, made
        // after closing it, must not open another one.
        main.checkActive();
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        pop.findViewById(R.id.close).performClick();
        main.checkActive();

        // The latest dialog is still the same object and is closed, so the second check showed
        // nothing new.
        assertSame(pop, ShadowDialog.getLatestDialog());
        assertFalse(pop.isShowing());
    }

    @Test
    public void pickingAServerSavesItAndOpensSplash() {
        // With host and share cleared, the picker must stay open and wait for a choice.
        StartSupport.saveHost(null, 0);
        ChangeNetworkActivity picker = StartSupport.launch();
        assertFalse(picker.isFinishing());

        ((RadioGroup) picker.findViewById(R.id.change_url)).getChildAt(1).performClick();
        // Child 1 is the second server. done saves host pre-api.example with share 2, following
        // saveHost's numbering (1 dev, 2 pre, 3 prod), and starts SplashActivity.
        picker.findViewById(R.id.done).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pre-api.example", UserParams.getInstance().getString("host"));
        assertEquals(2, UserParams.getInstance().getInt("share"));
    }

    @Test
    public void theMeTabAsksForLoginFirst() {
        StartSupport.saveHost("dev-api.example", 1);
        MainActivity main = StartSupport.startToMain();

        // Nobody is logged in, so switching to the Me tab starts LoginActivity for a result, with
        // INTENT_EXTRA_FROM_ME as the request code.
        main.changeTab(MainActivity.TAB_ME);

        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginActivity.INTENT_EXTRA_FROM_ME, login.requestCode);
    }

    @Test
    public void leavingTheSplashAndComingBackOpensTheNextScreenOnce() throws InterruptedException {
        StartSupport.saveHost("dev-api.example", 1);
        Intent intent = shadowOf(StartSupport.launch()).getNextStartedActivity();
        // The splash is built from the intent the launcher started. The test keeps the controller,
        // not only the activity, so it can pause and resume it below.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // the location and the version check are in: the 2 s wait has begun
        StartSupport.waitUntil(() -> ReflectionHelpers.getField(splash.get(), "mAction") != null);

        // the user leaves and comes back while it runs
        splash.pause().resume();
        // Ten rounds of 500 ms looper time, 5 s in all, pass the splash's 2 s wait more than
        // twice. Any second start the resume scheduled has then been made.
        for (int wait = 0; wait < 10; wait++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            StartSupport.waitForServer();
        }

        // Drains every intent the splash started and counts them. Exactly one means the pause and
        // resume did not open the next screen twice.
        int started = 0;
        while (shadowOf(splash.get()).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
    }
}
