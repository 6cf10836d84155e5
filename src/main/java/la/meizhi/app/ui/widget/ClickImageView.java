/*
 * Image view that darkens itself with a translucent black layer while a finger is down.
 * onTouchEvent sets mTouchDown on press and clears it on release, cancel or an outside touch,
 * calling invalidate each time. onDraw then paints the layer over the whole canvas after the
 * image.
 */
package la.meizhi.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 点击时呈现遮罩效果的图片显示控件
 * 
 */
public class ClickImageView extends ImageView {

	private boolean mTouchDown = false;

	private int mMaskColor;

	public ClickImageView(Context context) {
		super(context);
		onInit();
	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		onInit();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		onInit();
	}

	private void onInit() {
		mMaskColor = Color.parseColor("#1f000000");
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
		// Returns the parent's result, so clicks and long presses still work as on a plain
		// ImageView.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTouchDown) {
			canvas.drawColor(mMaskColor);
		}
	}
}
