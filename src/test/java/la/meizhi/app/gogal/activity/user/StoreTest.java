/*
 * Checks store management and its neighbours: an anchor's and another user's product grids, adding
 * and delisting a product, the live and store visit cards, the seller application, the shopping
 * aide's permissions and the aide's home and search. Expected product lists come from titles,
 * which filters and sorts the server's product records, and shown reads what a screen's grid
 * actually holds. Screens are opened through the Me page tiles, a personal page, a deep link or
 * built directly from an intent, and network results are awaited with waitUntil or waitForServer.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.MsgSupport.annasPage;
import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.lvb.appointment.VisitCardActivity;
import la.meizhi.app.gogal.activity.product.AddProductActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductListMgrActivity;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.activity.user.aide.MoshopConfigActivity;
import la.meizhi.app.gogal.activity.user.aide.MoshopHomeActivity;
import la.meizhi.app.gogal.activity.user.aide.MoshopSearchActivity;
import la.meizhi.app.gogal.activity.visiting.ApplyPowerActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.web.WebCallBridge;
import shopserver.Shop;

/** Store management, the seller application and the shopping aide. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded server data, so earlier edits do not leak in.
        StartSupport.startServer();
    }

    /** Titles of 10002's products in the state, newest first, as the store lists them. */
    private static List<String> titles(long state) {
        // Keeps user 10002's own products in the given state; a missing state counts as 1 and a
        // missing agent flag as 0, so records lacking them still show as on sale.
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : Shop.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.num(p, "ownerId", 0) == 10002 && Shop.num(p, "productState", 1) == state && Shop.num(p, "isAgent", 0) == 0) rows.add(p);
        }
        // Sorts by creation time, newest first; a missing time counts as 0 and so goes last.
        rows.sort((a, b) -> Long.compare(Shop.num(b, "createTime", 0), Shop.num(a, "createTime", 0)));
        List<String> out = new ArrayList<String>();
        for (JsonObject p : rows) out.add(Shop.str(p, "title"));
        return out;
    }

    private static List<String> shown(Activity a) {
        // Measures and lays out the whole window at 1080×1920 before the grid is read.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        List<String> out = new ArrayList<String>();
        // Reads the titles in adapter order, including items that a laid-out grid would not yet
        // show on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((ProductInfo) grid.getAdapter().getItem(i)).title);
        return out;
    }

    @Test
    public void anAnchorsStoreListsTheirProductsOnSaleNewestFirst() {
        MainActivity main = meTabAs("13800000002");
        // Tile index 1 of the store group opens the anchor's own product list.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_store, 1);
        assertEquals(titles(1), shown(next(main, ProductListMgrActivity.class)));
    }

    @Test
    public void someoneElsesStoreListsTheirProductsOnSale() {
        // Moving product 20003 out of state 1 means both the expected list and the screen should
        // leave it out.
        Shop.find("products", "productId", 20003).addProperty("productState", 2);
        PersonalPageActivity page = annasPage("13800000003");
        // The more button on another user's personal page opens their store's product list.
        click(page, R.id.store_more);
        assertEquals(titles(1), shown(next(page, ProductMgrListActivityV2.class)));
    }

    @Test
    public void productsAreAddedOnlyWithTitlePriceStockPlaceAndPicturesAndDelisted() throws Exception {
        String pic = picture("p.png");
        MainActivity main = meTabAs("13800000002");
        ArrayList<String> pics = new ArrayList<String>();
        pics.add(pic);
        // Builds the add screen directly with action type 10 and one picture path, as the picture
        // picker would hand it over.
        AddProductActivity add = org.robolectric.Robolectric.buildActivity(AddProductActivity.class,
                new Intent(main, AddProductActivity.class).putExtra("intent.extar.doing.type", 10)
                        .putStringArrayListExtra("pics", pics)).setup().get();

        click(add, R.id.title_btn_right);
        // Saving with no title stops at the title check.
        assertEquals(add.getString(R.string.err_product_title_empty), toast());
        type(add, R.id.input_product_title, "Straw hat");
        // A price of 0.001 is below the minimum and is refused; 39.9 passes.
        type(add, R.id.input_price, "0.001");
        click(add, R.id.title_btn_right);
        assertEquals(add.getString(R.string.err_product_price_min), toast());
        type(add, R.id.input_price, "39.9");
        type(add, R.id.input_stock, "20");
        type(add, R.id.input_send_address, "Hangzhou");
        click(add, R.id.title_btn_right);

        // Saving uploads the picture before the product is created, so the test waits for the
        // record to appear.
        waitUntil(() -> Shop.find("products", "title", "Straw hat") != null);
        JsonObject hat = Shop.find("products", "title", "Straw hat");
        assertEquals(10002, Shop.num(hat, "ownerId", 0));
        assertEquals(1, hat.getAsJsonArray("pictures").size());
        assertTrue(titles(1).contains("Straw hat"));

        // The stored record is turned into a ProductInfo so the delisting screen can be opened on
        // it with type 12.
        ProductInfo sold = new com.google.gson.Gson().fromJson(hat, ProductInfo.class);
        AddProductActivity delist = org.robolectric.Robolectric.buildActivity(AddProductActivity.class,
                new Intent(main, AddProductActivity.class).putExtra("intent.extar.doing.type", 12)
                        .putExtra("intent.extar.product", sold)).setup().get();
        click(delist, R.id.btn_operation);
        // The left button of the confirm dialog carries out the delisting.
        dialog().findViewById(R.id.btn_left).performClick();
        StartSupport.waitForServer();
        assertEquals(delist.getString(R.string.msg_on_soldout_suc), toast());
        // After delisting the hat is listed under state 2 instead of on sale.
        assertTrue(titles(2).contains("Straw hat"));
    }

    @Test
    public void visitCardsShowTheAnchorsRoomAndStore() {
        MainActivity main = meTabAs("13800000002");
        // Tile index 3 of the live group opens the live visit card; the same index in the store
        // group opens the store card.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 3);
        VisitCardActivity live = next(main, VisitCardActivity.class);
        assertEquals("Anna Shop的直播邀请卡", text(live, R.id.visit_card_title));
        assertTrue(text(live, R.id.visit_card_message_down).startsWith("够格直播间： "));

        tapTile(main.getWindow().getDecorView(), R.id.user_manage_store, 3);
        VisitCardActivity store = next(main, VisitCardActivity.class);
        assertEquals("Anna Shop的星店", text(store, R.id.visit_card_title));
        // The store card's count matches the number of products on sale.
        assertEquals(titles(1).size() + " 件", text(store, R.id.visit_card_message_up));
        click(store, R.id.visit_card_save);
        assertEquals("保存成功", toast());
    }

    @Test
    public void aUserAppliesToSellWithAPhotoAndAValidIdCard() throws Exception {
        MainActivity main = meTabAs("13800000001");
        // Opens the seller application through the app's own deep link instead of a button.
        WebCallBridge.handleMyUrl(main, "mz://applyAuthority");
        ApplyPowerActivity apply = next(main, ApplyPowerActivity.class);

        // Submitting before a photo is set stops at the photo check.
        click(apply, R.id.apply_power_sumbit);
        assertEquals("请上传照片", toast());

        String photo = picture("me.png");
        click(apply, R.id.apply_power_img);
        pickAction("从相册选择");
        answer(apply, shadowOf(apply).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().putExtra("pick_result", photo));
        // a photo that can't be taken (no storage here) keeps the one picked
        click(apply, R.id.apply_power_img);
        pickAction("拍照");

        type(apply, R.id.apply_power_name, "李丽");
        type(apply, R.id.apply_power_phone, "13800000001");
        // This 18-character number is refused; the one typed below differs only in its last
        // character and is accepted.
        type(apply, R.id.apply_power_cardNum, "110105194912310021");
        click(apply, R.id.apply_power_sumbit);
        assertEquals("身份证号码格式不正确", toast());

        type(apply, R.id.apply_power_cardNum, "11010519491231002X");
        click(apply, R.id.apply_power_sumbit);
        // The photo is uploaded in the background, so the test waits for the success toast.
        waitUntil(() -> "申请成功".equals(toast()));
        JsonObject sent = Shop.find("sellerApplies", "userId", 10001);
        assertEquals("11010519491231002X", Shop.str(sent, "identity"));
        assertTrue(Shop.str(sent, "photo").startsWith("http://images.example/Fq"));
    }

    @Test
    public void theAideAsksForBothPermissionsBeforeOpeningTaobao() {
        MainActivity main = meTabAs("13800000001");
        // Tile index 0 of the aide group opens the aide's settings.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_aide, 0);
        MoshopConfigActivity config = next(main, MoshopConfigActivity.class);
        // The message shows the first feature's name from the server.
        assertEquals(Shop.str(Shop.list("features").get(0).getAsJsonObject(), "name"), text(config, R.id.moshop_config_message));
        assertEquals("去开启", text(config, R.id.bt_openAccess));

        click(config, R.id.bt_openAccess);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(config).getNextStartedActivity().getAction());
        // Turns on accessibility and lists the app's service, then allows drawing over other apps.
        Settings.Secure.putInt(config.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(config.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                config.getPackageName() + "/.CouponService");
        ShadowSettings.setCanDrawOverlays(true);
        // Calls onResume by reflection so the screen checks the permissions again without leaving
        // it.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(config, "onResume");

        assertEquals("已开启", text(config, R.id.bt_openAccess));
        click(config, R.id.bt_openAccess);
        // With both permissions on, the button only says so, and the shopping app is reported as
        // not installed.
        assertEquals("该权限已开启", toast());
        click(config, R.id.moshop_config_taobao);
        assertEquals("未安装淘宝客户端", toast());
    }

    @Test
    public void moshopListsThePicksAndSearchesByKeyword() throws Exception {
        MainActivity main = main();
        click(main, R.id.tv_home_moshop);
        MoshopHomeActivity home = next(main, MoshopHomeActivity.class);
        GridView picks = (GridView) home.findViewById(R.id.moshop_home_grid_view);
        // The picks load in the background, so the test waits until the grid has items.
        waitUntil(() -> picks.getAdapter() != null && picks.getAdapter().getCount() > 0);
        assertEquals(2, picks.getAdapter().getCount());

        type(home, R.id.ed_home_search, "面霜");
        click(home, R.id.tv_search_btn);
        MoshopSearchActivity search = next(home, MoshopSearchActivity.class);
        GridView found = (GridView) search.findViewById(R.id.moshop_search_grid_view);
        waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // The keyword search finds exactly one item.
        assertEquals(1, found.getAdapter().getCount());
    }
}
