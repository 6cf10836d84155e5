// Stand-in for BadgeView q.rorbin.badgeview.QBadgeView: a red badge drawn over the target view (in its overlay).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** null: hidden; empty: a dot. */
    private String mText;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffset;

    private final Drawable mBadge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            if (mText == null)
                return;
            float r = (mText.isEmpty() ? 4 : 8) * mDensity;
            float x = (mGravity & Gravity.RIGHT) == Gravity.RIGHT ? getBounds().width() - r - mOffset : r + mOffset;
            float y = (mGravity & Gravity.BOTTOM) == Gravity.BOTTOM ? getBounds().height() - r - mOffset : r + mOffset;
            mPaint.setColor(Color.RED);
            canvas.drawCircle(x, y, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(10 * mDensity);
            canvas.drawText(mText, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The badge is drawn in the target's overlay and the target stays in its own parent, whereas
     * the BadgeView library wraps the target in a container of its own.
     */
    @Override
    public Badge bindTarget(View target) {
        target.getOverlay().add(mBadge);
        mBadge.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                mBadge.setBounds(0, 0, r - l, b - t);
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        mBadge.invalidateSelf();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        mOffset = isDpValue ? offset * mDensity : offset;
        mBadge.invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        mText = text;
        mBadge.invalidateSelf();
        return this;
    }

    /**
     * The animate flag is ignored and the badge is cleared at once, whereas the BadgeView library
     * can play a hide animation.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }
}
