/*
 * Checks the app's encryption helpers through their results only. Values saved through
 * SecurityUtils come back for each plaintext length tried, and their stored form has a length that
 * is a multiple of 16. TEACryptor answers null for a wrong key, a damaged byte and a short input.
 * The device seed is kept in the "security_pref" preferences and reused until they are cleared.
 * RSA output differs per call and long text round-trips, and Encrypt output differs per call yet
 * decrypts back. The plain android.app.Application runs here, so the app's own start-up code never
 * runs first.
 */
package la.meizhi.app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account data the app keeps encrypted (AccountService through SecurityUtils), RSAUtils and Encrypt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TEACryptorTest {

    @Test
    public void savedValuesComeBackForEveryPaddingLength() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder value = new StringBuilder("令牌");
        // Each round checks the current value and only then appends, so the checks cover the
        // two-character prefix plus 0 up to 17 letters ('a' to 'q'). That spans lengths below, at
        // and past a 16-character boundary; the final appended 'r' is never checked.
        for (int len = 0; len <= 17; len++) {
            String crypt = SecurityUtils.encrypt(context, value.toString());
            assertEquals(0, crypt.length() % 16);
            assertEquals(value.toString(), SecurityUtils.decrypt(context, crypt));
            value.append((char) ('a' + len));
        }
    }

    @Test
    public void wrongKeyOrDamagedDataGivesNull() {
        TEACryptor cryptor = new TEACryptor();
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] crypt = cryptor.encrypt("账号数据".getBytes(StandardCharsets.UTF_8), key);
        byte[] otherKey = key.clone();
        // Flipping the lowest bit of one key byte is the smallest possible key change, and decrypt
        // must still answer null rather than return wrong bytes.
        otherKey[0] ^= 1;
        assertNull(cryptor.decrypt(crypt, otherKey));
        byte[] damaged = crypt.clone();
        damaged[damaged.length - 1] ^= 1;
        assertNull(cryptor.decrypt(damaged, key));
        // A 12-byte input that never came from encrypt must also give null, not an exception.
        assertNull(cryptor.decrypt(new byte[12], key));
    }

    @Test
    public void eachInstallGetsItsOwnKeyAndKeepsItAcrossRestarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the static cache by reflection forces each following generateKey to read or
        // create the stored seed instead of returning the copy kept in memory.
        Field cached = SecurityUtils.class.getDeclaredField("sDeviceSeed");
        cached.setAccessible(true);
        cached.set(null, null);
        byte[] key = SecurityUtils.generateKey(context);
        cached.set(null, null);
        // Same key after dropping only the cache, so the seed survives in preferences as it would
        // across a process restart.
        assertArrayEquals(key, SecurityUtils.generateKey(context));
        // commit writes synchronously, unlike apply, so the preferences are already empty when
        // generateKey runs next.
        context.getSharedPreferences("security_pref", Context.MODE_PRIVATE).edit().clear().commit();
        cached.set(null, null);
        assertFalse(Arrays.equals(key, SecurityUtils.generateKey(context)));
    }

    @Test
    public void rsaIsPaddedAndLongTextComesBack() {
        HashMap<String, Object> keys = RSAUtils.getKeys();
        RSAPublicKey publicKey = (RSAPublicKey) keys.get("public");
        RSAPrivateKey privateKey = (RSAPrivateKey) keys.get("private");
        // The same text encrypted twice gives different output, so the RSA encryption is
        // randomised per call.
        assertNotEquals(RSAUtils.encryptByPublicKey("hello", publicKey), RSAUtils.encryptByPublicKey("hello", publicKey));
        StringBuilder text = new StringBuilder();
        // Sixty rounds give 120 CJK characters (3 bytes each in UTF-8) plus 110 digit characters
        // (10 single-digit and 50 two-digit numbers), about 470 bytes. That is more than one
        // padded block of a 1024- or 2048-bit key holds.
        for (int i = 0; i < 60; i++) {
            text.append("令牌").append(i);
        }
        assertEquals(text.toString(), RSAUtils.decryptByPrivateKey(RSAUtils.encryptByPublicKey(text.toString(), publicKey), privateKey));
    }

    @Test
    public void encryptGivesNewTextEachTimeAndComesBack() {
        String key = "0123456789abcdefghijklmn";
        String crypt = Encrypt.encrypt("abcdefghabcdefgh", key);
        // Different output for the same input and key means each call mixes in something that
        // varies, yet deencrypt must recover the text from the ciphertext alone.
        assertNotEquals(crypt, Encrypt.encrypt("abcdefghabcdefgh", key));
        assertEquals("abcdefghabcdefgh", Encrypt.deencrypt(crypt, key));
    }
}
