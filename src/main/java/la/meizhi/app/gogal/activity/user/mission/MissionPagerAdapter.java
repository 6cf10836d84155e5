/*
 * Supplies a ViewPager with one MissionListFragment per tab title, passing each fragment its tab
 * index and the adapter-wide fragment type through its argument Bundle, so pages differ only by
 * position.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MissionPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Bundle keys under which getItem stores the page index and the fragment type for the created
     * fragment.
     */
    public static final String BUNDLE_POSITION = "position";
    public static final String BUNDLE_TYPE = "fragmentType";

    /**
     * 发布的任务
     */
    public static final int TYPE_FRAGMENT_ISSUE = 0;

    /**
     * 领取中的任务
     */
    public static final int TYPE_FRAGMENT_ACCEPT = 1;

    private List<String> tabStrings;
    /**
     * Expected to be TYPE_FRAGMENT_ISSUE or TYPE_FRAGMENT_ACCEPT; the same value is written into
     * every page's arguments.
     */
    private int fragmentType;

    public MissionPagerAdapter(FragmentManager fm, List<String> tabStrings, int fragmentType) {
        super(fm);
        this.tabStrings = tabStrings;
        this.fragmentType = fragmentType;
    }

    /**
     * tabStrings stays null here, so getCount and getPageTitle depend on the three-argument
     * constructor.
     */
    public MissionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabStrings.get(position);
    }

    @Override
    public int getCount() {
        // One page per tab title, e.g. two titles give two pages.
        return tabStrings.size();
    }

    @Override
    public Fragment getItem(int position) {

        final MissionListFragment fragment = new MissionListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_POSITION, position);
        bundle.putInt(BUNDLE_TYPE, fragmentType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and recreate every page on
        // notifyDataSetChanged instead of keeping existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


}
