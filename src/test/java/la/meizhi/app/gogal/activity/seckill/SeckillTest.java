package la.meizhi.app.gogal.activity.seckill;

import static la.meizhi.app.gogal.StartSupport.answer;
import static la.meizhi.app.gogal.StartSupport.child;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.clickText;
import static la.meizhi.app.gogal.StartSupport.dialog;
import static la.meizhi.app.gogal.StartSupport.layOut;
import static la.meizhi.app.gogal.StartSupport.meTabAs;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.open;
import static la.meizhi.app.gogal.StartSupport.pickAction;
import static la.meizhi.app.gogal.StartSupport.picture;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;
import static la.meizhi.app.gogal.StartSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import la.meizhi.app.gogal.MsgSupport;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshWebView2;
import la.meizhi.app.gogal.entity.ProductInfo;
import shopserver.Shop;

/** A seller sets up a seckill activity and picks its products. */
@RunWith(RobolectricTestRunner.class)
public class SeckillTest {
    /**
     * Position passed to tapTile, next to the user_manage_store id, to reach the store-config
     * entry.
     */
    private static final int TAG_STORE_CONFIG = 4;

    @Before
    public void setUp() {
        StartSupport.startServer();
        // Marks external storage as mounted for the steps below that read a picked picture and
        // write the cropped cover to a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Picks the products with these titles in the picker's grid. */
    private static void pick(AdapterView<?> grid, String... titles) {
        // Lays the grid out first so that getChildAt returns real item views; the lookup treats
        // child index as list position, so it relies on the grid showing from position 0. Every
        // item whose title matches is clicked once per call, so calling again with a title clicks
        // that item a second time, and a title with no match clicks nothing.
        layOut(grid);
        for (String title : titles) {
            for (int i = 0; i < grid.getCount(); i++) {
                if (title.equals(((ProductInfo) grid.getItemAtPosition(i)).title)) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
        }
    }

    @Test
    public void aSellerPublishesASeckillWithCoverThemeSlotAndProducts() throws Exception {
        // The seller whose record is later expected under userId 10002.
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_store, TAG_STORE_CONFIG);
        StoreConfigActivity store = next(main, StoreConfigActivity.class);
        AdapterView<?> options = (AdapterView<?>) store.findViewById(R.id.statistics_list);
        options.performItemClick(child(options, 0), 0, 0);
        SeckillHomeActivity home = next(store, SeckillHomeActivity.class);
        AdapterView<?> seckills = (AdapterView<?>) home.findViewById(R.id.seckill_list_view);
        // Row 0 holds the seckill the server already has, before anything is published.
        assertEquals("秒杀主题：夏日秒杀", text(child(seckills, 0), R.id.item_seckill_theme));

        click(home, R.id.seckill_home_bottom);
        // Kept so the config screen's result can be handed back to the home list at the end of the
        // test.
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        SeckillConfigActivity config = open(SeckillConfigActivity.class, add.intent);
        click(config, R.id.seckill_publish);
        // An empty form is refused first for its missing cover.
        assertEquals("请设置秒杀封面", toast());

        click(config, R.id.seckill_banner_frame);
        pickAction("从相册选择");
        answer(config, shadowOf(config).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().putExtra("pick_result", picture("cover.png")));
        // After a picture is chosen from the album, the config screen asks for it to be cropped;
        // the test acts as the crop app.
        ShadowActivity.IntentForResult crop = shadowOf(config).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The cropped cover is written as a 72 by 51 PNG to the output Uri the crop request
        // carries. The answer below returns null data, so the screen has to read the cover from
        // that file, and the stream is closed first so the file is complete.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(72, 51, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(config, crop, Activity.RESULT_OK, null);
        click(config, R.id.seckill_publish);
        assertEquals("请输入秒杀主题", toast());

        click(config, R.id.seckill_theme);
        type(config, R.id.seckill_theme_edit, "周末秒杀");
        click(config, R.id.seckill_publish);
        // With a cover and a theme, the next refusal is for the missing slot table.
        assertEquals("请设置秒杀活动表", toast());

        click(config, R.id.seckill_activities);
        ShadowActivity.IntentForResult table = shadowOf(config).getNextStartedActivityForResult();
        SeckillActivitiesActivity slots = open(SeckillActivitiesActivity.class, table.intent);
        click(slots, R.id.seckill_affirm);
        // A table whose row has neither a time nor products is refused.
        assertEquals("请完善秒杀活动列表", toast());
        RecyclerView rows = (RecyclerView) slots.findViewById(R.id.seckill_recycler);
        layOut(rows);
        rows.getChildAt(0).findViewById(R.id.item_seckill_time_layout).performClick();
        // Accepts the time dialog with its default value.
        clickText(dialog().getWindow().getDecorView(), "确定");
        rows.getChildAt(0).findViewById(R.id.item_seckill_product_layout).performClick();
        // Kept as picking so that the picker's result can later reach the slots screen.
        ShadowActivity.IntentForResult picking = shadowOf(slots).getNextStartedActivityForResult();
        PickProductActivity picker = open(PickProductActivity.class, picking.intent);
        click(picker, R.id.title_btn_right);
        // Confirming with nothing selected is refused.
        assertEquals("请选择秒杀商品", toast());
        AdapterView<?> grid = (AdapterView<?>) picker.findViewById(R.id.gridview);
        pick(grid, "Silk summer dress", "Lip gloss set");

        click(picker, R.id.title_btn_right);
        SeckillProductActivity prices = open(SeckillProductActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent);
        RecyclerView priced = (RecyclerView) prices.findViewById(R.id.seckill_product_recycler);
        layOut(priced);
        // Both picked products get a price, yet the next click is still refused.
        for (int i = 0; i < 2; i++) {
            ((EditText) priced.getChildAt(i).findViewById(R.id.item_seckill_price)).setText("9.9");
        }
        click(prices, R.id.title_btn_right);
        assertEquals("请完善秒杀商品信息", toast());

        // the picker goes back with the dress alone (the lip gloss has no stock)
        pick(grid, "Lip gloss set");
        click(picker, R.id.title_btn_right);
        // The picker's confirm starts a fresh price screen, so the recycler and its rows are
        // looked up again.
        prices = open(SeckillProductActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent);
        priced = (RecyclerView) prices.findViewById(R.id.seckill_product_recycler);
        layOut(priced);
        EditText price = (EditText) priced.getChildAt(0).findViewById(R.id.item_seckill_price);
        // a price begun with a decimal point is typed on, one above the dress's 199 is refused
        price.setText(".");
        price.setText("250");
        // Clears the refusal already shown, so the assertion below reads a toast from this click
        // and not a leftover one.
        ShadowToast.reset();
        click(prices, R.id.title_btn_right);
        assertEquals("请完善秒杀商品信息", toast());
        // A refused price leaves the picker open.
        assertFalse(picker.isFinishing());
        price.setText("99");
        click(prices, R.id.title_btn_right);
        // An accepted price finishes the picker itself, so the picker holds the result the slots
        // screen receives.
        assertTrue(picker.isFinishing());
        answer(slots, picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lays the rows out again so the first row shows the product count from the answered
        // result.
        layOut(rows);
        assertEquals("参与秒杀商品 1 件", text(rows.getChildAt(0), R.id.item_seckill_product));

        click(slots, R.id.seckill_affirm);
        answer(config, table, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
        click(config, R.id.seckill_publish);
        // Publishing goes through the server, so the test waits for the success toast.
        waitUntil(() -> "发布成功".equals(toast()));

        JsonObject saved = Shop.find("seckills", "title", "周末秒杀");
        // The stored record belongs to the seller, and its banner is a URL on the test host, not a
        // local file.
        assertEquals(10002, Shop.num(saved, "userId", 0));
        assertTrue(Shop.str(saved, "banner").startsWith("http://test-shop.example/"));
        JsonArray products = saved.getAsJsonArray("timeList").get(0).getAsJsonObject().getAsJsonArray("productList");
        assertEquals(1, products.size());
        // The typed price 99 is stored as the two-decimal string 99.00 in the first time slot's
        // only product.
        assertEquals("99.00", Shop.str(products.get(0).getAsJsonObject(), "price"));

        // Handing the config screen's result code back to the home list makes it show the new
        // seckill above the existing one.
        answer(home, add, shadowOf(config).getResultCode(), null);
        assertEquals("秒杀主题：周末秒杀", text(child(seckills, 0), R.id.item_seckill_theme));
        assertEquals("秒杀主题：夏日秒杀", text(child(seckills, 1), R.id.item_seckill_theme));
    }

    /** The page's WebView asked to follow a link, as a tap on the link does. */
    private static void tapLink(Activity a, String url) {
        // Calls the WebView client's shouldOverrideUrlLoading directly, as a tap on a link would,
        // then waits for any server work the link starts.
        WebView web = ((PullToRefreshWebView2) a.findViewById(R.id.seckill_webview)).getRefreshableView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        StartSupport.waitForServer();
    }

    private static String loaded(Activity a) {
        // URL most recently loaded into the WebView that PullToRefreshWebView2 wraps.
        return shadowOf(((PullToRefreshWebView2) a.findViewById(R.id.seckill_webview)).getRefreshableView()).getLastLoadedUrl();
    }

    @Test
    public void aBuyerSeesASellersSeckillsAndFollowsThePagesLinks() {
        PersonalPageActivity page = MsgSupport.annasPage("13800000001");
        RecyclerView row = (RecyclerView) page.findViewById(R.id.personal_seckill_recycler);
        layOut(row);
        // The seller's page row holds two items: item 1 opens the full list, item 0 opens a
        // detail.
        assertEquals(2, row.getAdapter().getItemCount());
        row.getChildAt(1).performClick();
        PersonalSeckillActivity all = next(page, PersonalSeckillActivity.class);
        assertEquals("Anna Shop进行的活动", text(all, R.id.title_center_text));
        // The list page is loaded with the seller's userId 10002 and close=true.
        assertEquals("http://test-web.shop.example/app/seckillList.html?userId=10002&close=true", loaded(all));

        tapLink(all, "mz://seckill/1&close=true");
        SeckillDetailActivity detail = next(all, SeckillDetailActivity.class);
        assertEquals("http://test-web.shop.example/app/seckill.html?upaId=1&close=true", loaded(detail));
        tapLink(all, "mz://product/20001");
        Intent product = shadowOf(all).getNextStartedActivity();
        assertEquals(ProductDetailsPageActivity.class.getName(), product.getComponent().getClassName());
        // A product link opens the native product page with the id from the link as an int extra.
        assertEquals(20001, product.getIntExtra("productId", 0));

        row.getChildAt(0).performClick();
        detail = next(page, SeckillDetailActivity.class);
        assertEquals("http://test-web.shop.example/app/seckill.html?upaId=1&close=true", loaded(detail));

        // Built with no extras, the list screen shows a data error toast instead of loading a
        // page.
        Robolectric.buildActivity(PersonalSeckillActivity.class).setup();
        assertEquals("数据异常，请重试", toast());
    }
}
