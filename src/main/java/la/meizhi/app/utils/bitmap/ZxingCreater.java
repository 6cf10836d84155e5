/*
 * Encodes text as a QR code with zxing, copies the module matrix into an ARGB bitmap pixel by
 * pixel, optionally draws a logo square over the centre and optionally saves a png, then reports
 * through the listener. createQRImage returns nothing: the bitmap or any exception reaches the
 * caller only through onSuccess or onError, on the calling thread, so the listener must be set
 * first.
 */
package la.meizhi.app.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a QR code image of a text, with an optional logo in its middle.
 */
public class ZxingCreater {

    public interface OnZxingListener {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);
    }

    private OnZxingListener mListener;

    public void setOnZxingListener(OnZxingListener listener) {
        mListener = listener;
    }

    /**
     * The image goes to the listener; when filePath is given it is also written there as a png.
     */
    public void createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // high correction, so the code still reads under the logo
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer: the pixel at (x, y) sits at y * widthPix + x, black where the
            // matrix bit is set and white elsewhere.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                // the logo takes a fifth of the width
                int size = widthPix / 5;
                int left = (widthPix - size) / 2;
                int top = (heightPix - size) / 2;
                new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + size, top + size), null);
            }
            // The file is written before onSuccess, so a failed write goes to onError and no
            // bitmap is delivered.
            if (filePath != null) {
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            }
            if (mListener != null) {
                mListener.onSuccess(bitmap);
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(e);
            }
        }
    }
}
