/*
 * Adds a press mask and optional centred text on top of CircleImageView. Text, size and colour
 * come from layout attributes through initRes, and init then copies them into the paints, so
 * initRes must run first. The one-argument constructor skips it, leaving size and colour at 0
 * until the setters are used. onTouchEvent flips mTouchDown and redraws. onDraw paints the text
 * only after showText, and the translucent circle only while pressed and clickable.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import la.meizhi.app.gogal.R;

/**
 * 圆形图片按钮
 */
public class CircleImageButton extends CircleImageView {

	private static final int MASK_COLOR = Color.parseColor("#1f000000");
	private static final int DEFAULT_TEXT_SIZE = 12;
	private static final int DEFAULT_TEXT_COLOR = Color.BLACK;

	private boolean mTouchDown = false;
	private final Paint mMaskPaint = new Paint();
	private final Paint mTextPaint = new Paint();
	private boolean mShowText = false;
	private CharSequence mText;
	private float mTextSize;
	private int mTextColor;

	public CircleImageButton(Context context) {
		super(context);
		init();
	}

	public CircleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRes(context, attrs);
		init();
	}

	public CircleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initRes(context, attrs);
		init();
	}

	/**
	 * 初始化资源
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initRes(Context context, AttributeSet attrs) {

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageButton);

		// 字号（索引 1）
		int textSizeId = array.getResourceId(1, 0);
		if (textSizeId > 0) {
			mTextSize = array.getResources().getDimension(textSizeId);
		} else {
			mTextSize = array.getDimension(1, DEFAULT_TEXT_SIZE);
		}
		// 字色（索引 2）
		int textColorId = array.getResourceId(2, 0);
		// Colour follows the same split: a referenced colour resource, or else an inline value or
		// black.
		if (textColorId > 0) {
			mTextColor = array.getResources().getColor(textColorId);
		} else {
			mTextColor = array.getColor(2, DEFAULT_TEXT_COLOR);
		}
		// 字内容（索引 0）
		int textId = array.getResourceId(0, 0);
		// The text may be a string resource or a literal. With neither, mText stays null and
		// onDraw draws no text.
		if (textId > 0) {
			mText = array.getResources().getText(textId);
		} else {
			mText = array.getString(0);
		}

		// The TypedArray is recycled only after all three reads are done.
		array.recycle();
	}

	private void init() {

		mMaskPaint.setStyle(Paint.Style.FILL);
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setColor(MASK_COLOR);

		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null && mShowText) {
			Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
			// The baseline sits below the vertical centre by the font's bottom extent: a height of
			// 100 with a bottom of 3 puts it at 53. The x value is the centre because the paint
			// aligns text to CENTER.
			int y = this.getHeight() / 2
					+ Math.abs(fontMetrics.bottom);
			canvas.drawText(mText.toString(), this.getWidth() / 2, y,
					mTextPaint);
		}
		if (this.isClickable() && mTouchDown) {
			// The mask is centred with a radius of half the width, so it matches the circle when
			// width and height are equal.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
					mMaskPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDown = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mTouchDown = false;
			invalidate();
		default:
			break;
		}
		// Defers to the parent so click handling still happens; the mask state only drives
		// drawing.
		return super.onTouchEvent(event);
	}

	/**
	 * Does not call invalidate, so the new text appears on the next redraw, such as after
	 * showText.
	 */
	public void setText(String text) {
		mText = text;
	}

	public void setTextRes(int textRes) {
		mText = this.getResources().getString(textRes);
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
		mTextPaint.setTextSize(mTextSize);
	}

	public void setTextSizeRes(int textSizeRes) {
		mTextSize = this.getResources().getDimension(textSizeRes);
		mTextPaint.setTextSize(mTextSize);
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		mTextPaint.setColor(mTextColor);
	}

	public void setTextColorRes(int textColorRes) {
		mTextColor = this.getResources().getColor(textColorRes);
		mTextPaint.setColor(mTextColor);
	}

	public void showText() {
		mShowText = true;
		invalidate();
	}

	public void hideText() {
		mShowText = false;
		invalidate();
	}
}
