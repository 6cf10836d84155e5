/*
 * Hosts a five-tab pager of OrderListFragment pages, one per order status, plus a drop-down in the
 * title that filters every page at once. The launch intent supplies two values: isAlreadyBuy,
 * which defaults to true, and the starting tab, which defaults to 0. isAlreadyBuy picks the title,
 * the menu entries and the mode flag passed to each fragment. Choosing a menu entry replaces the
 * title, closes the popup and calls update, which sends the entry's index to five fragments
 * through onActivityResult.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.distrib.PullDownMenuView;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

public class OrderListActivity extends WXPayEntryActivity {

    public static final String INTENT_EXTRA_ORDER_ID = "orderId";

    public static final String INTENT_EXTRA_ORDER_SN = "orderSn";
    public static final String INTENT_EXTRA_ISAGENT = "isAgent";
    /**
     * Read in onCreate and copied into each page's arguments, so every fragment is built in the
     * same buyer or seller mode as the activity.
     */
    public static final String INTENT_EXTRA_IS_BUY = "isAlreadyBuy";
    public static final String INTENT_EXTRA_ITEM_POSITION = "item_position";

    /**
     * Values 0 to 4 follow the order of tabStrings, so each constant is also the index of its tab.
     */
    public static final int TYPE_ALL = 0; // 全部
    public static final int TYPE_UNPAID = 1; // 待支付
    public static final int TYPE_UNSEND = 2; // 待发货
    public static final int TYPE_UNRECEIVE = 3; // 待收货
    public static final int TYPE_BACK = 4; // 退款

    private PopupWindow popupWindow;
    /**
     * Holds the entries of the drop-down that is currently shown; onItemClickListener reads the
     * new title from here by position, so it has to match the open popup.
     */
    private ArrayList<String> list = new ArrayList<String>();

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabs;

    /**
     * Both the tab labels and the page count come from this list.
     */
    private List<String> tabStrings = Arrays.asList("全部", "待支付", "待发货", "待收货", "退款");

    private MyPagerAdapter myPagerAdapter;

    private boolean isAlreadyBuy;

    private int itemPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        // Missing extras fall back to buyer mode and the first tab.
        isAlreadyBuy = getIntent().getBooleanExtra(INTENT_EXTRA_IS_BUY, true);
        itemPosition = getIntent().getIntExtra(INTENT_EXTRA_ITEM_POSITION, 0);

        if (isAlreadyBuy) {
            setTitleText("全部订单", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectMode(v, isAlreadyBuy);
                }
            }, R.drawable.ic_drop);
        } else {
            setTitleText(R.string.product_out, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(v, isAlreadyBuy);
                }
            }, R.drawable.ic_drop);
        }

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_order_list);
        viewPager = (ViewPager) findViewById(R.id.viewPager_order_list);

        // A limit of 5 with five pages keeps every fragment alive once laid out, which update
        // relies on because it reaches fragments by index 0 to 4.
        viewPager.setOffscreenPageLimit(5);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabs.setViewPager(viewPager);
        // Passing false jumps straight to the requested tab without a scroll animation; ViewPager
        // clamps an index outside 0 to 4 to the nearest page.
        viewPager.setCurrentItem(itemPosition, false);
    }

    /**
     * For example, in buyer mode tapping the second entry makes its label the title and calls
     * update(1).
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setTitleText(list.get(position));
            popupWindow.dismiss();
            update(position);
        }
    };

    /**
     * Builds the entry list and a new popup on every tap; the parameter carries the same value as
     * the field. Buyer mode uses the three-entry menu height and seller mode the two-entry height,
     * and the menu drops down under the centre title view.
     */
    private void selectMode(View v, boolean isAlreadyBuy) {
        list.clear();
        if (isAlreadyBuy) {
            list.add("全部订单");
            list.add("购物订单");
            list.add("捧场订单");
        } else {
            list.add("已售商品");
            list.add("代售商品");
        }
        PullDownMenuView menu = new PullDownMenuView(this);
        if (isAlreadyBuy) {
            popupWindow = menu.creatMenuView(this, list, (int) getResources().getDimension(R.dimen.pull_down_menu_width),
                    (int) getResources().getDimension(R.dimen.pull_down_menu_height_threeItems),
                    R.drawable.bg_pull_down_menu, onItemClickListener);
        } else {
            popupWindow = menu.creatMenuView(this, list, (int) getResources().getDimension(R.dimen.pull_down_menu_width),
                    (int) getResources().getDimension(R.dimen.pull_down_menu_height_twoItems),
                    R.drawable.bg_pull_down_menu, onItemClickListener);
        }
        popupWindow.showAsDropDown(mCenterTitleView);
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
            // Each page receives its tab index under "id" together with the mode flag, so the
            // third page is built with id 2.
            Bundle args = new Bundle();
            args.putInt("id", position);
            args.putBoolean(INTENT_EXTRA_IS_BUY, isAlreadyBuy);
            OrderListFragment olf = new OrderListFragment();
            olf.setArguments(args);
            return olf;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page whenever
            // notifyDataSetChanged is called, instead of keeping existing fragments.
            return POSITION_NONE;
        }
    }

    // 更新订单
    private void update(int position) {
        // Sends the chosen index as "orderType" to entries 0 to 4 of the fragment manager's list,
        // with request code 10001 and RESULT_OK. getFragments() must hold at least five entries,
        // or get throws IndexOutOfBoundsException.
        Intent data = new Intent();
        data.putExtra("orderType", position);
        getSupportFragmentManager().getFragments().get(0).onActivityResult(
                10001, RESULT_OK, data);
        getSupportFragmentManager().getFragments().get(1).onActivityResult(
                10001, RESULT_OK, data);
        getSupportFragmentManager().getFragments().get(2).onActivityResult(
                10001, RESULT_OK, data);
        getSupportFragmentManager().getFragments().get(3).onActivityResult(
                10001, RESULT_OK, data);
        getSupportFragmentManager().getFragments().get(4).onActivityResult(
                10001, RESULT_OK, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide-right animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }
}
