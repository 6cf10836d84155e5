/*
 * Drives the test shop server through real HTTPS form posts to several hosts and checks the JSON
 * it answers. setUp calls start and then reset before each test. post builds the body the way the
 * app does: fixed platform, buildId and clientVer fields first, then the caller's name/value
 * pairs. Tests edit a record through Shop.list, post again, and compare the answers.
 */
package shopserver;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

// The stand-in answers form posts over HTTPS at the hosts the app names (hosts file, trust store).
public class ShopServerTest {
    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
    }

    /** Posts the fields as the app does; returns the answer. */
    static JsonObject post(String url, String... fields) throws Exception {
        // A field the caller passes again, such as buildId in versionTypeComesFromTheClientsBuild,
        // appears twice in the body. That test only passes if the server takes the later value.
        StringBuilder body = new StringBuilder("platform=android&buildId=1&clientVer=1.0");
        // The fields are read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            // Only the values are URL-encoded (UTF-8); the names go into the body as they are.
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "utf-8"));
        }
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, conn.getResponseCode());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        }
        // The reply must be a JSON object; any other JSON makes getAsJsonObject throw.
        return new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void navBarIsThePlatformsNewestBarInForce() throws Exception {
        JsonObject rsp = post("https://test-shop.example:443/shop/app_narbar_platform", "data", "{\"platform\":1}");
        assertEquals(1, rsp.get("code").getAsInt());
        JsonObject bar = rsp.getAsJsonObject("data").getAsJsonObject("appBottom");
        assertEquals(1, bar.get("platform").getAsInt());
        // For platform 1 the bar in force carries five config entries.
        assertEquals(5, bar.getAsJsonArray("configList").size());

        // Switching off the first nav bar leaves none in force, so the answer still has code 1 but
        // no appBottom. The second post also shows that a different host gets the same answer.
        Shop.list("navBars").get(0).getAsJsonObject().addProperty("state", 0);
        rsp = post("https://prod-api.example:443/shop/app_narbar_platform", "data", "{\"platform\":1}");
        assertEquals(1, rsp.get("code").getAsInt());
        assertEquals(false, rsp.getAsJsonObject("data").has("appBottom"));
    }

    @Test
    public void versionTypeComesFromTheClientsBuild() throws Exception {
        JsonObject v = Shop.list("versions").get(0).getAsJsonObject();
        // With versionCode 3 and minVersionCode 2, build 2 meets the minimum but is not current,
        // so it gets type 1. Build 1 is below the minimum, so it gets type 2.
        v.addProperty("versionCode", 3);
        v.addProperty("minVersionCode", 2);
        JsonObject rsp = post("https://dev-api.example:443/shop/check_version", "data", "{}", "buildId", "2");
        assertEquals(1, rsp.getAsJsonObject("data").get("type").getAsInt());
        rsp = post("https://dev-api.example:443/shop/check_version", "data", "{}", "buildId", "1");
        assertEquals(2, rsp.getAsJsonObject("data").get("type").getAsInt());
    }

    @Test
    public void aKnownTokenWithoutItsSignIsRefused() throws Exception {
        // The token is known but "0000" is not its sign, so the request is refused with ERR_SIGN
        // and no login record is stored.
        JsonObject rsp = post("https://pre-api.example:443/shop/login_record", "data", "{\"userName\":\"Lily\"}",
                "userToken", "token-10001", "sign", "0000");
        assertEquals(Shop.ERR_SIGN, rsp.get("code").getAsInt());
        assertEquals(0, Shop.list("loginRecords").size());
    }
}
