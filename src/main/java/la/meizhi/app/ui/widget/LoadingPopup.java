package la.meizhi.app.ui.widget;

import android.app.Activity;
import android.view.View;

import la.meizhi.app.ui.common.LoadingWindow;

/**
 * LoadingWindow that shows a view of the caller's own.
 */
public class LoadingPopup extends LoadingWindow {

    public LoadingPopup(Activity activity) {
        super(activity);
    }

    public void showView(View view, int width, int height) {
        initWindow(view, width, height);
        setCanceledOnTouchOutside(false);
    }
}
