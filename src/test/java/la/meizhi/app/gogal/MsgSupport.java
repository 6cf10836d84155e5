package la.meizhi.app.gogal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.ActionBean;

/** The start as the messages, search, seckill, putaway, web and share tests take it. */
public final class MsgSupport {
    private MsgSupport() {
    }

    /** From the launcher, with the dev server picked, to MainActivity. */
    public static MainActivity main() {
        StartSupport.saveHost("dev-api.example", 1);
        return StartSupport.startToMain();
    }

    /** From the launcher to MainActivity, then the Me tab with its login gate passed as the phone's user. */
    public static MainActivity meTabAs(String phone) {
        MainActivity main = main();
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
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        StartSupport.waitForServer();
        return started;
    }

    /** Lays out a grid of the Me page and taps the tile with the tag. */
    public static void tapTile(View root, int gridId, int tag) {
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

    /** Lays out the view (a list) as a screen 1080 wide shows it, so that its rows exist. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        shadowOf(getMainLooper()).idle();
    }

    /** Types into the field as a user does: the field has the focus (Robolectric keeps the activity's own). */
    public static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StartSupport.waitForServer();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the latest toast, the app's own toast views (tv_toast, toast_msg) included. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) {
            for (int id : new int[]{R.id.tv_toast, R.id.toast_msg}) {
                if (t.getView().findViewById(id) != null) return text(t.getView(), id);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small PNG in the app's cache, as a photo on the device. */
    public static String picture(String name) throws java.io.IOException {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Runs the main looper and the command threads until the condition holds (uploads answer on their own threads). */
    public static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            StartSupport.waitForServer();
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
    }

    /** The screen asked for a result answers: the activity gets it. */
    public static void answer(Activity a, ShadowActivity.IntentForResult asked, int code, Intent data) {
        shadowOf(a).receiveResult(asked.intent, code, data);
        StartSupport.waitForServer();
    }

    /** Clicks the view under root that shows the text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text);
        v.performClick();
        StartSupport.waitForServer();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** Picks the row with the text in the action sheet on top. */
    public static void pickAction(String text) {
        android.widget.ListView list = (android.widget.ListView) dialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(((la.meizhi.app.ui.common.ActionSheetWindow.SheetAction) list.getItemAtPosition(i)).getText())) {
                list.performItemClick(null, i, i);
                StartSupport.waitForServer();
                return;
            }
        }
        throw new AssertionError("no action " + text);
    }

    /** Lily opens Anna Shop's page from the users she follows, as F2 reaches it. */
    public static la.meizhi.app.gogal.activity.user.PersonalPageActivity annasPage() {
        MainActivity main = meTabAs("13800000001");
        main.findViewById(R.id.personal_nromal_focus_layout).performClick();
        Activity follows = next(main, la.meizhi.app.gogal.activity.user.ConcernAndFansActivity.class);
        android.widget.ListView list = (android.widget.ListView) follows.findViewById(R.id.concern_and_fans_listview);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.concern_and_fans_list_name);
            if (name != null && "Anna Shop".equals(((TextView) name).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.concern_and_fans_list_img).performClick();
            }
        }
        return next(follows, la.meizhi.app.gogal.activity.user.PersonalPageActivity.class);
    }

    /** The device's photos: a media store holding these pictures (the device's own, not the app's). */
    public static void photos(String... names) throws java.io.IOException {
        final java.util.List<String> paths = new java.util.ArrayList<String>();
        for (String name : names) paths.add(picture(name));
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                for (int i = 0; i < paths.size(); i++) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        String col = projection[k];
                        row[k] = col.equals("_data") ? paths.get(i) : col.equals("_size") ? new java.io.File(paths.get(i)).length()
                                : col.equals("bucket_display_name") ? "Camera" : (Object) (long) (i + 1);
                    }
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/png";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
    }

    /** A screen asked for with a result, created and shown. */
    public static <T extends Activity> T open(ShadowActivity.IntentForResult asked, Class<T> type) {
        T a = Robolectric.buildActivity(type, asked.intent).setup().get();
        StartSupport.waitForServer();
        return a;
    }

    /**
     * Picks the first count photos through the app's album (ImageAlbumActivity, which opens
     * PickImageActivity on all photos); the album's answer goes back to from.
     */
    public static void pickPhotos(Activity from, int count) throws InterruptedException {
        ShadowActivity.IntentForResult albumAsk = shadowOf(from).getNextStartedActivityForResult();
        Activity album = open(albumAsk, la.meizhi.app.ui.pick.ImageAlbumActivity.class);
        ShadowActivity.IntentForResult pickAsk = shadowOf(album).getNextStartedActivityForResult();
        final Activity pick = open(pickAsk, la.meizhi.app.ui.pick.PickImageActivity.class);
        final android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.gridView);
        waitUntil(() -> grid.getCount() > 0);
        layOut(grid);
        for (int i = 0; i < count; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        click(pick, R.id.container_ok);
        answer(album, pickAsk, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        answer(from, albumAsk, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }
}
