/*
 * Result screen that shows four result pages in a ViewPager and keeps the pager and a RadioGroup
 * of tabs in step in both directions. The keyword and the selected page are kept in the static
 * fields keyWord and mCurrent, which other classes read directly. A new search from the bar stores
 * the new keyword and installs a fresh pager adapter, so the pages are built again for it and the
 * page that was selected is shown.
 */
package la.meizhi.app.gogal.activity.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.interfaces.OnSearchBarBackClickListener;
import la.meizhi.app.gogal.interfaces.OnSearchClickListener;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.search.SearchBar;

/**
 * 搜索内容结果界面
 */

public class SearchContentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, OnSearchBarBackClickListener, OnSearchClickListener {

    private SearchBar mBar;
    private RadioGroup mGroup;
    private ViewPager mViewPager;
    private SearchContentFragmentPagerAdapter adapter;
    /**
     * Index of the shown page, from 0 to 3. It is static, so it keeps its value across instances
     * of this screen.
     */
    public static int mCurrent = 0;
    /**
     * Static so that fragments and ResultProgramAdapter can read the current keyword without it
     * being passed to them. It is set from the intent and on each new search.
     */
    public static String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_content_new);
        mTitleView.setVisibility(View.GONE);
        // This must run before init, because setKeyword and the pages created by the adapter use
        // the keyword.
        keyWord = getIntent().getStringExtra(SearchActivity.KEY_WORD);
        init();
    }

    private void init() {
        mBar = (SearchBar) findViewById(R.id.search_bar);
        mBar.setBackClickListener(this);
        mBar.setOnSearchClickListener(this);
        mBar.setKeyword(keyWord);
        mGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mGroup.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_search_result);
        adapter = new SearchContentFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to its page: all is 0, star is 1, program is 2 and product is 3. An
        // unknown id leaves mCurrent unchanged.
        switch (checkedId) {
            case R.id.rb_all:
                if (mViewPager != null) {
                    mCurrent = 0;
                }
                break;
            case R.id.rb_star:
                if (mViewPager != null) {
                    mCurrent = 1;
                }
                break;
            case R.id.rb_program:
                if (mViewPager != null) {
                    mCurrent = 2;
                }
                break;
            case R.id.rb_product:
                if (mViewPager != null) {
                    mCurrent = 3;
                }
                break;
        }
        // Moving the pager triggers onPageSelected, which checks the same button again. That
        // button is already checked, so the round trip stops there.
        if (mViewPager != null)
            mViewPager.setCurrentItem(mCurrent);
    }

    /**
     * 设置当前选中按钮
     * @param current
     */
    public void setCurrentChecked(int current) {
        // The button is found by its child position, so current must match a button's index in the
        // group, from 0 to 3.
        mCurrent = current;
        mViewPager.setCurrentItem(current);
        ((RadioButton) mGroup.getChildAt(current)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe updates mCurrent and checks the matching tab, which calls onCheckedChanged in
        // turn.
        mCurrent = position;
        ((RadioButton) mGroup.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSearchClick(String keyword) {
        keyWord = keyword;
        // A new adapter replaces the old one so that the pages are created again for the new
        // keyword. mCurrent then restores the page that was selected.
        adapter = new SearchContentFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrent);
    }
}
