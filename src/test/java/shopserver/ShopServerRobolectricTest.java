/*
 * Checks that the test shop server answers a real HTTPS post made from inside Robolectric's
 * sandbox. It also checks that changing the shop data in place alters the next answer. It reuses
 * ShopServerTest.post for the request.
 */
package shopserver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.gson.JsonObject;

// Under Robolectric (its security providers, its class loader) an HttpsURLConnection reaches the stand-in.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopServerRobolectricTest {
    @Test
    public void theAppsConnectionReachesTheServer() throws Exception {
        // This class has no @Before, so it calls start and then reset itself, in the same order as
        // ShopServerTest's setUp.
        ShopServer.start();
        ShopServer.reset();
        JsonObject rsp = ShopServerTest.post("https://test-shop.example:443/shop/check_active", "data", "{\"entranceType\":0}");
        assertEquals(1, rsp.get("code").getAsInt());
        assertEquals(40001, rsp.getAsJsonObject("data").getAsJsonObject("aec").get("activityId").getAsInt());

        // this sandbox's copy of the data answers
        Shop.list("activities").get(0).getAsJsonObject().addProperty("state", 0);
        rsp = ShopServerTest.post("https://test-shop.example:443/shop/check_active", "data", "{\"entranceType\":0}");
        // Setting state to 0 on the first activity makes the next answer report isPaly as 0.
        assertEquals(0, rsp.getAsJsonObject("data").get("isPaly").getAsInt());
    }
}
