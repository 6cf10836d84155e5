/*
 * Draws a round check box and turns a tap into setChecked with the opposite state. setChecked
 * ignores a call that would not change the state, and otherwise redraws and tells the listener.
 */
package la.meizhi.app.ui.widget.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check box: a tap toggles it; a change of state, by tap or setChecked, is reported to the
 * listener.
 */
public class SmoothCheckBox extends View implements View.OnClickListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box is its own click listener; a later setOnClickListener call would replace the
        // toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setChecked(!mChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, so the listener hears only real changes.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A size of 48 gives a stroke of 4 px and a circle radius of 20, so the circle and its
        // stroke stay inside the 24 px half size.
        mPaint.setStrokeWidth(size / 12);
        // Checked shows a filled circle, unchecked only its outline.
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setColor(mChecked ? 0xFF25C97C : Color.LTGRAY);
        canvas.drawCircle(cx, cy, size / 2 - size / 12, mPaint);
        if (mChecked) {
            mPaint.setColor(Color.WHITE);
            // The tick runs from left of centre down to just below centre, then up to the right;
            // both lines use the stroke width set above.
            canvas.drawLine(cx - size / 4, cy, cx - size / 16, cy + size / 5, mPaint);
            canvas.drawLine(cx - size / 16, cy + size / 5, cx + size / 4, cy - size / 5, mPaint);
        }
    }
}
