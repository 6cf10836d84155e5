package la.meizhi.app.gogal.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The result tabs in the order of the radio buttons: all, stars, programs, products. Each new
 * adapter makes new pages, so a new search loads afresh.
 */
public class SearchContentFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public SearchContentFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new StarResultFragment();
            case 2:
                return new ProgramResultFragment();
            case 3:
                return new ProductResultFragment();
            default:
                return new AllResultFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
