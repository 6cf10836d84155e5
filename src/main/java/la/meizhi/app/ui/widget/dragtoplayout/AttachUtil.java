package la.meizhi.app.ui.widget.dragtoplayout;

import android.widget.AbsListView;

/**
 * Whether a list is scrolled to its very top.
 */
public class AttachUtil {

    public static boolean isAdapterViewAttach(AbsListView listView) {
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }
}
