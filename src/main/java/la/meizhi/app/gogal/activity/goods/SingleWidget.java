/*
 * Hosts a one-page ViewPager of single-product fragments inside a vertical LinearLayout and sizes
 * the pager to the height of its page. MyPagerAdapter creates each SingleFragemnt with its
 * position as the single type. Whenever the pager instantiates a page, the adapter registers this
 * widget as that page's height listener, and the fragment calls setHeight after each load. The
 * pager is given an explicit height because it does not take one from its content.
 */
package la.meizhi.app.gogal.activity.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import la.meizhi.app.gogal.R;

/**
 * Single-product picks of the goods tab: a pager of SingleFragemnt pages, as tall as the page it
 * shows, since it sits in the tab's scroll view.
 */
public class SingleWidget extends LinearLayout implements SetViewPagerHeightListener {
    public ViewPager viewPager;
    public MyPagerAdapter myPagerAdapter;

    public SingleWidget(FragmentActivity context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_single, this);
        viewPager = (ViewPager) findViewById(R.id.single_viewpager);
        // Takes a FragmentActivity because the pages are support fragments managed by its fragment
        // manager.
        myPagerAdapter = new MyPagerAdapter(context.getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
    }

    @Override
    public void setHeight(int viewPagerId, int viewId) {
        // Both ids are looked up anywhere under this widget, so the grid inside the current page
        // is found without going through the adapter; if either view is not attached yet, the call
        // does nothing.
        View pager = findViewById(viewPagerId);
        View page = findViewById(viewId);
        if (pager == null || page == null) {
            return;
        }
        // Measuring with the widget's exact width and an unspecified height makes the grid report
        // the height of all its rows. For example, five rows of 200 px give 1000 px, which becomes
        // the pager's layout height.
        page.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        lp.height = page.getMeasuredHeight();
        pager.setLayoutParams(lp);
    }

    /** The pages by position, as the pager made them. */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private static final int PAGE_COUNT = 1;
        private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position doubles as the single type; with PAGE_COUNT at 1, only type 0 is
            // requested.
            SingleFragemnt fragment = new SingleFragemnt();
            Bundle args = new Bundle();
            args.putInt(SingleFragemnt.EXTRA_SINGLE_TYPE, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may return a fragment the FragmentManager already holds
            // without calling getItem, so the listener is set here to reach restored pages as
            // well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof SingleFragemnt) {
                ((SingleFragemnt) fragment).setHeightListener(SingleWidget.this);
            }
            // mFragments holds only the pages that are currently instantiated; destroyItem removes
            // them, so getFragment returns null for a page that is not alive.
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
