package la.meizhi.app.gogal.activity.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.ActionBean;
import shopserver.Shop;

/** The user centre as a user reaches it: from the start, through the login gate, to the Me tab. */
final class UserCentreSupport {
    private UserCentreSupport() {
    }

    /** Starts the program (the server stand-in already started), taps the Me tab and logs in there with the phone user. */
    static MainActivity meTabAs(String phone) {
        StartSupport.saveHost("dev-api.example", 1);
        MainActivity main = StartSupport.startToMain();
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup().get();
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitForServer();
        shadowOf(main).receiveResult(gate.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StartSupport.waitForServer();
        return main;
    }

    /** The screen the activity started last, created and shown, with its first answers in. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        StartSupport.waitForServer();
        return started;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StartSupport.waitForServer();
    }

    /** The text of the last toast (the app's toasts carry it in their own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        TextView text = v == null ? null : (TextView) v.findViewById(R.id.tv_toast);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The count on a tile of the Me page, "" when it shows none. */
    static String badge(View root, int gridId, int tag) {
        RecyclerView grid = (RecyclerView) root.findViewById(gridId);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((ActionBean) tile.getTag()).tag == tag) {
                TextView num = (TextView) tile.findViewById(R.id.host_manage_num);
                return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
            }
        }
        throw new AssertionError("no tile " + tag);
    }

    private static void layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
    }

    /** Lays out a grid of the Me page and taps the tile with the tag. */
    static void tapTile(View root, int gridId, int tag) {
        RecyclerView grid = (RecyclerView) root.findViewById(gridId);
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((ActionBean) tile.getTag()).tag == tag) {
                tile.performClick();
                StartSupport.waitForServer();
                return;
            }
        }
        throw new AssertionError("no tile " + tag);
    }

    /** The dialog on top; its message and buttons by their ids. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Picks the row with the text in the action sheet on top. */
    static void pickAction(String text) {
        ListView list = (ListView) dialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            Object action = list.getItemAtPosition(i);
            if (text.equals(((la.meizhi.app.ui.common.ActionSheetWindow.SheetAction) action).getText())) {
                list.performItemClick(null, i, i);
                StartSupport.waitForServer();
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    /** Lays out an adapter view so that its rows exist, and returns the row of the item at position. */
    static View row(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(getMainLooper()).idle();
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getChildAt(position + headers - list.getFirstVisiblePosition());
    }

    /** The items of an adapter view, without its header and footer rows. */
    static int count(AdapterView<?> list) {
        android.widget.Adapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        return a.getCount();
    }

    static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    static JsonObject user(long id) {
        return Shop.userById(id);
    }

    static List<String> texts(Activity a) {
        return StartSupport.texts(a.getWindow().getDecorView());
    }
}
