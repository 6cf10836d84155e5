package la.meizhi.app.gogal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.NewFeaturesActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.user.ChangeNetworkActivity;
import la.meizhi.app.gogal.entity.ActionBean;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.utils.UserParams;
import shopserver.Shop;
import shopserver.ShopServer;

/**
 * The program's start for tests: the shop server stand-in, the saved server host, the launcher
 * driven through SplashActivity to MainActivity, and waiting for the server's answers; then the
 * helpers every area's tests share: the screens started, taps, typing, texts, toasts and dialogs.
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
        Thread worker;
        do {
            shadowOf(getMainLooper()).idle();
            try {
                // the pool's one worker takes the jobs in order: when this one has run, so have all before it
                worker = cmd.submit(Thread::currentThread).get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError("no answer from the server stand-in", e);
            }
            shadowOf(getMainLooper()).idle();
            // a job the looper sent meanwhile is queued, running, or done with its answer posted;
            // a worker that has taken one from the queue runs until it waits for the next
        } while (!cmd.getQueue().isEmpty() || cmd.getActiveCount() > 0 || worker.getState() == Thread.State.RUNNABLE
                || worker.getState() == Thread.State.BLOCKED || !shadowOf(getMainLooper()).isIdle());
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

    /** The texts shown on the screen. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** From the launcher, with the dev server picked, to MainActivity; the start's screens forgotten. */
    public static MainActivity main() {
        saveHost("dev-api.example", 1);
        MainActivity main = startToMain();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Taps the Me tab and logs in at its gate as the phone's user (password 123456); the Me page's view. */
    public static View meTab(MainActivity main, String phone) {
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        waitForServer();
        AccountSupport.logInFromGate(main, phone, AccountSupport.PASSWORD);
        return main.getWindow().getDecorView();
    }

    /** From the launcher to MainActivity, then the Me tab with its login gate passed as the phone's user. */
    public static MainActivity meTabAs(String phone) {
        MainActivity main = main();
        meTab(main, phone);
        return main;
    }

    /** The intent the activity started last (taken off the list). */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        return intent;
    }

    /** The intent the activity started last (taken off the list), which must name the expected screen. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = started(from);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    /** The class name of the screen the activity started last (it stays queued), or null. */
    public static String startedBy(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The screen the activity started last, created and shown, with its first answers in. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** Builds and shows the screen of the intent as the system does, with its first answers in. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        waitForServer();
        return a;
    }

    /** The screen that WeChat (its stand-in) started with its answer, created. */
    public static <T extends Activity> T fromWeChat(Class<T> entry) {
        shadowOf(getMainLooper()).idle();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(entry.getName(), answer.getComponent().getClassName());
        return open(entry, answer);
    }

    /** The screen asked for a result answers: the activity gets it. */
    public static void answer(Activity a, ShadowActivity.IntentForResult asked, int code, Intent data) {
        shadowOf(a).receiveResult(asked.intent, code, data);
        waitForServer();
    }

    /** Hands the result of the screen back to the one that started it. */
    public static void back(Activity from, Activity screen) {
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitForServer();
    }

    /** Lays out the view (a list) as a screen 1080 wide shows it, so that its rows exist. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        shadowOf(getMainLooper()).idle();
    }

    /** Lays out a grid of the Me page; its tile with the tag. */
    public static View tile(View root, int gridId, int tag) {
        RecyclerView grid = (RecyclerView) root.findViewById(gridId);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((ActionBean) tile.getTag()).tag == tag) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + tag);
    }

    /** Lays out a grid of the Me page and taps the tile with the tag. */
    public static void tapTile(View root, int gridId, int tag) {
        click(tile(root, gridId, tag));
    }

    /** Lays out a list so that its rows exist, and returns the row shown for the item at position (past a list's headers). */
    public static View child(ViewGroup list, int position) {
        layOut(list);
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int first = list instanceof AdapterView ? ((AdapterView<?>) list).getFirstVisiblePosition() : 0;
        return list.getChildAt(position + headers - first);
    }

    /** The adapter under a list's headers and footers. */
    public static ListAdapter items(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        return (ListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** A row of the list as its adapter makes it (its buttons bound to the row's item). */
    public static View row(AdapterView<?> list, int position) {
        return items(list).getView(position, null, list);
    }

    /** Types into the field as a user does: the field has the focus (Robolectric keeps the activity's own). */
    public static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps the view and lets the answers it asked for in. */
    public static void click(View view) {
        view.performClick();
        waitForServer();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the latest toast, or null; the app's own toast views (tv_toast, toast_msg) included. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            for (int id : new int[]{R.id.tv_toast, R.id.toast_msg}) {
                if (t.getView().findViewById(id) != null) return text(t.getView(), id);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog shown last (pay sheets, password and confirm windows). */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** The newest showing dialog with a right button, or null: a loading dialog whose show was queued may come after it. */
    public static Dialog prompt() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btn_right) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Picks the row with the text in the action sheet on top. */
    public static void pickAction(String text) {
        ListView list = (ListView) dialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((ActionSheetWindow.SheetAction) list.getItemAtPosition(i)).getText())) {
                list.performItemClick(null, i, i);
                waitForServer();
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    /** The first view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view under root that shows the text. */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text);
        click(v);
    }

    /** A picture file in the app's cache, as the album or the camera leaves one (its size from its name). */
    public static String picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20 + name.length() * 7, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Runs the main looper and the command threads until the condition holds (uploads answer on their own threads). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            waitForServer();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The server's follow list holds userId following targetUserId. */
    public static boolean follows(long userId, long targetUserId) {
        for (JsonElement e : Shop.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsLong() == userId && f.get("targetUserId").getAsLong() == targetUserId) {
                return true;
            }
        }
        return false;
    }
}
