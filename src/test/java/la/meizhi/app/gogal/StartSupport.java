package la.meizhi.app.gogal;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.NewFeaturesActivity;
import la.meizhi.app.gogal.activity.user.ChangeNetworkActivity;
import la.meizhi.app.utils.UserParams;
import shopserver.ShopServer;

/**
 * The program's start for tests: the shop server stand-in, the saved server host, the launcher
 * driven through SplashActivity to MainActivity, and waiting for the server's answers.
 */
public final class StartSupport {
    private StartSupport() {
    }

    /** Starts the shop server stand-in (once per JVM, this sandbox's copy answers) with its seed data. */
    public static void startServer() {
        ShopServer.start();
        ShopServer.reset();
    }

    /** Saves the host as the server picker does (share 1 dev, 2 pre, 3 prod); null clears it. */
    public static void saveHost(String host, int share) {
        if (host == null) {
            UserParams.getInstance().remove("host");
            UserParams.getInstance().remove("share");
        } else {
            UserParams.getInstance().setString("host", host);
            UserParams.getInstance().setInt("share", share);
        }
    }

    /**
     * Launches the launcher activity as a tap on the app's icon does, in a new process: the view
     * ids the framework hands out start again at 1 (the picker's buttons rely on it).
     */
    public static ChangeNetworkActivity launch() {
        ((AtomicInteger) ReflectionHelpers.getStaticField(View.class, "sNextGeneratedId")).set(1);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ChangeNetworkActivity.class.getName());
        return Robolectric.buildActivity(ChangeNetworkActivity.class, intent).setup().get();
    }

    /** From the launcher, with a host saved, to MainActivity with its first answers in. */
    public static MainActivity startToMain() {
        return toMain(launch());
    }

    /**
     * Follows the screens that from starts (SplashActivity's 2 s wait passes, a NewFeaturesActivity
     * is left with its button) until MainActivity shows.
     */
    public static MainActivity toMain(Activity from) {
        Activity current = from;
        for (int step = 0; step < 10 && !(current instanceof MainActivity); step++) {
            waitForServer();
            ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            // the splash waits 2 s, and for the location service and the server, which answer on other threads
            for (int wait = 0; next == null && wait < 20; wait++) {
                pause(50);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                waitForServer();
                next = shadowOf(current).getNextStartedActivityForResult();
            }
            if (next == null) {
                throw new AssertionError("nothing started from " + current);
            }
            // taken from the plain list too, so that a test sees only what starts after
            shadowOf(current).getNextStartedActivity();
            Activity started = Robolectric.buildActivity(activityClass(next.intent), next.intent).setup().get();
            if (started instanceof NewFeaturesActivity) {
                started.findViewById(R.id.new_features_start).performClick();
                shadowOf(current).receiveResult(next.intent, shadowOf(started).getResultCode(),
                        shadowOf(started).getResultIntent());
            } else {
                current = started;
            }
        }
        waitForServer();
        return (MainActivity) current;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no command is left on the command threads and their answers are handled. */
    public static void waitForServer() {
        ThreadPoolExecutor cmd = AppImp.getApp().getCmdThreadPool().getExecutor();
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(getMainLooper()).idle();
            while (cmd.getCompletedTaskCount() < cmd.getTaskCount()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no answer from the server stand-in");
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(getMainLooper()).idle();
        } while (cmd.getCompletedTaskCount() < cmd.getTaskCount() || !settled(cmd));
    }

    /** A job a worker has just taken from the queue shows in neither count for a moment: look again after a pause. */
    private static boolean settled(ThreadPoolExecutor cmd) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return cmd.getCompletedTaskCount() == cmd.getTaskCount() && cmd.getActiveCount() == 0;
    }

    /** The texts shown in view and its children, in view order (a screen's: its window's decor view). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
