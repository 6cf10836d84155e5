/*
 * Robolectric tests of a seller's put-away screen. They follow its checks in the order the toasts
 * show them (title, class, price, banner, description, detail images). They also check the product
 * the server stores, delist a product and save an edit of it. Activities started for a result are
 * only recorded by Robolectric, so each one is built by hand with open() from the recorded intent,
 * and its result is handed back with answer(). Results are handed back innermost first. The second
 * test walks the deeper path from the photo screen through the album and the picker to previewing
 * and deleting photos. setUp starts the server, reports external storage as mounted and places
 * three photos for the album to list.
 */
package la.meizhi.app.gogal.activity.putaway;

import static la.meizhi.app.gogal.StartSupport.answer;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.layOut;
import static la.meizhi.app.gogal.StartSupport.meTabAs;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.open;
import static la.meizhi.app.gogal.StartSupport.pickAction;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;
import static la.meizhi.app.gogal.StartSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import la.meizhi.app.gogal.MsgSupport;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.ui.common.PreviewPicActivity;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.pick.PickImageActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import shopserver.Shop;

/** A seller publishes a product (class, photos picked from the album) and delists one; picking and previewing photos. */
@RunWith(RobolectricTestRunner.class)
public class PutawayTest {
    /**
     * Passed to tapTile together with the store tile id, to pick the add-product tile.
     */
    private static final int TAG_ADD_PRODUCT = 0;

    @Before
    public void setUp() throws Exception {
        StartSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three photos are placed, which is why the picker in the second test waits for exactly 3
        // items.
        MsgSupport.photos("a.png", "b.png", "c.png");
    }

