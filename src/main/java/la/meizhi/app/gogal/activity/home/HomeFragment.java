/*
 * Hosts tab child fragments in R.id.fw_container under the tags "main:tab:<index>" and switches
 * between them by hiding the outgoing child and showing or creating the target, all in one child
 * transaction. onCreateView opens INDEX_HOME, onChanged returns to it, and onTitleDBClick forwards
 * the double tap to the child under the current tag. mCurIndex is the shared state: it is -1 until
 * the first switch and then holds the last committed index. createFragment builds a fragment only
 * for INDEX_HOME.
 */
package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.utils.Log;

public class HomeFragment extends MultilayerBaseFragment implements OnTitleChangedListener {
    public static final String TAG = "HomeFragment";

    public static final int INDEX_HOME = 0;

    public static final int INDEX_ATTENTION = 1;
    private View root;

    /**
     * -1 means no tab is shown yet, so the first changeTab call always reaches doChangeTab and
     * skips the hide step.
     */
    private int mCurIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, null);
        // mCurIndex lives on the fragment instance, so if the view is re-created while home is
        // already current, this call does nothing.
        changeTab(INDEX_HOME);
        return root;
    }

    private void changeTab(int index) {
        Log.v(TAG, "changeTab from " + mCurIndex + " to " + index);
        // Reselecting the current tab would otherwise commit a needless transaction.
        if (index != mCurIndex) {
            doChangeTab(index);
        }
    }

    private void doChangeTab(int index) {
        changeSelectedStyle(index);
        changeTitleBar(index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The name is first built from the outgoing index so that tab gets hidden; with mCurIndex
        // at -1 the name "main:tab:-1" is never used.
        String name = "main:tab:" + mCurIndex;
        if (mCurIndex >= 0) {
            hideFragment(ft, name);
        }
        // For a negative index the name keeps the outgoing tag.
        if (index >= 0) {
            name = "main:tab:" + index;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
        // An existing attached child is reused: for INDEX_HOME it is shown if it is a HotFragment,
        // otherwise it is swapped for a fresh one under the same tag. Other indices fall through
        // the switch unchanged.
        if (null != fragment && fragment.isAdded()) {
            switch (index) {
                case INDEX_HOME:
                    if (fragment instanceof HotFragment) {
                        ft.show(fragment);
                    } else {
                        ft.remove(fragment);
                        fragment = createFragment(index);
                        ft.add(R.id.fw_container, fragment, name);
                    }
                    break;
            }
        } else {
            fragment = createFragment(index);
            ft.add(R.id.fw_container, fragment, name);
        }
        // 0 is FragmentTransaction.TRANSIT_NONE, so the switch is not animated.
        ft.setTransition(0);
        // This commits even after the host state has been saved; the change may then be lost on
        // restore.
        ft.commitAllowingStateLoss();
        // Updated only after the commit, so the next switch hides this tag.
        mCurIndex = index;
    }

    private void changeTitleBar(int index) {
        switch (index) {
            case INDEX_HOME: {
                return;
            }

            default: {
            }
        }
    }

    private Fragment createFragment(int tag) {
        Log.v(TAG, "create tag:" + tag);
        Fragment fragment = null;
        switch (tag) {
            case INDEX_HOME: {
                fragment = new HotFragment();
                break;
            }
        }

        return fragment;
    }

    private void changeSelectedStyle(int index) {
        switch (index) {
            case INDEX_HOME:
                break;
        }
    }

    private void hideFragments() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The loop covers tags 0 and 1 but skips 0, so only "main:tab:1" is hidden.
        for (int tag = 0; tag < 2; tag++) {
            if (tag != 0) {
                String name = "main:tab:" + tag;
                hideFragment(ft, name);
            }
        }
        ft.commitAllowingStateLoss();
        Log.v(TAG, "hideFragments");
    }

    private void hideFragment(FragmentTransaction ft, String name) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
        if (null != fragment) {
            ft.hide(fragment);
        }
    }

    private void removeFragment(FragmentTransaction ft, String name) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
        if (null != fragment) {
            ft.remove(fragment);
        }
    }

    private void clearAllFragments() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Removes tags 0, 1 and 2 in one transaction; removeFragment skips any tag with no
        // fragment.
        for (int tag = 0; tag < 3; tag++) {
            String name = "main:tab:" + tag;
            removeFragment(ft, name);
        }
        ft.commitAllowingStateLoss();
        Log.v(TAG, "clearAllFragments");
    }

    @Override
    public void onChanged() {
        if(mCurIndex != INDEX_HOME) {
            changeTab(INDEX_HOME);
        }
    }

    public int getCurrentIndex(){
        return mCurIndex;
    }

    /**
     * fragment 的双击事件
     */
    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        // The cast requires the current child to be a BaseFragment; no child under the tag means
        // the tap is not forwarded.
        BaseFragment bf = (BaseFragment) getChildFragmentManager().findFragmentByTag("main:tab:" + mCurIndex);
        if (null != bf) {
            bf.onTitleDBClick();
        }
    }
}
