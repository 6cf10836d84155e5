/*
 * Gives a FragmentPagerAdapter its page count, fragments and titles by asking a PagerModelManager
 * each time.
 */
package la.meizhi.app.ui.widget.dragtoplayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over the fragments and titles of a PagerModelManager.
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {

    private final PagerModelManager mManager;

    public ModelPagerAdapter(FragmentManager fm, PagerModelManager manager) {
        super(fm);
        mManager = manager;
    }

    @Override
    public Fragment getItem(int position) {
        return mManager.getItem(position);
    }

    @Override
    public int getCount() {
        return mManager.getFragmentCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when the manager holds fewer titles than fragments.
        return mManager.getTitle(position);
    }
}
