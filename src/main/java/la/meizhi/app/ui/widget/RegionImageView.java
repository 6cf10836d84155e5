/*
 * Displays a large image file by decoding, through a BitmapRegionDecoder, only the part that fits
 * the view. setImagePath opens the decoder and posts the first decode. At scale 1, each scroll
 * moves a pixel offset into the image and decodes the new region; at any other scale, scrolling
 * moves the bitmap that is already decoded. Without a decoder, scrolling falls back to the parent
 * image view.
 */
package la.meizhi.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.stat.StatService;

import java.io.IOException;

import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouch;
import la.meizhi.app.utils.Log;

public class RegionImageView extends ImageViewTouch {
    private final static String TAG = "RegionImageView";

    /**
     * Owned by this view: setImagePath recycles a decoder when it replaces it.
     */
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    /**
     * Top-left corner of the visible region in image pixels, which setImageRegion keeps inside the
     * image.
     */
    private int mXOffset;
    private int mYOffset;

    public RegionImageView(Context context) {
        super(context);
    }

    public RegionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void setImageRegion() {

        if (mDecoder != null) {
            int width = getWidth();
            int height = getHeight();
            int imageWidth = mDecoder.getWidth();
            int imageHeight = mDecoder.getHeight();
            // Offsets are clamped into the range 0 to image size minus view size. For a 2000 px
            // wide image in a 720 px view, an x offset of 1500 becomes 1280, giving columns 1280
            // to 2000.
            if (mYOffset < 0) {
                mYOffset = 0;
            } else if (mYOffset > imageHeight - height) {
                mYOffset = imageHeight - height;
            }
            if (mXOffset < 0) {
                mXOffset = 0;
            } else if (mXOffset > imageWidth - width) {
                mXOffset = imageWidth - width;
            }

            // When the image is smaller than the view, the clamp above goes negative. For a 500 px
            // image in a 720 px view, the offset becomes -220, and these checks cut the rectangle
            // back to 0 through 500.
            int rectLeft = mXOffset;
            int rectTop = mYOffset;
            int rectRight = rectLeft + width;
            int rectBottom = rectTop + height;

            if (rectRight > imageWidth) {
                rectRight = imageWidth;
            }
            if (rectBottom > imageHeight) {
                rectBottom = imageHeight;
            }
            if (rectLeft < 0) {
                rectLeft = 0;
            }
            if (rectTop < 0) {
                rectTop = 0;
            }

            mRect.set(rectLeft, rectTop, rectRight, rectBottom);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, halving the memory of each
                // decoded region. An OutOfMemoryError is reported through StatService, and the
                // previous bitmap stays shown.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bm = mDecoder.decodeRegion(mRect, options);
                setImageBitmap(bm);
            } catch (OutOfMemoryError oom) {
                StatService.reportError(getContext(),oom.toString());
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void setImagePath(String pathName) {
        try {
            // The new decoder is opened before the old one is recycled, so an unreadable path
            // keeps the current decoder and image.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(pathName, true);
            if (mDecoder != null) {
                mDecoder.recycle();
            }
            mDecoder = decoder;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return;
        }
        // The first decode runs later on the UI thread, reading getWidth and getHeight at that
        // time rather than during this call.
        post(new Runnable() {
            @Override
            public void run() {
                setImageRegion();
            }
        });
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = true;
        if (mDecoder == null) {
            handled = super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            if (getScale() != 1) {
                mUserScaled = true;
                scrollBy(-distanceX, -distanceY);
                invalidate();
            } else {

                // Adding the float distances to the int offsets truncates them, so an offset of 10
                // plus 0.6 stays 10, while 10 minus 0.6 becomes 9.
                mXOffset += distanceX;
                mYOffset += distanceY;
                setImageRegion();
            }
        }

        return handled;
    }


}
