package la.meizhi.app.gogal.activity.lvb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshListView;

/** The live area's tests: the program started to MainActivity, a live show opened as its list opens it. */
final class LiveSupport {
    private LiveSupport() {
    }

    /** The shop stand-in started and the program started to MainActivity; the start's screens forgotten. */
    static MainActivity main() {
        StartSupport.startServer();
        return start();
    }

    /** The program started to MainActivity on the server's data as it stands; the start's screens forgotten. */
    static MainActivity start() {
        // screens an earlier test left open (a replay's poll thread would keep running) close first
        for (Activity left : new ArrayList<Activity>(CONTROLLERS.keySet())) {
            try {
                closed(left);
            } catch (RuntimeException e) {
                System.err.println("closing " + left + ": " + e);
            }
        }
        CONTROLLERS.clear();
        // the small window's manager is kept statically: each test's app has its own
        ReflectionHelpers.setStaticField(MyWindowManager.class, "mWindowManager", null);
        return StartSupport.main();
    }

    /** The program at the Me tab, logged in there as the phone's user (password 123456). */
    static MainActivity meTabAs(String phone) {
        MainActivity main = main();
        StartSupport.meTab(main, phone);
        return main;
    }

    /** Taps the cover of the live show with the title in the home tab's live list (past the mobile data prompt). */
    static LvbGuestActivity watchFromHome(MainActivity main, String title) {
        return watchFromHome(main, title, LvbGuestActivity.class);
    }

