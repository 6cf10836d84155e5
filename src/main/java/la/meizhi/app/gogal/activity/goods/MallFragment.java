/*
 * Switches between two modes: a tab strip over a ViewPager of category pages (one
 * MoshopHomeFragment per title), and a frame that hosts a single GoodsFragment. onCreateView calls
 * initView, then bindData, then registers mallSwitchListener with the host MainActivity so the
 * activity can flip modes later. bindData must run before any SWITCH_GOODS call, because the
 * listener uses the transaction and fragment fields that bindData fills; it ends by calling the
 * listener itself, so the fragment always opens in the tab mode.
 */
package la.meizhi.app.gogal.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.home.live.LiveHomeFragment;
import la.meizhi.app.gogal.activity.user.aide.MoshopHomeFragment;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

public class MallFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private LinearLayout mMallLinear;
    private PagerSlidingTabStrip mMallHomeTab;
    private ViewPager mMallHomeViewpager;
    private FrameLayout mMallFrame;
    private FragmentTransaction transaction;
    /**
     * Null until bindData runs; onSwitch(SWITCH_GOODS) dereferences it without a check.
     */
    private Fragment fragment ;
    /**
     * The mode values accepted by onSwitch; SWITCH_GOODS also forms the child tag
     * "mall_fragment_1" used by both the lookup and the add.
     */
    public static final int SWITCH_MOSHOP = 0;
    public static final int SWITCH_GOODS = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root element gets no layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_mall, null, false);
        initView(view);
        bindData();
        ((MainActivity) getActivity()).setOnMallSwitchListener(mallSwitchListener);
        return view;
    }

    private void initView(View view) {
        mMallLinear = (LinearLayout) view.findViewById(R.id.mall_linear);
        mMallHomeTab = (PagerSlidingTabStrip) view.findViewById(R.id.mall_home_tab);
        mMallHomeTab.setAllCaps(true);
        mMallHomeTab.setShouldExpand(false);
        mMallHomeViewpager = (ViewPager) view.findViewById(R.id.mall_home_viewpager);
        mMallFrame = (FrameLayout) view.findViewById(R.id.mall_frame);
    }

    private void bindData() {
        // Keeps one page on each side of the current one alive, so swiping to a neighbour does not
        // recreate it.
        mMallHomeViewpager.setOffscreenPageLimit(1);
        // The title map has 11 entries, so the pager shows 11 pages, positions 0 to 10.
        MallPagerAdapter mPagerAdapter = new MallPagerAdapter(getChildFragmentManager(), getTitles());
        mMallHomeViewpager.setAdapter(mPagerAdapter);
        mMallHomeTab.setViewPager(mMallHomeViewpager);
        mMallHomeViewpager.addOnPageChangeListener(this);
        // The transaction is created once per view and the GoodsFragment is reused when the child
        // manager restored one; both are used by the listener on SWITCH_GOODS.
        FragmentManager manager = getChildFragmentManager();
        transaction = manager.beginTransaction();
        // Matches the tag built at the add call, where position equals SWITCH_GOODS (1), giving
        // "mall_fragment_1".
        fragment = manager.findFragmentByTag("mall_fragment_" + SWITCH_GOODS);
        if (fragment == null) {
            fragment = new GoodsFragment();
        }
        // Initial state: the tab area is visible and the goods frame is gone.
        mallSwitchListener.onSwitch(SWITCH_MOSHOP);
    }

    OnMallSwitchListener mallSwitchListener = new OnMallSwitchListener() {
        @Override
        public void onSwitch(int position) {
            // Any value other than the two constants falls to default and leaves visibility
            // unchanged.
            switch (position){
                case SWITCH_MOSHOP :
                    mMallLinear.setVisibility(View.VISIBLE);
                    mMallFrame.setVisibility(View.GONE);
                    break;
                case SWITCH_GOODS:
                    mMallLinear.setVisibility(View.GONE);
                    mMallFrame.setVisibility(View.VISIBLE);
                    // The add branch tags the fragment and commits with commitAllowingStateLoss,
                    // which does not throw if the activity has already saved its state.
                    if (fragment.isAdded()) {
                        transaction.show(fragment);
                    } else {
                        transaction.add(R.id.mall_frame, fragment, "mall_fragment_" + position);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        transaction.commitAllowingStateLoss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //滚动标签，使底线显示完全
        mMallHomeTab.setScrollOffset(-50);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The adapter looks titles up by page position, so the keys must run contiguously from 0 to
     * size-1; a gap would make getPageTitle and getItem receive null.
     */
    private Map<Integer, String> getTitles() {
        Map<Integer, String> tabs = new HashMap<Integer, String>();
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

    /**
     * FragmentPagerAdapter keeps the created pages in the child manager, so getItem runs only for
     * a position whose fragment is not already there.
     */
    class MallPagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, String> tagList;

        public MallPagerAdapter(FragmentManager fm, Map<Integer, String> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        @Override
        public Fragment getItem(int position) {
            int key = position;
            String value = tagList.get(position);
            MoshopHomeFragment fragment = new MoshopHomeFragment();
            Bundle bundle = new Bundle();
            // Arguments use the LiveHomeFragment class string plus "key" or "value" as their
            // names, so the receiving page must build the same names; position 0 yields key 0 and
            // value "精品".
            bundle.putInt(LiveHomeFragment.class.toString() + "key", key);
            bundle.putString(LiveHomeFragment.class.toString() + "value", value);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Equals the title map size, 11.
            return tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position);
        }
    }
}
