/*
 * Builds and shows a fixed-size floating overlay holding one bitmap at given screen coordinates,
 * and sends taps to a listener. show creates the LayoutParams, inflates the item layout, and wraps
 * it in a FloatingWindowLayout that shares the same WindowManager and params so drags can move it.
 * It then adds the overlay. removeView detaches it and clears both references, and isShowing tests
 * exactly that state. T must be a Bitmap at runtime, because show casts to it.
 */
package la.meizhi.app.gogal.activity.user.activities;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabetec.util.DisplayUtil;

import la.meizhi.app.gogal.R;

public class FloatingWindowWidget<T> {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatingWindowLayout windowLayout;

    private int from;

    public FloatingWindowWidget(Context context){
        this.context = context;
    }

    public void show(T t, int x, int y, FloatingWindowLayout.OnFloatingWindowListener listener) {
        // The application context's window service is used, so the overlay is not tied to one
        // activity's window.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Service.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable, so key input stays with whatever lies beneath the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With left-top gravity, x and y are offsets from the screen's top-left corner, matching
        // the raw coordinates FloatingWindowLayout writes during a drag.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;


        layoutParams.width = DisplayUtil.dip2px(context, 94);
        layoutParams.height = DisplayUtil.dip2px(context, 94);

        layoutParams.x = x;
        layoutParams.y = y;

        View view = View.inflate(context, R.layout.layout_activities_user, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.activities_user_image);
        imageView.setImageBitmap((Bitmap) t);

        windowLayout = new FloatingWindowLayout(context, windowManager, layoutParams);
        windowLayout.setView(view);
        windowLayout.setOnFloatingWindowListener(listener);

        if (windowManager != null){
            windowManager.addView(windowLayout, layoutParams);
        }
    }

    /**
     * True from a successful show until removeView runs.
     */
    public boolean isShowing() {
        return windowManager != null;
    }

    public void removeView() {
        // Clearing both references after removal makes a repeated call do nothing.
        if (windowManager != null && windowLayout != null){
            windowManager.removeView(windowLayout);
            windowManager = null;
            windowLayout = null;
        }
    }
}
