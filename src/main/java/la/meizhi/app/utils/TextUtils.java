package la.meizhi.app.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.gogal.R;

public class TextUtils {


    /**
     * 根据指定的开始字案所在位置与结束字母所在位置, 将文字设成R.color.cff3c6f颜色
     *
     * @param context
     * @param string
     * @param startLenght
     * @param endLenght
     * @param textView
     */
    public static void setColourfulText(Context context, String string, int startLenght,
                                        int endLenght, TextView textView) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.cff3c6f));
        // Indexes are char offsets with the end exclusive. They must satisfy 0 ≤ start ≤ end ≤
        // length, or setSpan throws.
        spanBuilder.setSpan(colorSpan, startLenght, endLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
    }

    /**
     * set colorful text
     *
     * @param string      string
     * @param colorRes    color ResID
     * @param startLenght start of the colorful text
     * @param endLenght   end of the colorful text
     * @param textView    textView
     */
    public static void setColourfulText(Context context, String string, int startLenght, int endLenght, int colorRes, TextView textView) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(colorRes));
        spanBuilder.setSpan(colorSpan, startLenght, endLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);

    }

    /**
     * 自定义文字样式
     *
     * @param context       上下文
     * @param textContent   要设置文字样式的内容
     * @param styleStart    开始位置
     * @param styleEnd      结束位置
     * @param textAppearane appearance style id
     * @param textView      显示内容的容器
     */
    public static void setCustomStyleText(Context context, String textContent, int styleStart, int styleEnd, int textAppearane, TextView textView) {
        SpannableString ss = new SpannableString(textContent);
        ss.setSpan(new TextAppearanceSpan(context, textAppearane), styleStart, styleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is stored as Spannable so the span can still be changed through getText().
        textView.setText(ss, TextView.BufferType.SPANNABLE);
    }


    /**
     * 过滤建议的emoji 表库
     *
     * @param edittext
     */
    public static void filterEmoji(EditText edittext) {
        InputFilter[] filters = {emojiFilter};
        // This replaces every filter already on the EditText, such as a length limit, rather than
        // adding to them.
        edittext.setFilters(filters);
    }

    /**
     * 复制文本到剪切板
     *
     * @param context  上下文
     * @param copyText 复制文本
     */
    public static void copyText(Context context, String copyText) {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(copyText);
    }

    /**
     * 设置文字大小
     * @param text 内容
     * @param first 第一部分开始
     * @param second 第二部分开始
     * @param tv 显示内容
     */
    public static void setDifferSizeText(String text,int first,int second,TextView tv) {
        SpannableString ss = new SpannableString(text);
        // Sizes are in pixels because the dip flag is not passed. Text before first keeps the
        // TextView's own size.
        ss.setSpan(new AbsoluteSizeSpan(12), first, second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(18), second, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(ss);
    }

    /**
     * 为目标TextView设置paintFlags
     *
     * @param textview
     * @param paintFlags
     */
    public static void setPaintFlags(TextView textview, int paintFlags) {
        // setFlags replaces the whole flag set, so flags such as anti-aliasing are cleared unless
        // they are included in paintFlags.
        textview.getPaint().setFlags(paintFlags);
    }

    private static InputFilter emojiFilter = new InputFilter() {

        // The surrogate-pair classes match code points U+1F000–U+1F3FF and U+1F400–U+1F7FF, and
        // the third matches U+2600–U+27FF. The case flags have no effect on these symbols.
        Pattern emoji = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // One match rejects the whole inserted chunk, so a paste mixing text and emoji inserts
            // nothing. Returning null accepts the input unchanged.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

}
