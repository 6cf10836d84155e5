package la.meizhi.app.ui.bitmap;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run once across the rows and once down the columns.
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap true blurs sentBitmap itself (it must be mutable), false a copy
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig() != null
                ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blur(pix, w, h, 1, w, radius);
        blur(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length len (a running
     * sum over the window); step is the distance between neighbours, lineStep between lines.
     */
    private static void blur(int[] pix, int len, int lines, int step, int lineStep, int radius) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            for (int k = 0; k <= Math.min(len - 1, radius); k++, n++) {
                a += line[k] >>> 24;
                r += (line[k] >> 16) & 0xff;
                g += (line[k] >> 8) & 0xff;
                b += line[k] & 0xff;
            }
            for (int i = 0; i < len; i++) {
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                int out = i - radius;
                int in = i + radius + 1;
                if (out >= 0) {
                    a -= line[out] >>> 24;
                    r -= (line[out] >> 16) & 0xff;
                    g -= (line[out] >> 8) & 0xff;
                    b -= line[out] & 0xff;
                    n--;
                }
                if (in < len) {
                    a += line[in] >>> 24;
                    r += (line[in] >> 16) & 0xff;
                    g += (line[in] >> 8) & 0xff;
                    b += line[in] & 0xff;
                    n++;
                }
            }
        }
    }
}
