// Stand-in for a helper missing from ultra-ptr 1.0.11, in.srain.cube.views.ptr.PtrListViewOnScrollListener: UIL's pause-on-scroll, pull-to-refresh only at the top of the list.
package in.srain.cube.views.ptr;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PtrListViewOnScrollListener extends PauseOnScrollListener {
    private final PtrFrameLayout mPtrFrame;

    public PtrListViewOnScrollListener(PtrFrameLayout ptrFrame, ImageLoader imageLoader, boolean pauseOnScroll,
                                       boolean pauseOnFling) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        mPtrFrame = ptrFrame;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        mPtrFrame.setEnabled(firstVisibleItem == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop()));
    }
}
