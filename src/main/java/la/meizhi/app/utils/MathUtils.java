package la.meizhi.app.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

import la.meizhi.app.gogal.R;

/**
 * Money and count formatting for display.
 */
public class MathUtils {

    /**
     * Money with two decimals, rounded half up: 119.8 gives "119.80".
     */
    public static String keep(double value) {
        return round(value, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Money with at most two decimals, trailing zeros dropped: 100.0 gives "100", 0.5 gives "0.5".
     */
    public static String double2String(double value) {
        BigDecimal d = round(value, 2, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    /**
     * Counts of ten thousand and more in 万 with one decimal cut down: 12345 gives "1.2万".
     */
    public static String getStringNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return unit(num, 10000) + "万";
    }

    /**
     * Counts of a thousand and more in k: 1500 gives "1.5k".
     */
    public static String getStringNumK(long num) {
        if (num < 1000) {
            return String.valueOf(num);
        }
        return unit(num, 1000) + "k";
    }

    public static String getPraise(int num, Context context) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return context.getString(R.string.utils_num_wan, unit(num, 10000));
    }

    public static String toWunit(int count) {
        return unit(count, 10000) + "W";
    }

    public static String toKunit(int count) {
        return unit(count, 1000) + "K";
    }

    private static String unit(long num, int unit) {
        BigDecimal d = BigDecimal.valueOf(num).divide(BigDecimal.valueOf(unit), 1, RoundingMode.DOWN)
                .stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    private static BigDecimal round(double value, int scale, RoundingMode mode) {
        // valueOf goes through the shortest decimal form, so 1.005 rounds to 1.01
        return BigDecimal.valueOf(value).setScale(scale, mode);
    }
}
