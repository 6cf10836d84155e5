/*
 * Pins down the formatting and file rules of the app's utility helpers: money rounding, count
 * abbreviation, clock strings, reading a payment result string, and cache size and clearing. Each
 * test calls the static helpers directly and compares exact strings or numbers. Only the cache
 * test touches the disk, inside a folder the JUnit rule creates before each test and deletes after
 * it.
 */
package la.meizhi.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import la.meizhi.app.gogal.entity.PayResult;

public class UtilsRulesTest {

    /**
     * TemporaryFolder gives every test a fresh, empty folder, so the byte counts in the cache test
     * start from zero.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void moneyIsRoundedHalfUpToCents() {
        // 1.005 and 0.125 are not exact in binary; they must still round up
        assertEquals("1.01", MathUtils.keep(1.005));
        assertEquals("0.13", MathUtils.keep(0.125));
        // The float product is only near 119.8, and keep pads it to two decimals, giving "119.80".
        assertEquals("119.80", MathUtils.keep(2 * 59.9f));
        // double2String drops trailing zeros: 100.0 gives "100", while 100/3 is cut to two
        // decimals and 0.5 keeps its one decimal.
        assertEquals("100", MathUtils.double2String(300.0 / 3));
        assertEquals("33.33", MathUtils.double2String(100.0 / 3));
        assertEquals("0.5", MathUtils.double2String(0.5));
    }

    @Test
    public void countsAreCutDownNotRoundedUp() {
        assertEquals("9999", MathUtils.getStringNum(9999));
        // 19999 is 1.9999万, which is cut to 1.9 rather than rounded to 2.0.
        assertEquals("1.9万", MathUtils.getStringNum(19999));
        assertEquals("1万", MathUtils.getStringNum(10000));
        // 1599 is 1.599k, cut to 1.5k; in the same way 1000000 counts as 100 units of 10000 ("W").
        assertEquals("1.5k", MathUtils.getStringNumK(1599));
        assertEquals("100W", MathUtils.toWunit(1000000));
    }

    @Test
    public void clockStrings() {
        assertEquals("00:00", TimeFormatUtils.getClockString(0));
        // The one-argument form takes milliseconds: 125000 ms is 125 s, which is 2 min 5 s.
        assertEquals("02:05", TimeFormatUtils.getClockString(125000));
        // The boolean form takes seconds: 3661 s is 1 h 1 min 1 s and gets an hour field.
        assertEquals("01:01:01", TimeFormatUtils.getClockString(3661, true));
        // 3599 s is just under an hour, so no hour field appears.
        assertEquals("59:59", TimeFormatUtils.secToTime(3599));
    }

    @Test
    public void payResultStatus() {
        // The status and the result are read from the braces after their keys; memo is empty here.
        PayResult ok = new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}");
        assertEquals("9000", ok.getResultStatus());
        assertEquals("partner=\"1\"&success=\"true\"", ok.getResult());
        // An empty string gives a null status, not an empty one.
        assertNull(new PayResult("").getResultStatus());
    }

    @Test
    public void cacheSizeAndClearingKeepTheCacheDir() throws Exception {
        File cache = mTmp.newFolder("cache");
        File sub = new File(cache, "img");
        assertTrue(sub.mkdir());
        write(new File(cache, "a"), 1000);
        write(new File(sub, "b"), 536);
        // 1000 + 536 = 1536 bytes, so the file in the subfolder is counted too.
        assertEquals(1536, FileUtils.getFileSize(cache));
        // 1536 / 1024 = 1.5, hence "1.5KB".
        assertEquals("1.5KB", FileUtils.getFileSizeString(FileUtils.getFileSize(cache)));
        // deleteFiles returns the bytes freed and leaves the top folder in place, empty.
        assertEquals(1536, FileUtils.deleteFiles(cache));
        assertTrue(cache.isDirectory());
        assertEquals(0, cache.list().length);
    }

    /**
     * Only the length matters, so the file is filled with zero bytes.
     */
    private static void write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
