/*
 * Covers the anchor's red card: opening it from the Me page, playing a clip, sharing, and editing
 * stature, tags, clips and photos on the card form before sending it for review. Each editor is
 * opened from the info screen and closed with back, and the info rows are checked after each one.
 * The test then reads the submitted card from Shop and has RedCardCommands pass it, checking the
 * state change.
 */
package la.meizhi.app.gogal.activity.user;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import la.meizhi.app.gogal.MsgSupport;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.redcard.DubsmashPlayerActivity;
import la.meizhi.app.gogal.activity.user.redcard.HeightWeightActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederCardActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederInfoActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederPhotoActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederTagsActivity;
import la.meizhi.app.gogal.activity.user.redcard.RederVideoActivity;
import shopserver.RedCardCommands;
import shopserver.Shop;

/** The red card: the anchor's card, its clip, and the card form with its editors, sent for review. */
@RunWith(RobolectricTestRunner.class)
public class RedCardTest {
    @Before
    public void setUp() {
        // Each test starts from the seeded server data.
        StartSupport.startServer();
    }

    /**
     * Clicks a grid cell the way a user would, using the position as the item id.
     */
    static void tapCell(GridView grid, int position) {
        grid.performItemClick(child(grid, position), position, position);
    }

    @Test
    public void anAnchorEditsTheCardAndSendsItForReview() throws Exception {
        // The nickname gets a percent sign before the card opens, and the share dialog below is
        // opened with it.
        Shop.find("userCards", "userId", 10002).addProperty("nickName", "Anna 100%");
        MainActivity main = meTabAs("13800000002");
        // Tile index 2 of the centre group opens the card.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, 2);
        RederCardActivity card = next(main, RederCardActivity.class);
        // The seeded height and weight are shown together as 168cm/50kg.
        assertEquals("168cm/50kg", text(card, R.id.reder_haw));
        RecyclerView clips = (RecyclerView) card.findViewById(R.id.reder_video_list);
        // The clip list is measured and laid out at 1080 wide so it creates its child views; until
        // then getChildAt(0) would have nothing to click.
        clips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        clips.layout(0, 0, 1080, clips.getMeasuredHeight());
        clips.getChildAt(0).performClick();
        // Tapping the first clip opens the player with that clip's address.
        assertEquals("https://test-shop.example/video/card-10002-1.mp4",
                next(card, DubsmashPlayerActivity.class).getIntent().getStringExtra("dubsmash_url"));

        // shared under its nickname
        click(card, R.id.title_btn_right);
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        click(card, R.id.title_shop_car);
        RederInfoActivity info = next(card, RederInfoActivity.class);
        assertEquals("168cm", text(info, R.id.reder_info_height));

        click(info, R.id.reder_info_height_row);
        HeightWeightActivity height = next(info, HeightWeightActivity.class);
        ((SeekBar) height.findViewById(R.id.reder_seek_bar)).setProgress(172 - 140);
        click(height, R.id.reder_bottom_lyaout);
        back(info, height);
        assertEquals("172cm", text(info, R.id.reder_info_height));

        // the card's stature tag is not among the women's: that group needs a choice
        click(info, R.id.reder_info_tags_row);
        RederTagsActivity tags = next(info, RederTagsActivity.class);
        click(tags, R.id.title_btn_right);
        assertEquals("请选择你的身材类型", toast());
        // The first stature cell is picked; without a pick saving is refused.
        tapCell((GridView) tags.findViewById(R.id.tags_stature), 0);
        click(tags, R.id.title_btn_right);
        back(info, tags);
        assertTrue(text(info, R.id.reder_info_tags).contains("高挑"));

        click(info, R.id.reder_info_videos_row);
        RederVideoActivity videos = next(info, RederVideoActivity.class);
        click(videos, R.id.reder_case_bottom_layout);
        ShadowActivity.IntentForResult pick = shadowOf(videos).getNextStartedActivityForResult();
        // The video picker is started with request code 188, and the result is delivered under
        // that same request.
        assertEquals(188, pick.requestCode);
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "show.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // A 2048-byte file of zeros stands for the chosen clip; only its presence and name
            // matter to the checks.
            out.write(new byte[2048]);
        }
        shadowOf(videos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        click(videos, R.id.title_btn_right);
        // Saving uploads in the background, so the test waits until the screen finishes.
        waitUntil(videos::isFinishing);
        back(info, videos);
        // The one existing clip plus the new one make two.
        assertEquals("2个", text(info, R.id.reder_info_videos));

        // the photos: the card's two kept (already on the server), one from the album uploaded beside them
        MsgSupport.photos("card.png");
        click(info, R.id.reder_info_photos_row);
        RederPhotoActivity photos = next(info, RederPhotoActivity.class);
        click(photos, R.id.reder_photo_bottom_layout);
        pickAction("从相册选择");
        // Picks one photo from the album list prepared just above.
        MsgSupport.pickPhotos(photos, 1);
        click(photos, R.id.title_btn_right);
        waitUntil(photos::isFinishing);
        back(info, photos);

        click(info, R.id.reder_info_submit);
        assertEquals("提交成功，请等待审核", toast());
        // Submitting closes both the form and the card screen.
        assertTrue(info.isFinishing() && card.isFinishing());
        com.google.gson.JsonObject sent = Shop.find("userCards", "userId", 10002);
        // A submitted card has state 1, the stored height is 172, and the clip added last ends in
        // -show.mp4.
        assertEquals(1, Shop.num(sent, "state", 0));
        assertEquals(172, Shop.num(sent, "hight", 0));
        assertEquals(2, sent.getAsJsonArray("showViews").size());
        assertTrue(sent.getAsJsonArray("showViews").get(1).getAsString().endsWith("-show.mp4"));
        // the card's own addresses are sent as they are, the upload's key is kept as its address
        assertEquals(3, sent.getAsJsonArray("showPics").size());
        // The card's first existing photo keeps its address, and the uploaded one comes third.
        assertEquals("http://test-shop.example/img/card-10002-1.png", sent.getAsJsonArray("showPics").get(0).getAsString());
        assertTrue(sent.getAsJsonArray("showPics").get(2).getAsString().startsWith("http://test-shop.example/F"));

        // the platform passes it
        RedCardCommands.audit(10002, true, null);
        // Passing the review moves the card to state 3.
        assertEquals(3, Shop.num(sent, "state", 0));
    }
}
