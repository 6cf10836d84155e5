/*
 * Decodes a large local image one horizontal slice at a time with BitmapRegionDecoder. Slice
 * height defaults to the screen height, and both getSlicerSize and loadBitmap derive row bounds
 * from it. loadBitmap runs on the app thread pool and first checks the shared image-loader memory
 * cache by getKey. On a miss it decodes the slice and caches it, then posts the outcome to the
 * main looper so callbacks can touch views.
 */
package la.meizhi.app.ui.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;

public class LongBitmapLoader {
    public static final String TAG = "LongBitmapLoader";

    /**
     * Both methods are called on the main thread through mHandler. The url argument is the image
     * path, not the per-slice key.
     */
    public interface DecodeCallback {
        public void onCompleted(String url,int position, Bitmap bitmap);

        public void onError();
    }

    private BitmapRegionDecoder mDecoder;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private int mSlicerHeight;
    private String mPath;
    private Handler mHandler;

    public LongBitmapLoader(Context context, String localPath) {
        this.mPath = localPath;
        // If the decoder cannot be created, mDecoder stays null and the size fields stay 0.
        // getSlicerSize then returns 0 and isValid returns false.
        try {
            mDecoder = BitmapRegionDecoder.newInstance(mPath, true);
            mBitmapWidth = mDecoder.getWidth();
            mBitmapHeight = mDecoder.getHeight();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        mSlicerHeight = DeviceUtils.getScreenHeight(context);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isValid() {
        if (mDecoder == null || mDecoder.isRecycled()) {
            return false;
        }
        return true;
    }

    public void recycle() {
        if (isValid()) {
            mDecoder.recycle();
        }
    }

    public void setSlicerHeight(int slicerHeight) {
        // Only zero is rejected; negative heights are accepted.
        if (slicerHeight == 0) {
            throw new RuntimeException("height must >0");
        }
        this.mSlicerHeight = slicerHeight;
    }

    public int getSlicerSize() {
        // Ceiling division: a 5000-pixel image with 1920-pixel slices gives 2 with remainder 1160,
        // so 3 slices.
        int size = mBitmapHeight / mSlicerHeight;
        int more = mBitmapHeight % mSlicerHeight;
        if (more > 0) {
            size += 1;
        }
        return size;
    }

    private void postCompleted(final DecodeCallback callback, final int position, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(mPath,position, bitmap);
            }
        });
    }

    private void postError(final DecodeCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    /**
     * The key is unique per path and position. It is shared by the memory cache and the adapter's
     * view tag.
     */
    public String getKey(int position) {
        return mPath + "/" + position;
    }

    public void loadBitmap(final int position, final DecodeCallback callback) {
        AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Rect rect;
                Bitmap bitmap;
                String key = getKey(position);
                // A cache hit returns at once, even if the decoder has since been recycled.
                bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
                if (bitmap != null){
                    Log.d(TAG, "get bitmap " + position + " from cache.");
                    if (callback != null) {
                        postCompleted(callback, position, bitmap);
                    }
                    return;
                }
                int left = 0;
                int right = mBitmapWidth;
                int top = position * mSlicerHeight;
                // The last slice is clipped to the image. With 1920-pixel slices, position 2 gives
                // top 3840 and bottom 5760, which is cut to 5000.
                int bottom = (position + 1) * mSlicerHeight;
                if (bottom > mBitmapHeight) {
                    bottom = mBitmapHeight;
                }
                rect = new Rect(left, top, right, bottom);
                Log.d(TAG, "decode bitmap " + position + ":" + rect.toShortString());

                // An empty rectangle, for a position past the end or an image of zero size, is
                // reported as an error without decoding.
                if (!isValid() || rect.isEmpty()){
                    if (callback != null) {
                        postError(callback);
                    }
                    return;
                }

                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and it drops
                    // transparency.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = mDecoder.decodeRegion(rect, options);
                    if (callback != null) {
                        if (bitmap != null) {
                            // The decoded slice is cached only inside the callback branch, so a
                            // call with a null callback decodes without caching.
                            ImageLoader.getInstance().getMemoryCache().put(key,bitmap);
                            postCompleted(callback, position, bitmap);
                        } else {
                            postError(callback);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // Both OutOfMemoryError and other exceptions are reported to the stat service
                    // before an error is posted.
                    StatService.reportError(AppImp.getApp(), e.toString());
                    if (callback != null) {
                        postError(callback);
                    }
                } catch (Exception e) {
                    StatService.reportError(AppImp.getApp(), e.toString());
                    if (callback != null) {
                        postError(callback);
                    }
                }

            }
        });
    }
}
