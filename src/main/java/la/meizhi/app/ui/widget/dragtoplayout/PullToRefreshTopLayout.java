package la.meizhi.app.ui.widget.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;

import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;

/**
 * Pull to refresh around a DragTopLayout: a pull may start while its content is at its top.
 */
public class PullToRefreshTopLayout extends PullToRefreshBase<DragTopLayout> {

    public PullToRefreshTopLayout(Context context) {
        super(context);
    }

    public PullToRefreshTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DragTopLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new DragTopLayout(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().isTouchMode();
    }
}
