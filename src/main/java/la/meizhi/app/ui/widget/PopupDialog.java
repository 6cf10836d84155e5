package la.meizhi.app.ui.widget;

import android.app.Activity;
import android.view.View;

/**
 * Float window holding a view of the caller's own, closed by a touch outside.
 */
public class PopupDialog extends DialogFloatWindow {

    public PopupDialog(Activity activity) {
        super(activity);
    }

    public void showView(View view, int width, int height) {
        initWindow(view, width, height);
    }
}
