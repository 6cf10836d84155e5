/*
 * A screen with three tabs, each holding a ProductListMgrFragment. Each fragment's arguments carry
 * its tab index, the target user id, a host flag, an add-product flag and the current agent flag.
 * Tapping the title opens a two-item pull-down menu that switches between own and agent mode. The
 * choice is pushed to the fragments by calling their onActivityResult with changeAgent. RESULT_OK
 * results the activity receives are forwarded to the same three fragments. The share button builds
 * its text and picture from the products held by tab 0's fragment.
 */
package la.meizhi.app.gogal.activity.product.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.distrib.PullDownMenuView;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

public class ProductListMgrActivity extends BaseActivity {

    /**
     * Used both as the intent extra read in onCreate and as the key in each fragment's arguments
     * and in the mode-switch intent.
     */
    public static final String IS_AGENT = "isAgent";
    /**
     * Passed as the request code when update forwards a mode switch, which sets it apart from real
     * activity results forwarded in onActivityResult.
     */
    public static final int changeAgent = 10001;   // 切换店铺
    private long mTargetUserId;
    private boolean mIsHost;
    private MyPagerAdapter myPagerAdapter;
    private boolean isAddProduct;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    /**
     * Changed by the pull-down menu. getItem reads it at creation time, so fragments built after a
     * switch start in the new mode.
     */
    private boolean isAgent = false;
    private List<String> tabStrings;
    private PopupWindow popupWindow;
    private ArrayList<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);
        setRightBtnBg(R.drawable.btn_share_gray_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        // When the extras are absent, these fall back to 0 and false.
        mTargetUserId = getIntent().getLongExtra("intent.extra.userid", 0);
        mIsHost = getIntent().getBooleanExtra("intent.extra.ishost", false);
        isAddProduct = getIntent().getBooleanExtra("intent.extra.addproduct", false);
        isAgent = getIntent().getBooleanExtra(IS_AGENT, false);
        // One of two fixed titles is chosen by isAgent. Tapping the title, which shows a drop
        // icon, opens the mode menu.
        setTitleText(isAgent ? "\u4ee3\u552e\u5546\u54c1" : "\u6211\u7684\u5546\u54c1", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(view);
            }
        }, R.drawable.ic_drop);

        // The tab count comes from this list, so there are three pages.
        tabStrings = Arrays.asList(getString(R.string.star_shop_from_new), getString(R.string.star_shop_from_sales), getString(R.string.msg_on_soldout_suc));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_order_list);
        viewPager = (ViewPager) findViewById(R.id.viewPager_order_list);
        // A limit of 3 keeps all three pages attached at once. The index-based lookups in update
        // and onActivityResult reach for fragments 0 to 2.
        viewPager.setOffscreenPageLimit(3);
        // The adapter is created after tabStrings is assigned, because its field initializer calls
        // getCount(), which reads tabStrings.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabs.setViewPager(viewPager);
    }

    /**
     * PopupWindow
     *
     * @param view
     */
    private void selectMode(View view) {
        // The menu list is rebuilt on every tap. Index 0 is own products and index 1 is
        // distribution products, which onItemClickListener maps to isAgent.
        list = new ArrayList<>();
        list.add(getString(R.string.my_product));
        list.add(getString(R.string.distribution_product));
        PullDownMenuView pullDownMenuView = new PullDownMenuView(this);
        popupWindow = pullDownMenuView.creatMenuView(this, list,  // 数据
                (int) getResources().getDimension(
                        R.dimen.pull_down_menu_width), // 菜单宽度
                (int) getResources().getDimension(
                        R.dimen.pull_down_menu_height_twoItems), // 菜单高度
                R.drawable.bg_pull_down_menu, // 菜单背景
                onItemClickListener); // item点击事件
        // The menu drops down below the centre title view.
        popupWindow.showAsDropDown(mCenterTitleView);
    }

    /**
     * popupWindow 的item选择监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            popupWindow.dismiss();
            // Position 0 means own mode; any other position means agent mode.
            if (position == 0) {
                isAgent = false;
            } else {
                isAgent = true;
            }
            // The title becomes the chosen menu text, replacing the fixed title set in onCreate.
            setTitleText(list.get(position));
            update(isAgent);

        }
    };


    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keeps the fragment created for each position so showShareView can reach tab 0. An entry
         * is replaced whenever the pager instantiates that position again.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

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
            // The arguments are a snapshot taken when the fragment is created. "id" is the tab
            // index.
            Bundle bundle = new Bundle();
            bundle.putInt("id", position);
            bundle.putLong("intent.extra.userid", mTargetUserId);
            bundle.putBoolean("intent.extra.ishost", mIsHost);
            bundle.putBoolean("intent.extra.addproduct", isAddProduct);
            bundle.putBoolean(ProductListMgrActivity.IS_AGENT, isAgent);
            ProductListMgrFragment plmf = new ProductListMgrFragment();
            plmf.setArguments(bundle);
            fragments.put(position, plmf);
            return plmf;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment that already exists without calling getItem, so it is
            // also recorded here to keep the map current.
            Object item = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) item);
            return item;
        }


        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes any notifyDataSetChanged on this adapter destroy and
            // rebuild every page, rather than keep the existing fragments.
            return POSITION_NONE;
        }

        public Fragment getFragment(int position) {
            // Returns null for a position that has not been instantiated yet, which showShareView
            // checks for.
            return fragments.get(position);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide-right animation to the exit started by finish().
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    /**
     * Sends the new mode to the first three fragments in the FragmentManager's list. It calls
     * their onActivityResult directly with changeAgent and RESULT_OK. For example, picking menu
     * item 1 sends IS_AGENT=true to each of them.
     */
    private void update(boolean isAgent) {
        Intent imageItemEntity = new Intent();
        imageItemEntity.putExtra(IS_AGENT, isAgent);
        Fragment f0 = getSupportFragmentManager().getFragments().get(0);
        f0.onActivityResult(changeAgent, Activity.RESULT_OK, imageItemEntity);
        Fragment f1 = getSupportFragmentManager().getFragments().get(1);
        f1.onActivityResult(changeAgent, Activity.RESULT_OK, imageItemEntity);
        Fragment f2 = getSupportFragmentManager().getFragments().get(2);
        f2.onActivityResult(changeAgent, Activity.RESULT_OK, imageItemEntity);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on, and each of the three fragments gets the original
        // request code and data.
        if (resultCode == Activity.RESULT_OK) {
            Fragment f0 = getSupportFragmentManager().getFragments().get(0);
            f0.onActivityResult(requestCode, resultCode, data);
            Fragment f1 = getSupportFragmentManager().getFragments().get(1);
            f1.onActivityResult(requestCode, resultCode, data);
            Fragment f2 = getSupportFragmentManager().getFragments().get(2);
            f2.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showShareView() {
        // Share data comes only from tab 0. If that fragment has not been created yet, tapping
        // share does nothing.
        ProductListMgrFragment fragment = (ProductListMgrFragment) myPagerAdapter.getFragment(0);
        if (fragment != null) {
            List<ProductInfo> mProductList = fragment.getShareInfo();
            String title = "";
            title = String.format(getResources().getString(R.string.shareStarShopTitle), getResources().getString(R.string.nav_me));
            String shopUrl = "";
            String content = getString(R.string.app_name);
            String pic = "";
            // When tab 0 has no products, content stays the app name and pic stays empty.
            if (ValidateHelper.isNotEmptyCollection(mProductList)) {
                // Content joins at most five titles, at indices 0 to 4, with commas. For example,
                // 7 products give "t0,t1,t2,t3,t4".
                content = mProductList.get(0).title; //取第一条的商品名作为content提示
                for (int i = 1; i < mProductList.size(); i++) {
                    if (i > 4){ break;}
                    content= content + "," + mProductList.get(i).title;
                }
                //取第一条的商品图片作为图片提示
                if (ValidateHelper.isNotEmptyCollection(mProductList.get(0).pictures)) {
                    pic = mProductList.get(0).pictures.get(0);
                }
            }
            // The shop link carries the target user id and CmdConnector.NETWORK as query
            // parameters.
            shopUrl = "http://www.vendor.example/app/seller.html?id=" + mTargetUserId + "&type=" + CmdConnector.NETWORK;
            // loadImageSync blocks the calling thread, here the main thread, until the image is
            // decoded.
            ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content,
                    shopUrl, pic, ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
            ShareUtils.showShareView(this, share, null);
        }
    }

}
