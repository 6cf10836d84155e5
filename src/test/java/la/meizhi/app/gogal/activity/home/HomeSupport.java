package la.meizhi.app.gogal.activity.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;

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

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
