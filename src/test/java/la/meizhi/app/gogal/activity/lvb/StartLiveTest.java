/*
 * Drives the start-live screen under Robolectric as one anchor account. Each press of the start
 * button is checked against the next missing field, then products and a category are picked on
 * child screens, and their results are handed back by hand. The final start is checked against the
 * program record read back through Shop. Each child screen is opened only after its request is
 * peeked, so the request intent is still at hand when the result is delivered.
 */
package la.meizhi.app.gogal.activity.lvb;

import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.utils.CoverPictureCacheUtils;
import shopserver.Shop;

/** An anchor sets up and starts a live show. */
@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {

    /**
     * JUnit runs this after every test method, also when an assertion has thrown, so the screens a
     * test opened are closed whatever its outcome.
     */
    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void anAnchorStartsAnECommerceLiveWithATitleAndACategory() {
        MainActivity main = LiveSupport.meTabAs("13800000002");
        // a cover that another user cached on this phone is not this anchor's
        AccountSupport.logIn("13800000001", AccountSupport.PASSWORD);
        // The cover is cached while the other account is logged in. The cover toast that follows
        // later shows that this cached entry is not taken as the anchor's cover.
        CoverPictureCacheUtils.put(main, CoverPictureCacheUtils.KEY_AMUSE, "cover-10001.png");
        AccountSupport.logIn("13800000002", AccountSupport.PASSWORD);
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_live, 0);
        CLVBStartActivity start = LiveSupport.open(main, CLVBStartActivity.class);

        // Each press of start shows one toast, for the first gap in the form: title first, then
        // category, then cover. The test fills one gap before each next press so that it reaches
        // the following check.
        start.findViewById(R.id.btn_start_lvb).performClick();
        assertEquals("标题不能少", toast());
        ((EditText) start.findViewById(R.id.live_title)).setText("夏装上新");
        start.findViewById(R.id.btn_start_lvb).performClick();
        assertEquals("请选择分类", toast());
        start.findViewById(R.id.rg_live_type_1).performClick();
        start.findViewById(R.id.btn_start_lvb).performClick();
        assertEquals("请上传封面图！", toast());
        // Type 0 is selected again before the final start, and that start goes through without any
        // cover being uploaded.
        start.findViewById(R.id.rg_live_type_0).performClick();

        // the products linked first stay linked when the category comes back
        start.findViewById(R.id.tv_product).performClick();
        // Peeking leaves the request queued for LiveSupport.open, and the kept intent is what
        // receiveResult later pairs the picker's answer with.
        Intent picking = shadowOf(start).peekNextStartedActivityForResult().intent;
        PickProductActivity picker = LiveSupport.open(start, PickProductActivity.class);
        AdapterView<?> products = (AdapterView<?>) picker.findViewById(R.id.gridview);
        // Lays the grid out so that it has child views; otherwise getChildAt(0) has no row to
        // click.
        StartSupport.layOut(products);
        products.performItemClick(products.getChildAt(0), 0, 0);
        picker.findViewById(R.id.title_btn_right).performClick();
        // Delivers the picker's result code and intent to the start screen, as its
        // onActivityResult would receive them.
        shadowOf(start).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("已关联商品：1个", ((android.widget.TextView) start.findViewById(R.id.tv_product)).getText().toString());

        // the category step hands its choice back
        start.findViewById(R.id.tv_category).performClick();
        Intent pick = shadowOf(start).peekNextStartedActivityForResult().intent;
        CLVBSelectTagActivity tags = LiveSupport.open(start, CLVBSelectTagActivity.class);
        GridView grid = (GridView) tags.findViewById(R.id.gridview);
        // The tag name is read before the click, so the expected label is built from whatever tag
        // the grid shows first.
        String category = LiveSupport.tagName(grid, 0);
        grid.performItemClick(null, 0, 0);
        tags.findViewById(R.id.title_btn_right).performClick();
        shadowOf(start).receiveResult(pick, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("分类：" + category, ((android.widget.TextView) start.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("已关联商品：1个", ((android.widget.TextView) start.findViewById(R.id.tv_product)).getText().toString());

        start.findViewById(R.id.btn_start_lvb).performClick();
        LiveSupport.settle();
        LvbHostActivity host = LiveSupport.open(start, LvbHostActivity.class);
        // The host screen receives the room as a parcelable extra, and its program id is the key
        // for finding the stored program.
        ProgramRoom room = host.getIntent().getParcelableExtra("lvbProgramRoom");
        JsonObject program = Shop.find("programs", "programId", room.programInfo.programId);
        assertNotNull(program);
        assertEquals("夏装上新", program.get("title").getAsString());
        assertEquals(category, program.getAsJsonArray("tags").get(0).getAsString());
        assertEquals(1, program.getAsJsonArray("productIds").size());
        assertEquals(2, program.get("state").getAsInt());
        assertEquals(room.roomGroupId, program.get("groupId").getAsString());
        // The push address handed to the host screen must equal the one stored for the program.
        assertEquals(program.get("pushUrl").getAsString(), host.getIntent().getStringExtra("push_url"));
    }
}
