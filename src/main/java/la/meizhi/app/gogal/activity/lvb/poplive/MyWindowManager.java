/*
 * Adds and removes at most one live mini window and one replay mini window through a cached
 * WindowManager. Both create methods share one LayoutParams object built on first use, so the
 * first window created fixes its size, type and flags, and later windows reuse its last dragged
 * position. A create call does nothing while its window exists. A remove call destroys the view,
 * removes it and clears the static reference, and that reference is all the showing checks read. A
 * separate helper reports used memory as a percentage.
 */
package la.meizhi.app.gogal.activity.lvb.poplive;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import la.meizhi.app.gogal.entity.ProgramInfo;

/**
 * 小悬浮窗 管理
 */

public class MyWindowManager {

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallWindow;
    private static FloatLvbReSmallView smallReWindow;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams smallWindowParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;

    /**
     * 用于获取手机可用内存
     */
    private static ActivityManager mActivityManager;

    /**
     * 创建一个直播小悬浮窗。初始位置为屏幕的右上角。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void createSmallWindow(Context context, ProgramInfo info) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The view is built before the params because its constructor sets
        // FloatWindowSmallView.viewWidth and viewHeight, which are copied into the params.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context, info);
            // The params object is created once and shared with the replay window. Size, type and
            // flags therefore come from whichever window is created first, and a later window
            // opens where the last one was dragged.
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                // TYPE_TOAST above API 18, TYPE_PHONE otherwise. FloatWindowSmallView.setParams
                // replaces this type for the live window.
                smallWindowParams.type = Build.VERSION.SDK_INT > 18 ? LayoutParams.TYPE_TOAST
                        : LayoutParams.TYPE_PHONE;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                // The window takes no key focus, and touches outside it go to the windows behind.
                smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                // Starts at x equal to the screen width and y = 0, the top-right corner.
                smallWindowParams.x = screenWidth;
                smallWindowParams.y = 0;
            }
            smallWindow.setParams(smallWindowParams);
            // setParams runs before addView, so the view already holds the params it updates while
            // dragged.
            windowManager.addView(smallWindow, smallWindowParams);
        }
    }

    /**
     * 创建一个回看小悬浮窗。初始位置为屏幕的右上角。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void createLvbReSmallWindow(Context context, ProgramInfo info,
                                              int intentPosition) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (smallReWindow == null) {
            smallReWindow = new FloatLvbReSmallView(context, info,
                    intentPosition);
            smallReWindow.setClickable(true);
            smallReWindow.setFocusable(true);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                smallWindowParams.type = Build.VERSION.SDK_INT > 18 ? LayoutParams.TYPE_TOAST
                        : LayoutParams.TYPE_PHONE;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatLvbReSmallView.viewWidth;
                smallWindowParams.height = FloatLvbReSmallView.viewHeight;
                smallWindowParams.x = screenWidth;
                smallWindowParams.y = 0;
            }
            smallReWindow.setParams(smallWindowParams);
            windowManager.addView(smallReWindow, smallWindowParams);


            smallReWindow.setEnabled(true);
            smallReWindow.setClickable(true);
            smallReWindow.setFocusable(true);
        }
    }

    /**
     * 将直播小悬浮窗从屏幕上移除。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            // destroy stops playback and unregisters the purchase receiver before the view leaves
            // the screen. Clearing the reference then makes isWindowShowing false and lets
            // createSmallWindow build a new window.
            if (smallWindow != null) smallWindow.destroy();
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 将回看小悬浮窗从屏幕上移除。
     *
     * @param context 必须为应用程序的Context.
     */
    public static void removeReSmallWindow(Context context) {
        if (smallReWindow != null) {
            // Same order as removeSmallWindow: destroy, remove from the window manager, then clear
            // the reference.
            if (smallReWindow != null) smallReWindow.destroy();
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallReWindow);
            smallReWindow = null;
        }
    }

    /**
     * 目前不做任何处理。
     *
     * @param context 可传入应用程序上下文。
     */
    public static void updateUsedPercent(Context context) {
        if (smallWindow != null) {
        }
    }

    /**
     * 是否有直播小悬浮窗显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        return smallWindow != null;
    }

    /**
     * 是否有回看小悬浮窗显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowReShowing() {
        return smallReWindow != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed in and reused for every later call, whatever
        // context that call passes.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     *
     * @param context 可传入应用程序上下文。
     * @return ActivityManager的实例，用于获取手机可用内存。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    /**
     * 计算已使用内存的百分比，并返回。
     *
     * @param context 可传入应用程序上下文。
     * @return 已使用内存的百分比，以字符串形式返回。
     */
    public static String getUsedPercentValue(Context context) {
        String dir = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(dir);
            BufferedReader br = new BufferedReader(fr, 2048);
            // Reads only the first line of /proc/meminfo, which must contain MemTotal:. All
            // non-digits are then stripped, leaving the total in kB.
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine
                    .indexOf("MemTotal:"));
            br.close();
            long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
                    "\\D+", ""));
            // availMem is in bytes, so dividing by 1024 puts both values in kB. For example,
            // 4000000 kB total and 1000000000 bytes free give 976562 kB; (4000000 - 976562) /
            // 4000000 * 100 = 75.6, cast to 75 and returned as "75%".
            long availableSize = getAvailableMemory(context) / 1024;
            int percent = (int) ((totalMemorySize - availableSize)
                    / (float) totalMemorySize * 100);
            return percent + "%";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read failure returns this fixed label instead of a percentage.
        return "悬浮窗";
    }

    /**
     * 获取当前可用内存，返回数据以字节为单位。
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }

}
