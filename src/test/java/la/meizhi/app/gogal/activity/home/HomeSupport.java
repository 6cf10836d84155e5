package la.meizhi.app.gogal.activity.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import shopserver.Shop;

/** The home area's tests: the program started to MainActivity, a tab's page, the screens it opens. */
final class HomeSupport {
    private HomeSupport() {
    }

    /** The shop stand-in started and the program started to MainActivity (first tab shown); the start's screens forgotten. */
    static MainActivity main() {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        MainActivity main = StartSupport.startToMain();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** As main(), with the user of the phone logged in before (password 123456). */
    static MainActivity mainAs(String phone) {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        AccountSupport.logIn(phone, "123456");
        MainActivity main = StartSupport.startToMain();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The page of MainActivity's tab, after a tap on the tab. */
    static Fragment tab(MainActivity main, int index) {
        main.changeTab(index);
        StartSupport.waitForServer();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + index);
        assertNotNull(page);
        return page;
    }

    static void click(View v) {
        v.performClick();
        StartSupport.waitForServer();
    }

    /** The intent the screen started last (and takes it off the list). */
    static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return next;
    }

    /** Builds the activity the intent names, as the system starts it, with its first answers in. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            StartSupport.waitForServer();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's own rows (without its header and footer rows). */
    static List<Object> rows(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add(a.getItem(i));
        }
        return rows;
    }

    /** The row view the list's adapter makes for its own row at position (its listeners bound). */
    static View row(AdapterView<?> list, int position) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getView(position, null, list);
    }

    /** The server's follow list holds userId following targetUserId. */
    static boolean follows(long userId, long targetUserId) {
        for (JsonElement e : Shop.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsLong() == userId && f.get("targetUserId").getAsLong() == targetUserId) {
                return true;
            }
        }
        return false;
    }

    static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Scrolls the list to its last row until it asks for no more pages. */
    static void scrollToEnd(AbsListView list) {
        for (int i = 0; i < 20 && list.getAdapter().getCount() > 0; i++) {
            int before = list.getAdapter().getCount();
            list.setSelection(before - 1 - ((android.widget.ListView) list).getFooterViewsCount());
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            StartSupport.waitForServer();
            if (list.getAdapter().getCount() == before) {
                return;
            }
        }
    }
}
