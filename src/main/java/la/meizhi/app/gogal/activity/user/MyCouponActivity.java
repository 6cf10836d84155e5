/*
 * Shows two coupon tabs, titled from the available and past string resources, in a ViewPager
 * linked to a tab strip. Each page is a new MyCouponFragment whose "id" argument is the tab
 * position: 0 for the first title and 1 for the second.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

public class MyCouponActivity extends BaseActivity {
    private List<String> tabStrings;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setTitleText(R.string.user_my_coupon);
        tabStrings = Arrays.asList(getString(R.string.available), getString(R.string.past));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_coupon_list);
        viewPager = (ViewPager) findViewById(R.id.viewPager_coupon_list);
        // With only two pages, a limit of 5 keeps both fragments alive once they have been
        // created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStrings.get(position);
        }

        @Override
        public int getCount() {
            return tabStrings.size();
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is built on each call, and the tab position is its only argument.
            Bundle args = new Bundle();
            args.putInt("id", position);
            MyCouponFragment tabContentFragment = new MyCouponFragment();
            tabContentFragment.setArguments(args);
            return tabContentFragment;

        }
        /**
         * Treating every page as changed makes notifyDataSetChanged destroy each fragment and
         * rebuild it through getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            // 强制返回 POSITION_NONE
            return POSITION_NONE;
        }

    }

}
