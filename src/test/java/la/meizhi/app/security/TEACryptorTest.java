package la.meizhi.app.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TEACryptorTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void roundTripForEveryPaddingLength() {
        TEACryptor cryptor = new TEACryptor();
        for (int len = 0; len <= 17; len++) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (i * 31);
            }
            byte[] crypt = cryptor.encrypt(data, KEY);
            assertEquals(0, crypt.length % 8);
            assertArrayEquals(data, cryptor.decrypt(crypt, KEY));
            // the offset form reads the same bytes out of a bigger buffer
            byte[] framed = new byte[crypt.length + 3];
            System.arraycopy(crypt, 0, framed, 3, crypt.length);
            assertArrayEquals(data, cryptor.decrypt(framed, 3, crypt.length, KEY));
        }
    }

    @Test
    public void wrongKeyOrDamagedDataGivesNull() {
        TEACryptor cryptor = new TEACryptor();
        byte[] crypt = cryptor.encrypt("账号数据".getBytes(StandardCharsets.UTF_8), KEY);
        byte[] otherKey = KEY.clone();
        otherKey[0] ^= 1;
        assertNull(cryptor.decrypt(crypt, otherKey));
        byte[] damaged = crypt.clone();
        damaged[damaged.length - 1] ^= 1;
        assertNull(cryptor.decrypt(damaged, KEY));
        assertNull(cryptor.decrypt(new byte[12], KEY));
    }
}
