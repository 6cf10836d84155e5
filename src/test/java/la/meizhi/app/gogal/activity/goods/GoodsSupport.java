package la.meizhi.app.gogal.activity.goods;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.meTab;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.startedBy;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.entity.ProductInfo;

/** The mall, cart and order screens as a user reaches them, for the goods and order tests. */
public final class GoodsSupport {
    public static final String BUYER = "13800000001";
    public static final String SELLER = "13800000002";

    private GoodsSupport() {
    }

    /** The mall tab, switched by its title to the goods page; the page's view. */
    public static View goodsPage(MainActivity main) {
        main.changeTab(MainActivity.TAB_MALL);
        StartSupport.waitForServer();
        click(main.findViewById(R.id.rb_title_right));
        android.support.v4.app.Fragment mall = main.getSupportFragmentManager().findFragmentByTag("main:tab:" + MainActivity.TAB_MALL);
        return mall.getChildFragmentManager().findFragmentByTag("mall_fragment_1").getView();
    }

    /** The product page of a single pick on the goods page, opened by a tap on it. */
    public static ProductDetailsPageActivity openProduct(MainActivity main, String title) {
        android.widget.GridView singles = (android.widget.GridView) goodsPage(main).findViewById(R.id.single_gridview);
        for (int i = 0; i < singles.getCount(); i++) {
            if (title.equals(((ProductInfo) singles.getItemAtPosition(i)).title)) {
                singles.performItemClick(null, i, i);
                return next(main, ProductDetailsPageActivity.class);
            }
        }
        throw new AssertionError("no single pick " + title);
    }

    /** The content of the popup window shown last (cart and coupon windows). */
    public static View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The order list a me page's order tile opens (tag 0-3 a status tab, 4 all). */
    public static la.meizhi.app.gogal.activity.order.OrderListActivity orders(MainActivity main, String phone, int tag) {
        tapTile(meTab(main, phone), R.id.user_manage_order, tag);
        return next(main, la.meizhi.app.gogal.activity.order.OrderListActivity.class);
    }

    /** The list of the order list's tab on show. */
    public static android.widget.ListView shownList(la.meizhi.app.gogal.activity.order.OrderListActivity orders) {
        int page = ((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewPager_order_list)).getCurrentItem();
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("id") == page) {
                return (android.widget.ListView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** The simple class name of the activity from started last (it stays queued). */
    public static String nextName(Activity from) {
        String name = startedBy(from);
        return name == null ? null : name.replaceAll(".*\\.", "");
    }

    /** The text of a dialog's row (a pay sheet's row by position). */
    public static String textOf(Dialog dialog, int row) {
        android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.listview);
        return text(row(list, row), R.id.tv_action);
    }
}
