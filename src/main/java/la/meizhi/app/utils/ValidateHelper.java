/*
 * Answers yes-or-no questions: whether text, a collection or a map is null or empty, whether an id
 * number has the right form and check character, whether a name fits the pattern and length, and
 * whether a network or Wi-Fi is connected. Text counts as empty when it is blank after trimming.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks on strings, collections, identity input and the network.
 */
public class ValidateHelper {
    /** 18-digit mainland id card number, the last character may be X. */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** 2 to 15 Chinese characters, a middle dot allowed between them. */
    private static final Pattern PERSON_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    /**
     * One weight for each of the first 17 digits, applied in order by isIdCard.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so a remainder of 2 expects X.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmptyString(String str) {
        return !isEmptyString(str);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmptyCollection(collection);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * An 18-character id card number whose last character is its check code.
     */
    public static boolean isIdCard(String code) {
        // The pattern guarantees 17 digits before the sum is taken, so each charAt minus '0' is 0
        // to 9.
        if (code == null || !ID_CARD.matcher(code).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lowercase x is accepted because the last character is upper-cased before the
        // comparison.
        return Character.toUpperCase(code.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static boolean isPersonName(String name) {
        // Only this length check bounds the name, and the middle dot counts as a character; the
        // pattern alone allows any length.
        return name != null && name.length() >= 2 && name.length() <= 15
                && PERSON_NAME.matcher(name).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.hasInternet(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