    /** As watchFromHome, for the screen the list opens for the show (the host's own encoder live opens its host view). */
    static <T extends Activity> T watchFromHome(MainActivity main, String title, Class<T> screen) {
        main.changeTab(MainActivity.TAB_HOME);
        StartSupport.waitForServer();
        View page = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + MainActivity.TAB_HOME).getView();
        RecyclerView lives = (RecyclerView) page.findViewById(R.id.rv_live);
        lives.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lives.layout(0, 0, 1080, lives.getMeasuredHeight());
        for (int i = 0; i < lives.getChildCount(); i++) {
            View row = lives.getChildAt(i);
            if (StartSupport.texts(row).contains(title)) {
                row.findViewById(R.id.img_coverPic).performClick();
                StartSupport.waitForServer();
                Dialog prompt = StartSupport.prompt();
                if (prompt != null) {
                    prompt.findViewById(R.id.btn_right).performClick();
                    StartSupport.waitForServer();
                }
                return open(main, screen);
            }
        }
        throw new AssertionError("no live show " + title + " in " + StartSupport.texts(lives));
    }

    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
            new java.util.LinkedHashMap<Activity, org.robolectric.android.controller.ActivityController<?>>();

    /** Closes the screens the test opened, newest first, as leaving the app does (a live screen ends its show). */
    static void closeAll() {
        List<Activity> open = new ArrayList<Activity>(CONTROLLERS.keySet());
        for (int i = open.size() - 1; i >= 0; i--) {
            closed(open.get(i));
        }
    }

    /** The system's part once a screen has finished: it pauses, stops and is destroyed. */
    static void closed(Activity a) {
        CONTROLLERS.remove(a).pause().stop().destroy();
        settle();
    }

    /** Builds the screen the activity started last, with its first answers in (closed by closeAll). */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        return build(expected, StartSupport.started(from, expected));
    }

    /** Builds and shows the screen of the intent as the system does, with its first answers in (closed by closeAll). */
    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(c.get(), c);
        StartSupport.waitForServer();
        return c.get();
    }

    /** Runs the main looper until the app's own and its command threads are done (an IM send runs on the former). */
    static void settle() {
        ThreadPoolExecutor pool = AppImp.getApp().getThreadPoolExecutor();
        for (int i = 0; i < 3; i++) {
            while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
                Thread.yield();
            }
            StartSupport.waitForServer();
        }
    }

    /** Lets real time pass (the screens' java.util.Timers) while the main looper runs, until the window with the id shows. */
    static View waitForWindow(int id, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            try {
                return window(id);
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The anchor of the phone starts a live show from the Me tab: a title and the first category of
     * an e-commerce live; the host's screen once its count down is over and the push has begun.
     */
    static LvbHostActivity goLive(String phone, String title) {
        LvbHostActivity host = countingDown(phone, title);
        waitForWindow(R.id.popup_root, 10000);
        return host;
    }

    /** As goLive, the host's screen as it opens, while its count down runs. */
    static LvbHostActivity countingDown(String phone, String title) {
        MainActivity main = meTabAs(phone);
        StartSupport.tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 0);
        CLVBStartActivity start = open(main, CLVBStartActivity.class);
        ((EditText) start.findViewById(R.id.live_title)).setText(title);
        start.findViewById(R.id.tv_category).performClick();
        Intent pick = shadowOf(start).peekNextStartedActivityForResult().intent;
        CLVBSelectTagActivity tags = open(start, CLVBSelectTagActivity.class);
        ((android.widget.GridView) tags.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        tags.findViewById(R.id.title_btn_right).performClick();
        shadowOf(start).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        start.findViewById(R.id.btn_start_lvb).performClick();
        settle();
        return open(start, LvbHostActivity.class);
    }

    /** The shown window (a popup, a dialog) whose view holds the id. */
    static View window(int id) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = views.get(i).findViewById(id);
            if (found != null && views.get(i).isShown()) {
                return views.get(i);
            }
        }
        throw new AssertionError("no window with " + id);
    }

    /** The live room's overlay over the video. */
    static View overlay() {
        return window(R.id.popup_root);
    }

    /** The lines of the room's chat list. */
    static List<String> chat() {
        ListView list = ((PullToRefreshListView) overlay().findViewById(R.id.im_msg_items)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.findViewById(R.id.tv_chatcontent) != null) {
                lines.add(((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
            }
        }
        return lines;
    }

    /** Taps the name in the chat line with the text (its user's card opens). */
    static void tapName(String line) {
        ListView list = ((PullToRefreshListView) overlay().findViewById(R.id.im_msg_items)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chatcontent);
            if (line.equals(text.getText().toString())) {
                android.text.Spanned spanned = (android.text.Spanned) text.getText();
                spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
                settle();
                return;
            }
        }
        throw new AssertionError("no chat line " + line);
    }

    /** Another user's IM session on this machine (as the app logs in), which speaks in the live room's group. */
    static TIMManager otherUser(long userId) {
        TIMManager other = new TIMManager();
        other.init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier(String.valueOf(userId));
        other.login(1400003638, user, "sig-" + userId, null);
        return other;
    }

    /** A chat text (TextMsg type 0, or 1 a gift with its GiftInfo) from the user into the group, as the app sends it. */
    static void say(TIMManager from, String groupId, long userId, String name, String text, int type, GiftInfo gift) {
        TextMsg msg = new TextMsg(userId, "", name, text, 0, 0, 0, type, CmdParser.toJsonObject(gift));
        TIMTextElem elem = new TIMTextElem();
        elem.setText(CmdParser.toJsonString(msg));
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        from.getConversation(TIMConversationType.Group, groupId).sendMessage(m, null);
        settle();
    }

    /** A finger's tap on the view (down and up). */
    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
    }

    /** The name of the category at the position of the category step's grid. */
    static String tagName(android.widget.GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.name_tag)).getText().toString();
    }

    /** A custom notice (CustomerMsg of the type: 1 entered, 3 praise, 5 followed, ...) from the user into the group. */
    static void tell(TIMManager from, String groupId, long userId, String name, int type, Object data) {
        CustomerMsg msg = new CustomerMsg(userId, name, "", type, CmdParser.fromObject(data));
        com.tencent.TIMCustomElem elem = new com.tencent.TIMCustomElem();
        elem.setData(CmdParser.toJsonString(msg).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        from.getConversation(TIMConversationType.Group, groupId).sendMessage(m, null);
        settle();
    }

    /** Picks the action with the command in the action sheet on top (the pay sheet: 0 WeChat, 1 Alipay, 2 wallet). */
    static void sheet(int cmd) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ActionSheetWindow.SheetAction) list.getAdapter().getItem(i)).getCmd() == cmd) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no action " + cmd);
    }

    /** Types the wallet's pay password into the password dialog on top (it pays at the sixth digit). */
    static void payPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_pay_password)).setText(password);
        settle();
    }

    /** The item views of a RecyclerView in a window, laid out. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Closes the host's order dialog three times (each close asks for the bean total at once) and checks that one
     * next ask (49) waits; then closes the screen while an answer is on its way and checks that none waits.
     */
    static void beanTotalPollIsOneAndEndsWith(Activity host) {
        android.os.Handler handler = ReflectionHelpers.getField(host, "mHandler");
        for (int i = 0; i < 3; i++) {
            orderDialogClosed();
            settle();
        }
        assertEquals(1, pending(handler, 49));
        orderDialogClosed();
        closed(host);
        assertEquals(0, pending(handler, 49));
    }

    /** How many messages with the code wait in the main looper's queue for the handler. */
    private static int pending(android.os.Handler handler, int what) {
        android.os.MessageQueue queue = getMainLooper().getQueue();
        int n = 0;
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() == handler && m.what == what) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The order dialog opened from the live room's overlay and closed again, the looper run for its close. */
    private static void orderDialogClosed() {
        overlay().findViewById(R.id.lvb_order).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        settle();
    }
}
