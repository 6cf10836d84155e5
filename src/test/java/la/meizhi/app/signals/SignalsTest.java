/*
 * Checks two app-wide signals against the test server. Starting the app starts the push service,
 * and the "action.exit" broadcast makes an open product details screen finish. No @Config override
 * is given here, so the app's own application class is created before each test. The broadcast is
 * delivered through the main looper, which has to be idled before its effect shows.
 */
package la.meizhi.app.signals;

import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.market.v3.ProductDetailsPageActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.utils.ActivityHelper;

/** Push registration at the start; the in-app signal that closes product details. */
@RunWith(RobolectricTestRunner.class)
public class SignalsTest {
    @Before
    public void setUp() {
        StartSupport.startServer();
    }

    @Test
    public void theAppStartsThePushServiceWhenItStarts() {
        // The service start is recorded while the application is created, before the test body
        // runs, so the first recorded start is expected to be the push service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.tencent.android.tpush.service.XGPushService", service.getComponent().getClassName());
    }

    @Test
    public void aLiveRoomLeavingItsSmallWindowClosesTheProductDetails() {
        MainActivity main = main();
        ProductInfo dress = new ProductInfo();
        dress.productId = 20001;
        ActivityHelper.showProductDetailPage(main, dress);
        // The details screen must be open and not finishing before the broadcast, so the later
        // finish can only come from it.
        ProductDetailsPageActivity detail = next(main, ProductDetailsPageActivity.class);
        assertFalse(detail.isFinishing());
        // what LvbGuestActivity sends when it comes back from its small window
        main.sendBroadcast(new Intent("action.exit"));
        // The broadcast is queued on the main looper; until it is idled the receiver has not run
        // and the screen is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }
}
