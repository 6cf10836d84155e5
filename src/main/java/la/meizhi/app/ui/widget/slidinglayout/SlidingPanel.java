package la.meizhi.app.ui.widget.slidinglayout;

import android.content.Context;
import android.view.ViewGroup;

/**
 * SlidingUpView in a parent view, under the names the live screen uses.
 */
public class SlidingPanel extends SlidingUpView {

    public SlidingPanel(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public void setContent(SlidingWidget widget) {
        addWidget(widget);
    }

    public void hide() {
        dismiss();
    }

    public void setSlidingListener(OnSlidingListenenr listener) {
        setListener(listener);
    }
}
