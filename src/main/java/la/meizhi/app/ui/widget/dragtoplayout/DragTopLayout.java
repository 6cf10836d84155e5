package la.meizhi.app.ui.widget.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A top view over the content, stacked. Its touch mode tells whether the content is scrolled to
 * its top, so that a pull on the layout may start (see PullToRefreshTopLayout).
 */
public class DragTopLayout extends LinearLayout {

    private boolean mTouchMode = true;

    public DragTopLayout(Context context) {
        this(context, null);
    }

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTouchMode(Boolean touchMode) {
        mTouchMode = touchMode;
    }

    public boolean isTouchMode() {
        return mTouchMode;
    }
}
