package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import la.meizhi.app.ui.BaseFragment;

/**
 * A page that may sit in a pager inside another page: onFirstUserVisible comes once, when its
 * view is ready and the user first sees it, so each page loads its data only when shown.
 */
public abstract class MultilayerBaseFragment extends BaseFragment {
    private boolean mViewReady = false;
    private boolean mFirstVisibleDone = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewReady = true;
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        super.onDestroyView();
    }

    private void checkFirstVisible() {
        if (mViewReady && !mFirstVisibleDone && getUserVisibleHint()) {
            mFirstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    /**
     * Called once, the first time the page is shown to the user.
     */
    public void onFirstUserVisible() {
    }
}
