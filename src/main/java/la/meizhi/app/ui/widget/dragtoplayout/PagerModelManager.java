/*
 * Holds fragments and their titles in two lists matched by index.
 */
package la.meizhi.app.ui.widget.dragtoplayout;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ModelPagerAdapter: fragments with their titles.
 */
public class PagerModelManager {

    private final List<Fragment> mFragments = new ArrayList<Fragment>();
    private final List<String> mTitles = new ArrayList<String>();

    /**
     * Adds to both lists; repeated calls append, so titles stay matched only if each call brings
     * as many titles as fragments.
     */
    public void addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
        mFragments.addAll(fragments);
        mTitles.addAll(titles);
    }

    public Fragment getItem(int position) {
        // Out of range positions throw, as the list does.
        return mFragments.get(position);
    }

    public int getFragmentCount() {
        return mFragments.size();
    }

    public String getTitle(int position) {
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
