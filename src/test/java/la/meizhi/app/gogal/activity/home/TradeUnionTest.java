/*
 * Hosts HomeTradeUnionFragment in MainActivity's content and checks its show list. The list holds
 * a banner header, two clips and a loading footer. The title bar's right button switches it to two
 * columns. Tapping a clip's cover, then confirming the prompt, starts VideoPlayerActivity with
 * that program. The tile is built and bound by hand from the adapter, so the tap does not depend
 * on the list's layout.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;

/** The trade-union tab (hosted in MainActivity as a tab is): its shows in one or two columns, opening one. */
@RunWith(RobolectricTestRunner.class)
public class TradeUnionTest {

    @Test
    public void unionTabListsItsShowsSwitchesColumnsAndOpensAShow() {
        MainActivity main = HomeSupport.main();
        HomeTradeUnionFragment union = new HomeTradeUnionFragment();
        // commitNow creates the fragment's views right away. waitForServer then lets its list
        // load.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, union, "union").commitNow();
        StartSupport.waitForServer();
        RecyclerView list = (RecyclerView) union.getView().findViewById(R.id.rv_home_live_list);
        RecyclerView.Adapter a = list.getAdapter();
        // the banner header, the two clips and the loading footer
        assertEquals(4, a.getItemCount());

        // title_btn_right switches the grid to two columns.
        click(main.findViewById(R.id.title_btn_right));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Builds a holder for position 2, the second clip after the banner, with that position's
        // own view type and a FrameLayout as parent. It is then bound like a shown row.
        RecyclerView.ViewHolder tile = a.createViewHolder(new FrameLayout(main), a.getItemViewType(2));
        a.bindViewHolder(tile, 2);
        click(tile.itemView.findViewById(R.id.r_img_cover_pic));
        // Confirms the prompt the cover tap opens, so the player can start.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        Intent player = started(main);
        assertEquals("la.meizhi.app.gogal.activity.vod.VideoPlayerActivity", player.getComponent().getClassName());
        // The player receives the program under "key_program", not "program" as the live and
        // replay screens do; its id is 30106.
        assertEquals(30106, ((ProgramInfo) player.getParcelableExtra("key_program")).programId);
    }
}
