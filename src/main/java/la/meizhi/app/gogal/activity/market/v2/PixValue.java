/*
 * Converts dp to pixels: dip.valueOf multiplies by the system display density read at class load
 * and rounds, so density 2 turns 1.5 into 3.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 转像素工具
 */

public enum PixValue {
    dip {
        public int valueOf(float value) {
            return Math.round(m.density * value);
        }
    };

    public static DisplayMetrics m = Resources.getSystem().getDisplayMetrics();

    public abstract int valueOf(float value);
}
