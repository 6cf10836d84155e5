// Stand-in for the gift animation package pl.droidsonroids.gif.enjoy.LPAnimationManager: shows each gift as a line of text for a while.
package pl.droidsonroids.gif.enjoy;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class LPAnimationManager {
    private static final long SHOW_MS = 3000;

    private static ViewGroup sContainer;

    /** A new room starts without a container. */
    public static void init(Context context) {
        sContainer = null;
    }

    public static void addGiftContainer(ViewGroup container) {
        sContainer = container;
    }

    public static void addAnimalMessage(AnimMessage msg) {
        final ViewGroup container = sContainer;
        if (container == null || msg == null)
            return;
        final TextView line = new TextView(container.getContext());
        line.setText(msg.userName + " 送出 " + msg.giftName + " x" + msg.giftNum);
        container.addView(line);
        line.postDelayed(new Runnable() {
            public void run() {
                container.removeView(line);
            }
        }, SHOW_MS);
    }
}
