/*
 * Shows a user's shop as two swipeable tabs of ProductMgrListFragmentV2, with a share button in
 * the title bar. The target user id and a UserInfo come from the intent, and UserInfo must be
 * present because the title and share text read its fields. MyPagerAdapter gives each fragment its
 * tab position as "id" plus the user id, and records every live fragment. showShareView takes the
 * first tab's items from that record and turns them into share text, a picture and a link.
 */
package la.meizhi.app.gogal.activity.product.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.ValidateHelper;

public class ProductMgrListActivityV2 extends BaseActivity {

    public static final String INTENT_USER_INFO="intent.extra.userinfo";

    private PagerSlidingTabStrip tabs;

    private ViewPager viewPager;

    private List<String> tabStrings;

    private MyPagerAdapter myPagerAdapter;

    private long mTargetUserId;

    private UserInfo mUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        //分享按钮
        setRightBtnBg( R.drawable.btn_share_gray_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        mTargetUserId = getIntent().getLongExtra(ProductListMgrFragment.INTENT_USER_ID, 0);
        mUser=getIntent().getParcelableExtra(INTENT_USER_INFO);
        setTitleText(String.format(getResources().getString(R.string.star_shop_title), mUser.userName));
        // The list order fixes the tab positions and so the "id" each fragment gets: the first
        // string is 0, the second 1.
        tabStrings = Arrays.asList(getString(R.string.star_shop_from_new),
                getString(R.string.star_shop_from_sales));
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_order_list);
        viewPager = (ViewPager) findViewById(R.id.viewPager_order_list);
        // With only two tabs, a limit of 2 keeps both pages alive once created, so their loaded
        // items survive tab switches.
        viewPager.setOffscreenPageLimit(2);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabs.setViewPager(viewPager);
    }

    /**
     * 展示分享界面
     */
    private void showShareView() {
        // Fragments are recorded as the pager instantiates them, so a missing entry
        // gives null here.
        ProductMgrListFragmentV2 fragment= (ProductMgrListFragmentV2) myPagerAdapter.getFragment(0);
        List<ProductInfo> mProductList = fragment.getShareInfo();
        String title = String.format(getResources().getString(R.string.shareStarShopTitle) ,mUser.userName);
        String content = getString(R.string.app_name);
        String imageUrl = null;
        // With nothing loaded the text stays the app name and imageUrl stays null; with 7
        // products, titles 0 to 4 are joined by commas.
        if (ValidateHelper.isNotEmptyCollection(mProductList)) {
            content = mProductList.get(0).title;
            for (int i = 1; i < mProductList.size(); i++) {
                if(i>4){ //分享只取5个商品的标题
                    break;
                }
                content += ("," + mProductList.get(i).title);
            }
            // The first product must have at least one picture; it becomes the share image.
            imageUrl = mProductList.get(0).pictures.get(0);
        }
        // The link is built from the user id and CmdConnector.NETWORK.
        ShareEntity share = new ShareEntity(getString(R.string.app_name), title, content, "http://www.shop.example/app/seller.html?id="
                + mUser.userId + "&type=" + CmdConnector.NETWORK, imageUrl,
                ImageLoader.getInstance().loadImageSync("drawable://"
                        + R.drawable.ic_launcher), 0);
        ShareUtils.showShareView(this, share, null);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Created during field initialisation, so tabStrings must be set before the adapter is
         * constructed, as onCreate does.
         */
        private SparseArray<Fragment> fragments=new SparseArray<>(getCount());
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

            Bundle bundle = new Bundle();
            bundle.putInt("id", position);
            bundle.putLong(ProductListMgrFragment.INTENT_USER_ID, mTargetUserId);
            ProductMgrListFragmentV2 plmf = new ProductMgrListFragmentV2();
            plmf.setArguments(bundle);
            fragments.put(position,plmf);
            return plmf;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state without calling
            // getItem, so the record is updated here as well.
            Object item = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) item);
            return item;
        }

        public Fragment getFragment(int position){
            return fragments.get(position);
        }
    }
}
