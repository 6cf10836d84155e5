package la.meizhi.app.ui.widget.imagetouchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view (per DisplayType) and can zoom and pan it, keeping
 * the picture over the view.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** Picture at its own size. */
        NONE,
        /** Picture scaled to fit the view. */
        FIT_TO_SCREEN,
        /** Picture scaled down to fit the view when it is bigger. */
        FIT_IF_BIGGER
    }

    protected static final float MAX_ZOOM = 3f;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called by ImageView's constructor, before the matrices exist.
        if (mSuppMatrix != null) {
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h);
        if (mDisplayType == DisplayType.NONE || mDisplayType == DisplayType.FIT_IF_BIGGER && scale > 1) {
            scale = 1;
        }
        mBaseMatrix.setScale(scale, scale);
        mBaseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        applyMatrix();
    }

    private void applyMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    /**
     * The user's zoom: 1 is the fitted picture.
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, centerX, centerY);
        keepInView();
    }

    public void scrollBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        keepInView();
    }

    /**
     * Where the picture is drawn, in view coordinates.
     */
    protected RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF();
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        mDisplayMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Centres a picture smaller than the view, and keeps a bigger one from leaving a gap.
     */
    private void keepInView() {
        RectF r = getBitmapRect();
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }
}
