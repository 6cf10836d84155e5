/*
 * Shows a long-duration toast built from a custom layout. It is centered with a y-offset of -100
 * and has an optional message and, in the second overload, a text color. Each call creates and
 * shows a new Toast without cancelling earlier ones.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import la.meizhi.app.gogal.R;

public class ToastUtils {
    /**
     * 显示通用的提示框,需要传递提示的内容
     *
     * @param content
     */
    public static void showNormalToast(Context context, @Nullable String content) {
        Toast mToast = new Toast(context);
        // Inflated with a null parent, so layout parameters on the layout's root are not applied.
        // For null or empty content the message view keeps the text the layout defines.
        View mView = LayoutInflater.from(context).inflate(R.layout.one_text, null, true);
        //准备要显示的信息
        if (!android.text.TextUtils.isEmpty(content)) {
            TextView mTextView = (TextView) mView.findViewById(R.id.toast_msg);
            mTextView.setText(content);
        }
        //居中
        mToast.setGravity(Gravity.CENTER, 0, -100);
        //设置View
        mToast.setView(mView);
        //显示的时长
        mToast.setDuration(Toast.LENGTH_LONG);
        //开始显示
        mToast.show();
    }

    public static void showNormalToast(Context context, @Nullable String content, @ColorInt int color) {
        Toast mToast = new Toast(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.one_text, null, true);
        //准备要显示的信息
        if (!android.text.TextUtils.isEmpty(content)) {
            TextView mTextView = (TextView) mView.findViewById(R.id.toast_msg);
            mTextView.setText(content);
            // The color is set only together with non-empty content; empty content keeps both the
            // layout's default text and its color.
            mTextView.setTextColor(ColorStateList.valueOf(color));
        }
        //居中
        mToast.setGravity(Gravity.CENTER, 0, -100);
        //设置View
        mToast.setView(mView);
        //显示的时长
        mToast.setDuration(Toast.LENGTH_LONG);
        //开始显示
        mToast.show();
    }
}
