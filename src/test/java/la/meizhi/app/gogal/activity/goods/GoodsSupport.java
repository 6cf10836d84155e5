package la.meizhi.app.gogal.activity.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.entity.ProductInfo;

/** The mall, cart and order screens as a user reaches them, for the goods and order tests. */
public final class GoodsSupport {
    public static final String BUYER = "13800000001";
    public static final String SELLER = "13800000002";

    private GoodsSupport() {
    }

    /** The server stand-in, a saved host and the program started to MainActivity. */
    public static MainActivity start() {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        return StartSupport.startToMain();
    }

    /** The mall tab, switched by its title to the goods page; the page's view. */
    public static View goodsPage(MainActivity main) {
        main.changeTab(3);
        StartSupport.waitForServer();
        click(main.findViewById(R.id.rb_title_right));
        android.support.v4.app.Fragment mall = main.getSupportFragmentManager().findFragmentByTag("main:tab:3");
        return mall.getChildFragmentManager().findFragmentByTag("mall_fragment_1").getView();
    }

    /** The product page of a single pick on the goods page, opened by a tap on it. */
    public static ProductDetailsPageActivity openProduct(MainActivity main, String title) {
        android.widget.GridView singles = (android.widget.GridView) goodsPage(main).findViewById(R.id.single_gridview);
        for (int i = 0; i < singles.getCount(); i++) {
            if (title.equals(((ProductInfo) singles.getItemAtPosition(i)).title)) {
                singles.performItemClick(null, i, i);
                return next(main);
            }
        }
        throw new AssertionError("no single pick " + title);
    }

    /** The content of the popup window shown last (cart and coupon windows). */
    public static View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the me tab and logs in at its gate as the phone's user; the me page's view. */
    public static View meTab(MainActivity main, String phone) {
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        click(login.findViewById(R.id.btn_login));
        shadowOf(main).receiveResult(gate.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        StartSupport.waitForServer();
        return main.getWindow().getDecorView();
    }

    /** Lays out a tile grid of the me page and taps the tile with the tag. */
    public static void tapTile(View root, int gridId, int tag) {
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) root.findViewById(gridId);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((la.meizhi.app.gogal.entity.ActionBean) grid.getChildAt(i).getTag()).tag == tag) {
                click(grid.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tile " + tag);
    }

    /** The order list a me page's order tile opens (tag 0-3 a status tab, 4 all). */
    public static la.meizhi.app.gogal.activity.order.OrderListActivity orders(MainActivity main, String phone, int tag) {
        tapTile(meTab(main, phone), R.id.user_manage_order, tag);
        return next(main);
    }

    /** The list of the order list's tab on show. */
    public static android.widget.ListView shownList(la.meizhi.app.gogal.activity.order.OrderListActivity orders) {
        int page = ((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewPager_order_list)).getCurrentItem();
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("id") == page) {
                return (android.widget.ListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** A row of the list as its adapter makes it (its buttons bound to the row's item). */
    public static View row(android.widget.AdapterView<?> list, int position) {
        return items(list).getView(position, null, list);
    }

    /** Logs in through LoginActivity as the me tab opens it. */
    public static void logIn(String phone) {
        Intent intent = new Intent().setClassName("la.meizhi.app.gogal", LoginActivity.class.getName())
                .putExtra(LoginActivity.INTENT_EXTRA_FROM, LoginActivity.INTENT_EXTRA_FROM_ME);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.login_account)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitForServer();
        if (!login.isFinishing()) {
            throw new AssertionError("not logged in: " + toast());
        }
    }

    /** Builds the activity that from started last, and lets its first answers in. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started from " + from);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            StartSupport.waitForServer();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The simple class name of the activity from started last (it stays queued). */
    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The text of the screen's text view. */
    public static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The adapter under a list's headers and footers. */
    public static android.widget.ListAdapter items(android.widget.AdapterView<?> list) {
        android.widget.Adapter a = list.getAdapter();
        return (android.widget.ListAdapter) (a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The text of a dialog's row (a pay sheet's row by position). */
    public static String textOf(Dialog dialog, int row) {
        android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.listview);
        View view = items(list).getView(row, null, list);
        return ((TextView) view.findViewById(R.id.tv_action)).getText().toString();
    }

    /** Taps the view and lets the answers it asked for in. */
    public static void click(View view) {
        view.performClick();
        StartSupport.waitForServer();
    }

    /** The text of the last toast (the app's own toast view, or a plain one). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(R.id.tv_toast);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog (pay sheets, password and confirm windows). */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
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
}