    private static void tapClass(AdapterView<?> list, String name) {
        // Without a layout pass the list has no child views. getChildAt(i) is only the row at
        // position i if every row sits on screen from the top.
        layOut(list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ProductClassifyResp) list.getItemAtPosition(i)).classifyName)) {
                list.performItemClick(list.getChildAt(i), i, i);
                // Tapping a class starts a server request (a parent class loads its subclasses),
                // so the test waits before the next tap or the answer.
                StartSupport.waitForServer();
                return;
            }
        }
        // Reached only when no row's classifyName equals the name.
        throw new AssertionError("no class " + name);
    }

    /** Opens the photo screen of the layout, picks count photos from the album, saves (uploads) and answers. */
    private static void photos(PutawayProductActivity put, int layoutId, int count) throws Exception {
        click(put, layoutId);
        // Takes the request recorded by the click. Each call consumes one recorded request, so it
        // must follow the click that made it.
        ShadowActivity.IntentForResult ask = shadowOf(put).getNextStartedActivityForResult();
        ProductPickPhotpActivity photos = open(ProductPickPhotpActivity.class, ask.intent);
        // With count 0, only the refusal to save an empty selection is checked. Nothing is
        // answered back to the put-away screen.
        if (count == 0) {
            click(photos, R.id.product_image_save);
            assertEquals("请选择照片", toast());
            return;
        }
        GridView grid = (GridView) photos.findViewById(R.id.product_image_list);
        layOut(grid);
        // The first grid cell opens the action that offers picking from the album.
        grid.getChildAt(0).performClick();
        pickAction("从相册选择");
        MsgSupport.pickPhotos(photos, count);
        click(photos, R.id.product_image_save);
        // Saving uploads the photos and then finishes the screen. Its result is only complete once
        // it is finishing.
        waitUntil(photos::isFinishing);
        answer(put, ask, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
    }

    @Test
    public void aSellerPublishesAProductWithEachRequiredFieldAndDelistsOne() throws Exception {
        // The me tab is opened as the seller 13800000002, whose user id 10002 becomes the
        // product's owner.
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_store, TAG_ADD_PRODUCT);
        PutawayProductActivity put = next(main, PutawayProductActivity.class);
        click(put, R.id.btn_putaway);
        assertEquals("商品标题不能为空", toast());
        type(put, R.id.putaway_edit_title, "Cotton dress");
        click(put, R.id.btn_putaway);
        assertEquals("请选择商品分类", toast());

        click(put, R.id.putaway_select_class);
        ShadowActivity.IntentForResult ask = shadowOf(put).getNextStartedActivityForResult();
        ProductClassifyActivity classes = open(ProductClassifyActivity.class, ask.intent);
        AdapterView<?> list = (AdapterView<?>) classes.findViewById(R.id.product_classify_list_view);
        tapClass(list, "女装");
        tapClass(list, "连衣裙");
        answer(put, ask, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("女装/连衣裙", text(put, R.id.putaway_select_class));

        // The address gets no toast of its own in this walk. It is typed before the price check
        // and stored as the product's shipped field.
        type(put, R.id.putaway_edit_address, "杭州");
        click(put, R.id.btn_putaway);
        assertEquals("售价不能为空", toast());
        type(put, R.id.putaway_selling_price, "129");
        type(put, R.id.putaway_market_price, "199");
        type(put, R.id.putaway_product_stock, "30");
        click(put, R.id.btn_putaway);
        assertEquals("请选择商品详情Banner", toast());

        // The empty attempt goes first. It leaves nothing attached, so the later count of 2 is
        // exactly what the second call picked.
        photos(put, R.id.putaway_banner_layout, 0);
        photos(put, R.id.putaway_banner_layout, 2);
        assertEquals("已选择2张图片", text(put, R.id.putaway_select_banner));
        click(put, R.id.btn_putaway);
        assertEquals("商品详情描述不能为空", toast());
        type(put, R.id.putaway_details_desc, "Soft cotton, two colours");
        click(put, R.id.btn_putaway);
        assertEquals("请选择商品详情图片", toast());
        photos(put, R.id.putaway_image_layout, 3);

        click(put, R.id.btn_putaway);
        assertEquals("上架成功", toast());
        assertTrue(put.isFinishing());
        JsonObject p = Shop.find("products", "title", "Cotton dress");
        assertEquals(10002, Shop.num(p, "ownerId", 0));
        // Two class levels were tapped, but the stored list holds a single id.
        assertEquals("[\"101\"]", p.get("classifyIdList").toString());
        assertEquals(2, p.getAsJsonArray("pictures").size());
        assertEquals(3, p.getAsJsonArray("detailsImage").size());
        assertTrue(Shop.str(p, "shipped").equals("杭州") && Shop.num(p, "stock", 0) == 30);

        // the seller's own product detail offers the edit page, which delists it
        ProductInfo tote = new ProductInfo();
        tote.productId = 20002;
        ActivityHelper.showProductDetailPage(main, tote);
        ProductDetailsPageActivity detail = next(main, ProductDetailsPageActivity.class);
        // On the seller's own product, the bottom container opens the edit screen instead of
        // buying.
        click(detail, R.id.product_bottom_container_host);
        PutawayProductActivity edit = next(detail, PutawayProductActivity.class);
        assertEquals("下架", text(edit, R.id.btn_up_off));
        click(edit, R.id.btn_up_off);
        assertEquals("下架成功", toast());
        // productState 2 is the delisted state that the toast confirms.
        assertEquals(2, Shop.num(Shop.find("products", "productId", 20002), "productState", 0));

        // saving an edit of the delisted product keeps it off the shelf
        ActivityHelper.showProductDetailPage(main, tote);
        detail = next(main, ProductDetailsPageActivity.class);
        click(detail, R.id.product_bottom_container_host);
        edit = next(detail, PutawayProductActivity.class);
        // The button now offers to put the product back on sale, which shows that the delist was
        // kept.
        assertEquals("上架", text(edit, R.id.btn_up_off));
        type(edit, R.id.putaway_edit_address, "杭州");
        photos(edit, R.id.putaway_image_layout, 1);
        // The edit is saved with the title bar's right button. Saving leaves productState at 2,
        // not back on the shelf.
        click(edit, R.id.title_btn_right);
        assertEquals("修改成功", toast());
        assertEquals(2, Shop.num(Shop.find("products", "productId", 20002), "productState", 0));
    }

    @Test
    public void photosArePreviewedTogetherOrOneByOneAndOneIsDropped() throws Exception {
        MainActivity main = meTabAs("13800000002");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_store, TAG_ADD_PRODUCT);
        PutawayProductActivity put = next(main, PutawayProductActivity.class);
        click(put, R.id.putaway_banner_layout);
        // The photo screen's request is used right away, because this test never answers the
        // put-away screen.
        ProductPickPhotpActivity photos = open(ProductPickPhotpActivity.class, shadowOf(put).getNextStartedActivityForResult().intent);
        GridView grid = (GridView) photos.findViewById(R.id.product_image_list);
        layOut(grid);
        grid.getChildAt(0).performClick();
        pickAction("从相册选择");
        // Each level records its own request: the photo screen starts the album, and the album
        // starts the picker.
        ShadowActivity.IntentForResult albumAsk = shadowOf(photos).getNextStartedActivityForResult();
        Activity album = open(ImageAlbumActivity.class, albumAsk.intent);
        ShadowActivity.IntentForResult pickAsk = shadowOf(album).getNextStartedActivityForResult();
        PickImageActivity pick = open(PickImageActivity.class, pickAsk.intent);
        GridView all = (GridView) pick.findViewById(R.id.gridView);
        // The picker loads the photos asynchronously, so the test waits until all three are
        // listed.
        waitUntil(() -> all.getCount() == 3);
        layOut(all);
        all.performItemClick(all.getChildAt(0), 0, 0);
        all.performItemClick(all.getChildAt(2), 2, 2);
        click(pick, R.id.container_preview);
        MultiPicDisplayActivity both = next(pick, MultiPicDisplayActivity.class);
        // Two photos were picked (positions 0 and 2), and the preview opens on the first, so it
        // shows 1/2.
        assertEquals("1/2", text(both, R.id.tv_title));
        click(pick, R.id.container_ok);
        // The results go back innermost first: the picker's result to the album, then the album's
        // result to the photo screen.
        answer(album, pickAsk, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        answer(photos, albumAsk, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        layOut(grid);
        // With two photos picked the grid has 3 cells, and deleting one photo below leaves 2.
        assertEquals(3, grid.getCount());
        grid.getChildAt(1).findViewById(R.id.img_pic).performClick();
        pickAction("查看大图");
        Intent one = shadowOf(photos).getNextStartedActivity();
        assertEquals(PreviewPicActivity.class.getName(), one.getComponent().getClassName());
        // The preview gets the picked photo as a local file URI.
        assertTrue(one.getStringExtra("preview_pic_url").startsWith("file:///"));
        // Building the preview activity from that intent checks that it starts with the URL it was
        // given.
        Robolectric.buildActivity(PreviewPicActivity.class, one).setup();

        grid.getChildAt(1).findViewById(R.id.img_pic).performClick();
        pickAction("删除");
        layOut(grid);
        assertEquals(2, grid.getCount());
    }
}
