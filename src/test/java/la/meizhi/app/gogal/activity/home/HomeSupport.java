package la.meizhi.app.gogal.activity.home;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.items;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;

/** The home area's tests: the program started to MainActivity, a tab's page, the screens it opens. */
final class HomeSupport {
    private HomeSupport() {
    }

    /** The shop stand-in started and the program started to MainActivity (first tab shown); the start's screens forgotten. */
    static MainActivity main() {
        StartSupport.startServer();
        return StartSupport.main();
    }

    /** As main(), with the user of the phone logged in before (password 123456). */
    static MainActivity mainAs(String phone) {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        AccountSupport.logIn(phone, AccountSupport.PASSWORD);
        return StartSupport.main();
    }

    /** The page of MainActivity's tab, after a tap on the tab. */
    static Fragment tab(MainActivity main, int index) {
        main.changeTab(index);
        StartSupport.waitForServer();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + index);
        assertNotNull(page);
        return page;
    }

    /** The list's own rows (without its header and footer rows). */
    static List<Object> rows(AdapterView<?> list) {
        Adapter a = items(list);
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add(a.getItem(i));
        }
        return rows;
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
