/*
 * Draws a small grey dot on a SeekBar for each timed product entry and tells a listener when a tap
 * or a drag comes near one. setPointList stores the entries with the video length in milliseconds
 * and stamps each entry's pointX from its time, using the width and max last cached by onDraw.
 * onDraw refreshes that cache through getArgs and paints the dots. Each touch goes to a
 * GestureDetector whose tap and scroll callbacks recompute each dot's x and compare it with the
 * finger. The isAllow flag keeps a drag from waking a point again until the finger leaves all
 * dots.
 */
package la.meizhi.app.gogal.activity.vod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.meizhi.app.gogal.entity.ProgramRTimeProductInfo;
import la.meizhi.app.utils.ValidateHelper;

public class PointSeekBar extends SeekBar {

	private Context context;

	private Paint mPaint;

	/*
	 * 小圆点的半径
	 */
	private final static int RADIUS = 5;

	/*
	 * 适用于画布上小圆点绘制 progress --> 当前的进度值; max --> 总进度值; pitch --> 一个progress对于整个长度像素值;
	 * mWidth --> SeekBar自身的总长度; mHeight --> SeekBar自身的高度;
	 */
	private int progress;
	private int max;
	private float pitch;
	private float mWidth;
	private float mHeight;

	/**
	 * Video duration in milliseconds, used only as whole seconds; the touch callbacks skip every
	 * entry while it is 0.
	 */
	private long videoLength;

	/*
	 * 小圆点集合，以及文字集合
	 */
	private List<ProgramRTimeProductInfo> objects;
	/**
	 * Entries keyed by the text of their time, filled by getPointList; two entries with the same
	 * time leave only the later one.
	 */
	private Map<String, ProgramRTimeProductInfo> showProducts;

	private GestureDetector detector;

	/**
	 * 监听拖动中商品出现的接口
	 */
	public interface OnAwakenPointListener {
		public void onAwakenPoint(Object info, int x, int y);

		public void onSinkPoint();
	}

	private OnAwakenPointListener onAwakenPointListener;

	private int oldsign = 0;
	/**
	 * True while a drag may wake a point; cleared after onAwakenPoint fires in onScroll, and set
	 * again once the drag is over no dot.
	 */
	private boolean isAllow = true;

	/**
	 * Returns the detector's result; since every detector callback here returns false, the
	 * SeekBar's own touch handling still runs and the thumb keeps moving.
	 */
	private OnTouchListener listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return detector.onTouchEvent(event);
		}
	};

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();// 获得X坐标
			if (objects != null) {
				// Stops at the first entry within 15 px of the tap and wakes it; each entry
				// checked before it that misses calls onSinkPoint.
				for (int i = 0; i < objects.size(); i++) {
					int time = (int) objects.get(i).time;
					if (videoLength != 0) {
						// Float arithmetic from milliseconds to progress units: max 1000 and
						// videoLength 200000 give 1000 / 200 = 5 units per second, so time 40
						// gives 200.
						float lenght = (float) max / (videoLength / 1000) * time;
						// Touch x of the point: progress units times pitch, shifted left by
						// RADIUS, then compared with the finger x.
						int px = (int) (pitch * lenght - RADIUS);
						if (Math.abs(px - x) < 15) {
							if (onAwakenPointListener != null) {
								// The y handed to the listener is the bar's full height, not the
								// touch y.
								onAwakenPointListener.onAwakenPoint(objects.get(i), x, (int) mHeight);
							}
							break;
						} else {// 离开的时候如果没点击到小圆点所在位置的话，那么就收了起来。
							if (onAwakenPointListener != null) {
								onAwakenPointListener.onSinkPoint();
							}
						}
					}
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			int x = (int) e2.getX();// 获得X坐标
			if (objects != null) {
				boolean hit = false;
				for (int i = 0; i < objects.size(); i++) {
					int time = (int) objects.get(i).time;
					if (videoLength != 0) {
						float lenght = (float) max / (videoLength / 1000) * time;
						int px = (int) (pitch * lenght - RADIUS);
						if (Math.abs(px - x) < 15) {
							if (isAllow) {
								if (onAwakenPointListener != null) {
									onAwakenPointListener.onAwakenPoint(objects.get(i), x, (int) mHeight);
								}
								isAllow = false;
							}
							hit = true;
							break;
						}
					}
				}
				// A miss sinks the shown point and re-arms isAllow, but only with entries and a
				// known length, so an empty list never calls onSinkPoint.
				if (!hit && videoLength != 0 && !objects.isEmpty()) {
					if (onAwakenPointListener != null) {
						onAwakenPointListener.onSinkPoint();
					}
					isAllow = true;
				}
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

	};

	public PointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	public PointSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PointSeekBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#dadada"));

		detector = new GestureDetector(context, onGestureListener);

		this.setOnTouchListener(listener);
	}

	/**
	 * 初始化画布上需要的参数
	 */
	private void getArgs() {
		progress = getProgress();
		max = getMax();
		mWidth = getWidth();
		mHeight = getHeight();
		// Float division because mWidth is a float; width 500 and max 1000 give 0.5 px per unit,
		// which the hit tests read.
		pitch = mWidth / max;
	}

	/**
	 * pointX values use mWidth and max as cached by the most recent onDraw; they are not
	 * recomputed on resize or redraw, only by calling this again.
	 */
	public void setPointList(List<ProgramRTimeProductInfo> list, long videoLength) {
		this.objects = list;
		this.videoLength = videoLength;
		getPointList();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getArgs();
		canvas.save();

		if (ValidateHelper.isNotEmptyCollection(objects)) {
			for (ProgramRTimeProductInfo product : objects) {
				// Each dot is centred RADIUS to the right of its stored pointX and halfway down
				// the bar.
				canvas.drawCircle(product.pointX + RADIUS, mHeight / 2, RADIUS, mPaint);
			}
		}
		canvas.restore();
	}

	private void getPointList() {
		if (ValidateHelper.isNotEmptyCollection(objects)) {
			// The map is rebuilt only for a non-empty list; an empty list keeps the previous map.
			showProducts = new HashMap<String, ProgramRTimeProductInfo>();
			for (int i = 0; i < objects.size(); i++) {
				ProgramRTimeProductInfo product = objects.get(i);
				float pixelsPerUnit = mWidth / max;
				// Float version of the tap-path scale; with max 1000, 200 s and width 500: 5.0 *
				// 0.5 * time 40 = 100 px.
				float unitsPerSecond = (float) max / (this.videoLength / 1000);

				// Truncated to whole pixels and written back into the caller's own entry objects,
				// which onDraw then reads.
				int pointX = (int) (objects.get(i).time * unitsPerSecond * pixelsPerUnit);
				objects.get(i).pointX = pointX;

				showProducts.put(String.valueOf(product.time), product);
			}
		}
	}

	public ProgramRTimeProductInfo getPdtByTime(String time) {
		// Looks up by the exact text String.valueOf gave the time, so callers must format the time
		// the same way; null when nothing matches.
		return ValidateHelper.isEmptyMap(showProducts) ? null : showProducts.get(time);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setOnAwakenPointListener(OnAwakenPointListener onAwakenPointListener) {
		this.onAwakenPointListener = onAwakenPointListener;
	}
}
