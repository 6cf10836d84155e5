/*
 * Follows the red-star boards from the home tab. The boards page shows two board lists. The hot
 * board's full list shows three users, and a guest tapping follow is sent to log in. A login alone
 * follows nothing; only a later tap follows, and the row then shows the followed text. Follow
 * state is read from Shop.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.follows;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.redstar.RedStarMainActivity;
import la.meizhi.app.gogal.activity.redstar.RedStarSubActivity;
import la.meizhi.app.gogal.entity.RedRecommendInfo;

/** The red-star boards, a board's full list, and following a star from it. */
@RunWith(RobolectricTestRunner.class)
public class RedStarTest {

    /**
     * Collects the userName of each RedRecommendInfo row's user, in order.
     */
    static List<String> names(List<Object> stars) {
        List<String> names = new ArrayList<String>();
        for (Object s : stars) {
            names.add(((RedRecommendInfo) s).user.userName);
        }
        return names;
    }

    @Test
    public void boardsOpenTheirListWhereAGuestLogsInToFollow() {
        MainActivity main = HomeSupport.main();
        click(HomeSupport.tab(main, MainActivity.TAB_HOME).getView().findViewById(R.id.tv_home_redStar));
        RedStarMainActivity boards = next(main, RedStarMainActivity.class);
        // The hot board shows three entries and the live board two.
        assertEquals(3, ((RecyclerView) boards.findViewById(R.id.rv_red_hot)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) boards.findViewById(R.id.rv_red_live)).getAdapter().getItemCount());

        // tv_red_hot_more opens the hot board's full list in RedStarSubActivity.
        click(boards.findViewById(R.id.tv_red_hot_more));
        RedStarSubActivity hot = next(boards, RedStarSubActivity.class);
        ListView list = (ListView) hot.findViewById(R.id.lv_red_sub);
        assertEquals("[Anna Shop, Lily, Tom]", names(HomeSupport.rows(list)).toString());

        // Tom's follow button asks a guest to log in first
        row(list, 2).findViewById(R.id.tv_focus).performClick();
        AccountSupport.logInFromGate(hot, "13800000001", "123456");
        // Logging in from the gate does not follow Tom by itself.
        assertFalse(follows(10001, 10003));
        TextView focus = (TextView) row(list, 2).findViewById(R.id.tv_focus);
        click(focus);

        // The tap after the login records user 10001 following user 10003.
        assertTrue(follows(10001, 10003));
        // The row is looked up again after the tap, and its button then reads 已关注.
        assertEquals("已关注", ((TextView) row(list, 2).findViewById(R.id.tv_focus)).getText().toString());
    }
}
