/*
 * Turns an EditText into a six-digit numeric password field that draws its own boxes and dots
 * instead of text. init caps input at COUNT characters, asks for a numeric password keyboard and
 * hides the cursor and background. onDraw splits the width into COUNT cells and draws one dot per
 * entered character.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password field drawn as six boxes, with a dot in each box that holds a digit.
 */
public class SixGridsView extends EditText {

    /**
     * Used both for the length cap and for the number of cells, so the two always agree.
     */
    private static final int COUNT = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = Color.GRAY;

    public SixGridsView(Context context) {
        super(context);
        init();
    }

    public SixGridsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SixGridsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        // Transparent, so only the boxes drawn in onDraw show.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    /**
     * super.onDraw is never called, so the typed digits are never drawn as text, only as dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 300 gives cells of 50 px.
        float cell = getWidth() / (float) COUNT;
        float height = getHeight();
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Inset by 1 px so the stroke is not cut off at the view's edges.
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, mPaint);
        for (int i = 1; i < COUNT; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, mPaint);
        }
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            // One dot per character, centred in its cell; with 50 by 50 cells the radius is 6.25.
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, mPaint);
        }
    }
}
