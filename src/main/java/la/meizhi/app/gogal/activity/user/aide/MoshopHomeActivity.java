/*
 * Home screen for browsing products by category. It has a search bar and a PagerSlidingTabStrip
 * bound to a ViewPager, with one MoshopHomeFragment page per category title. initView makes the
 * search bar's back button finish the screen and makes a search open MoshopSearchActivity with the
 * typed keyword under the extra "keyword". bindData builds the pager adapter from getTitles and
 * links the tab strip to the pager. onResume clears the search field each time the screen is shown
 * again.
 */
package la.meizhi.app.gogal.activity.user.aide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.live.LiveHomeFragment;
import la.meizhi.app.gogal.interfaces.OnSearchBarBackClickListener;
import la.meizhi.app.gogal.interfaces.OnSearchClickListener;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.ui.widget.search.SearchBar;

public class MoshopHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private SearchBar mMoshopSearchBar;
    private PagerSlidingTabStrip mMoshopHomeTab;
    private ViewPager mMoshopHomeViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moshop_home);
        hideTitleView();
        initView();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on every resume means coming back from the search screen shows an empty search
        // field.
        mMoshopSearchBar.setKeyword("");
    }

    private void initView() {
        mMoshopSearchBar = (SearchBar) findViewById(R.id.moshop_search_bar);
        mMoshopHomeTab = (PagerSlidingTabStrip) findViewById(R.id.moshop_home_tab);
        mMoshopHomeTab.setAllCaps(true);
        mMoshopHomeTab.setShouldExpand(false);
        mMoshopHomeViewpager = (ViewPager) findViewById(R.id.moshop_home_viewpager);

        mMoshopSearchBar.setHintText("请输入商品的关键字");
        mMoshopSearchBar.setBackClickListener(new OnSearchBarBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        mMoshopSearchBar.setOnSearchClickListener(new OnSearchClickListener() {
            @Override
            public void onSearchClick(String keyword) {
                Intent intent = new Intent(MoshopHomeActivity.this, MoshopSearchActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        });
    }

    /**
     * Keys run 0 to 10 without gaps, 11 entries, because the adapter uses the page position as the
     * key and getCount as the page count. A gap would make some positions look up null titles and
     * arguments.
     */
    private Map<Integer, String> getTitles() {
        Map<Integer, String> tabs = new HashMap<>();
        tabs.put(0, "精品");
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
        return tabs;
    }

    private void bindData() {
        // Keeps one page on each side of the current one alive.
        mMoshopHomeViewpager.setOffscreenPageLimit(1);
        MoshopHomePagerAdapter mPagerAdapter = new MoshopHomePagerAdapter(getSupportFragmentManager(), getTitles());
        mMoshopHomeViewpager.setAdapter(mPagerAdapter);
        mMoshopHomeTab.setViewPager(mMoshopHomeViewpager);
        mMoshopHomeViewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mMoshopHomeTab.setScrollOffset(-50);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem is
     * called only when the fragment for a position does not exist yet.
     */
    class MoshopHomePagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, String> tagList;
        public MoshopHomePagerAdapter(FragmentManager fm, Map<Integer, String> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        @Override
        public Fragment getItem(int position) {
            int key = position;
            String value = tagList.get(position);
            Fragment fragment = new MoshopHomeFragment();
            Bundle bundle = new Bundle();
            // The argument keys are LiveHomeFragment's Class.toString() with "key" or "value"
            // appended, for example "class
            // la.meizhi.app.gogal.activity.home.live.LiveHomeFragmentkey". The receiving fragment
            // must build the same strings to read them.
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
        public CharSequence getPageTitle(int position) {
            return tagList.get(position);
        }
    }
}
