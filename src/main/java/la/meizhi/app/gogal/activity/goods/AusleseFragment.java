/*
 * Tabbed product channel screen: a PagerSlidingTabStrip over a ViewPager with twelve category
 * titles, where each page is a MoshopHomeFragment. onCreateView inflates the layout, finds the
 * views and then binds the adapter, so bindData depends on initView having run first. Page
 * arguments carry the tab index and title under keys built from LiveHomeFragment's class string.
 */
package la.meizhi.app.gogal.activity.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.home.live.LiveHomeFragment;
import la.meizhi.app.gogal.activity.user.aide.MoshopHomeFragment;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

/**
 * Auslese频道首页
 */
public class AusleseFragment extends MultilayerBaseFragment implements ViewPager.OnPageChangeListener{

    private PagerSlidingTabStrip mMoshopAusleseTab;
    private ViewPager mMoshopAusleseViewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_auslese, null, false);
        initView(view);
        bindData();
        return view;
    }

    private void initView(View view){
        mMoshopAusleseTab = (PagerSlidingTabStrip) view.findViewById(R.id.moshop_auslese_tab);
        mMoshopAusleseViewpager = (ViewPager) view.findViewById(R.id.moshop_auslese_viewpager);
        mMoshopAusleseTab.setAllCaps(true);
        mMoshopAusleseTab.setShouldExpand(false);
    }


    /**
     * Keys must run contiguously from 0, because the adapter counts pages by map size and looks
     * titles up by position; a gap would yield a null title and argument.
     */
    private Map<Integer, String> getTitles(){
        Map<Integer, String> tabs = new HashMap<>();
        tabs.put(0, "全部");
        tabs.put(1, "女装");
        tabs.put(2, "男装");
        tabs.put(3, "家居家装");
        tabs.put(4, "数码家电");
        tabs.put(5, "饰品");
        tabs.put(6, "内衣服饰");
        tabs.put(7, "运动户外");
        tabs.put(8, "鞋包配饰");
        tabs.put(9, "母婴用品");
        tabs.put(10, "美妆个护");
        tabs.put(11, "精品");
        return tabs;
    }

    private void bindData(){
        // Keeps one page on each side of the current one alive besides the current page.
        mMoshopAusleseViewpager.setOffscreenPageLimit(1);
        // Pages are added through the child fragment manager, so they belong to this fragment
        // rather than to its activity.
        MoshopHomePagerAdapter mPagerAdapter = new MoshopHomePagerAdapter(getChildFragmentManager(), getTitles());
        mMoshopAusleseViewpager.setAdapter(mPagerAdapter);
        // The strip is bound after the adapter is set so that it can read the page count and
        // titles.
        mMoshopAusleseTab.setViewPager(mMoshopAusleseViewpager);
        mMoshopAusleseViewpager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Applies a -50 scroll offset each time a page is selected, which shifts where the strip
        // scrolls the selected tab.
        mMoshopAusleseTab.setScrollOffset(-50);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MoshopHomePagerAdapter extends FragmentPagerAdapter{
        private Map<Integer, String> tagList;

        public MoshopHomePagerAdapter(FragmentManager fm, Map<Integer, String> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        @Override
        public Fragment getItem(int position) {
            // The integer key is just the page position, for example position 2 gives key 2 and
            // the title stored under 2.
            int key = position;
            String value = tagList.get(position);
            Fragment fragment = new MoshopHomeFragment();

            Bundle bundle = new Bundle();
            // Argument keys are LiveHomeFragment.class.toString() plus "key" or "value", that is
            // "class " followed by that class's full name; the receiving fragment must build the
            // same strings to read them.
            bundle.putInt(LiveHomeFragment.class.toString() + "key", key);
            bundle.putString(LiveHomeFragment.class.toString() + "value", value);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position){
            return tagList.get(position);
        }
    }

}
