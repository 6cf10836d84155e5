package la.meizhi.app.gogal.activity.lvb;

import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.im.proto.EnterObj;
import shopserver.Shop;

/** The host's live room. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void theHostChatsWithAViewerShowsAProductAndEndsTheLive() {
        LvbHostActivity host = LiveSupport.goLive("13800000002", "晚上好");
        View overlay = LiveSupport.overlay();
        assertTrue(StartSupport.texts(overlay).contains("晚上好"));
        long programId = host.mProgram.programId;
        String group = host.mProgram.groupId;

        // a viewer comes in and speaks
        TIMManager viewer = LiveSupport.otherUser(10001);
        LiveSupport.tell(viewer, group, 10001, "Lily", 1, new EnterObj("", 1, 0));
        LiveSupport.say(viewer, group, 10001, "Lily", "主播好", 0, new GiftInfo());
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily 进入直播间"));
        assertTrue(LiveSupport.chat().contains("Lily：主播好"));

        // the host mutes the viewer from the viewer's card
        LiveSupport.tapName("Lily：主播好");
        View card = LiveSupport.window(R.id.left_btn);
        assertEquals("禁言", ((android.widget.TextView) card.findViewById(R.id.left_btn)).getText().toString());
        LiveSupport.click(card.findViewById(R.id.left_btn));
        LiveSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertNotNull(Shop.find("liveMutes", "userId", 10001));
        LiveSupport.click(card.findViewById(R.id.right_btn));
        overlay = LiveSupport.overlay();
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Lily 被主播禁言"));

        // the host answers
        LiveSupport.click(overlay.findViewById(R.id.lvb_talk_iv));
        ((EditText) overlay.findViewById(R.id.lvb_msg_input)).setText("欢迎Lily");
        LiveSupport.click(overlay.findViewById(R.id.lvb_send_msg));
        assertTrue(LiveSupport.chat().toString(), LiveSupport.chat().contains("Anna Shop：欢迎Lily"));

        // a product on sale goes into the live
        LiveSupport.click(overlay.findViewById(R.id.lvb_btn_product));
        Dialog products = ShadowDialog.getLatestDialog();
        LiveSupport.click(products.findViewById(R.id.rb_title_middle));
        GridView onSale = (GridView) products.findViewById(R.id.dialog_lvb_show_product_gridview);
        assertEquals(3, onSale.getAdapter().getCount());
        onSale.performItemClick(null, 2, 0);
        LiveSupport.settle();
        JsonObject program = Shop.find("programs", "programId", programId);
        assertEquals(20003, program.getAsJsonArray("productIds").get(0).getAsLong());
        assertEquals(host.getString(R.string.show_program_suc), toast());

        // the host ends the live: the result screen follows
        LiveSupport.click(overlay.findViewById(R.id.lvb_topbar_close));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        LiveSupport.settle();
        assertEquals(4, program.get("state").getAsInt());
        assertNotNull(LiveSupport.open(host, GameOverActivity.class));
    }
}
