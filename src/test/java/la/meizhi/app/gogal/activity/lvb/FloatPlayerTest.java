/*
 * Checks the hand-off from a live room to one of its products and back. Tapping a product ends the
 * guest screen, starts a product page with that product's id, and shows a floating window that
 * keeps the live playing. A tap on that window starts the guest screen again, marked as coming
 * from the small window. Once that screen is built, the floating window is gone.
 */
package la.meizhi.app.gogal.activity.lvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.activity.lvb.poplive.MyWindowManager;
import la.meizhi.app.gogal.entity.ProgramInfo;

/** Leaving a live for one of its products, the live plays on in a small window that brings it back. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    @After
    public void closeScreens() {
        LiveSupport.closeAll();
    }

    @Test
    public void aProductOfTheLiveOpensAndTheLiveFloatsUntilTapped() {
        MainActivity main = LiveSupport.main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        LvbGuestActivity guest = LiveSupport.watchFromHome(main, "#搭配#Summer dresses live");
        LiveSupport.click(LiveSupport.overlay().findViewById(R.id.lvb_btn_product));
        // The product popup's list is laid out by hand so that its rows exist as children before
        // the first one is tapped.
        RecyclerView products = LiveSupport.laidOut((RecyclerView) LiveSupport.window(R.id.hlist_product).findViewById(R.id.hlist_product));
        LiveSupport.click(products.getChildAt(0));

        assertTrue(guest.isFinishing());
        Intent page = shadowOf(guest).getNextStartedActivity();
        assertEquals(20002, page.getIntExtra("productId", 0));
        // The floating window is only checked after the guest screen has been driven through
        // closing.
        LiveSupport.closed(guest);
        assertTrue(MyWindowManager.isWindowShowing());
        View small = LiveSupport.window(R.id.lvb_video_view_click);
        LiveSupport.tap(small);
        // The window starts the activity from the application context, so the intent is read from
        // the application's shadow rather than from an activity's.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LvbGuestActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("fromSmall", false));
        assertEquals(30001, ((ProgramInfo) back.getParcelableExtra("program")).programId);
        LiveSupport.build(LvbGuestActivity.class, back);
        LiveSupport.settle();
        assertFalse(MyWindowManager.isWindowShowing());
    }
}
