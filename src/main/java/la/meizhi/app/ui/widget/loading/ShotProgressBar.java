/*
 * Draws the whole bar in onDraw from three values held in fields. Each setter stores its value and
 * calls invalidate, so the next frame shows it.
 */
package la.meizhi.app.ui.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Bar that fills from left to right with the progress, showing the click count ("x3") over it.
 */
public class ShotProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;
    private int mClickCount;

    public ShotProgressBar(Context context) {
        super(context);
    }

    public ShotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setClickCount(int clickCount) {
        mClickCount = clickCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height rounds the ends into semicircles.
        float radius = getHeight() / 2f;
        mPaint.setColor(0x33000000);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mPaint);
        mPaint.setColor(0xFFFF5A5F);
        // Progress is capped at mMax so the fill never runs past the track. For example, width
        // 200, progress 30 and max 100 give 60 px, and progress 150 gives the full 200. A max of
        // zero or less draws no fill instead of dividing by zero.
        float filled = mMax > 0 ? getWidth() * Math.min(mProgress, mMax) / (float) mMax : 0;
        canvas.drawRoundRect(0, 0, filled, getHeight(), radius, radius, mPaint);
        if (mClickCount > 0) {
            mPaint.setColor(Color.WHITE);
            // The text is sized to 70% of the height with its baseline at 75%, which roughly
            // centres it vertically; a count of zero or less draws no text.
            mPaint.setTextSize(getHeight() * 0.7f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("x" + mClickCount, getWidth() / 2f, getHeight() * 0.75f, mPaint);
        }
    }
}
