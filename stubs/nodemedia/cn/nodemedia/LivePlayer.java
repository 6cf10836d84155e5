// Stand-in for NodeMedia client cn.nodemedia.LivePlayer: live play is a renderer, not rebuilt; it reports its events and draws nothing.
package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/** Events, on the main thread: 1000 connecting, 1001 connected, 1002 failed, 1102 buffer full (playing), 1004 stopped. */
public class LivePlayer {
    private static LivePlayerDelegate sDelegate;
    private static String sUrl;

    public static void init(Context context) {
    }

    public static void setDelegate(LivePlayerDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setUIVIew(SurfaceView view) {
    }

    public static void setBufferTime(int ms) {
    }

    public static int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            event(1002, "no play url");
            return -1;
        }
        sUrl = url;
        event(1000, url);
        event(1001, url);
        event(1102, url);
        return 0;
    }

    public static int stopPlay() {
        if (sUrl != null) {
            event(1004, sUrl);
            sUrl = null;
        }
        return 0;
    }

    private static void event(final int event, final String msg) {
        final LivePlayerDelegate d = sDelegate;
        if (d != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    d.onEventCallback(event, msg);
                }
            });
    }
}
