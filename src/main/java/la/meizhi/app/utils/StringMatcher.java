/*
 * Classifies single chars as ASCII, Latin letter or CJK ideograph, and measures a string's display
 * length, counting every non-ASCII char as two units.
 */
package la.meizhi.app.utils;

public class StringMatcher {
    private static final String TAG = "StringMatcher";

    static final int HANZI_START = 0x4E00;
    /**
     * 20902 equals 0x9FA5 - 0x4E00 + 1, the number of code points in the same range as
     * CHINESE_START to CHINESE_END.
     */
    static final int HANZI_COUNT = 20902;

    static final char CHINESE_START = '\u4e00';
    static final char CHINESE_END = '\u9fA5';

    //like :。；， ：“” （）、？《》
    static final char[] CHINESE_SIGN = new char[]{'。', '；', '，', '：', '“', '”', '（', '）', '、', '？', '《', '》'};


    /**
     * @param ch
     * @return true if ch is in the range 0x00-0x7E
     */
    public static boolean isASCII(char ch) {
        // 0x7F itself is excluded, and the lower bound always holds for a char.
        return ch >= 0 && ch < 0x7F;
    }

    /**
     * similar to Character.isLetter
     *
     * @param ch
     * @return 'a'-'z'   'A'-'Z'
     */
    public static boolean isAlphabet(char ch) {
        return (ch >= 'a' && ch <= 'z') ||
                (ch >= 'A' && ch <= 'Z');
    }


    public static boolean isChinese(char c) {
        return c >= CHINESE_START && c <= CHINESE_END;
    }


    /**
     * 计算传入字符串的长度， 非ASCII字符算两个
     */
    public static int getCharsLength(CharSequence str) {
        if (android.text.TextUtils.isEmpty(str)) {
            return 0;
        }

        int ascii_count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (StringMatcher.isASCII(str.charAt(i))) {
                ascii_count++;
            }
        }

        // Example: "ab中" has length 3 with 2 ASCII chars, giving (3 - 2) * 2 + 2 = 4. Each half of
        // a surrogate pair counts as two.
        return (str.length() - ascii_count) * 2 + ascii_count;
    }

}
