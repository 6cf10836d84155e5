/*
 * Draws short-lived praise sprites that rise from a point and fade out. addPraise queues a Spirit
 * with a random bitmap into mTouchList. While the view is attached, a Timer task runs every 66 ms:
 * it drops sprites older than 5 seconds, moves the rest, and posts MSG_UPDATE so that invalidate
 * runs on the handler's thread. onDraw then copies mTouchList into mDrawList and paints each
 * bitmap with its own alpha. mTouchList is shared by the Timer thread and the drawing thread, and
 * every add, remove or copy of it happens inside synchronized (mTouchList).
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import la.meizhi.app.gogal.R;

public class HeatRenderView extends View
{
    private static final int MSG_UPDATE = 1;

    /**
     * Cap on queued sprites: both addPraise methods silently drop a new praise once mTouchList
     * holds this many.
     */
    private static final int MAX_DRAW_SIZE = 40;

    private Paint mPaint;

    /**
     * mTouchList is the live set, filled by addPraise and pruned by the Timer thread; mDrawList is
     * a per-frame copy used only in onDraw, so drawing runs outside the lock.
     */
    private List<Spirit> mTouchList = new ArrayList<Spirit>();
    private List<Spirit> mDrawList = new ArrayList<Spirit>();
    
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    
    private Integer mCacheCenterX = 0;
    private Integer mCacheCenterY = 0;
    private Timer mTimer;
    private TimerTask mTask;
    
    private Random mRandom;
    private int mLastBitmapIndex = -1;

    private class Spirit
    {
        public float x;
        public float y;
        
        public int alpha;
        public long birthTime;
        public int bitmapIndex;
        
        private float xDt;
        private float xOffset;
        private float scale = 0.3f;

        /**
         * Stores the top-left corner so the chosen bitmap is centred on (cx, cy); a 60-pixel-wide
         * bitmap at cx = 100 gets x = 70. It needs init to have filled mBitmapList already.
         */
        public Spirit(float cx, float cy, int bitmapIndex)
        {
            Bitmap bitmap = mBitmapList.get(bitmapIndex);

            x = cx - bitmap.getWidth() / 2;
            y = cy - bitmap.getHeight() / 2;
 
            alpha = 255;


            birthTime = System.currentTimeMillis();

            this.bitmapIndex = bitmapIndex;
            
            // Horizontal drift per update: dx is 0 to 7, and leftward drift moves whole pixels (dx
            // = 4 gives -4) while rightward drift moves dx / 8 (dx = 4 gives 0.5).
            float dx = mRandom.nextInt(8);
            xDt = mRandom.nextBoolean() ? -dx : dx / 8f;
        }

        public boolean isAlive()
        {
            long now = System.currentTimeMillis();

            return now - birthTime < 5000;
        }

        /**
         * Runs once per timer tick, lifting the sprite 10 pixels and lowering alpha by 3. After
         * about 75 ticks (5000 ms / 66 ms) the sprite is near 750 pixels up with alpha near 30
         * when isAlive ends it.
         */
        public void update()
        {
            y -= 10;

            alpha -= 3f;
            if (alpha < 0) {
                alpha = 0;
            }
            
            // Leftward drift stops once the offset reaches -200, so a sprite at -4 per tick stops
            // after 50 ticks; rightward drift never lowers xOffset and runs for the sprite's whole
            // life.
            if (xOffset > -200) {
            	x += xDt;
            	xOffset += xDt;
            }
            
            if (scale < 1) {
                scale = scale + 0.1f;
            } 
        }
    }

    /**
     * Created with no Looper, so it uses the looper of the thread that constructs the view, and
     * invalidate runs there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what) {
            case MSG_UPDATE:
                invalidate();
                break;
            default:
                break;
            }
        }
    };

    public HeatRenderView(Context context)
    {
        super(context);
        init();
    }

    public HeatRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public HeatRenderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
    	mPaint = new Paint();
    	mRandom = new Random();
    	
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.bule_heart));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.bule_star));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_heart));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_heart));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_heart));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_heart));
		mBitmapList.add(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_star));

        setClickable(true);
    }
    
    private OnPraiseListener mOnPraiseListener;
    
    public interface OnPraiseListener {
    	void onPraise();
    }
    
    public void setOnPraiseListener(OnPraiseListener listener) {
    	this.mOnPraiseListener = listener;
    }

    // Picks a random bitmap index different from the previous one
    private int getUniIndex() {
		int index = 0;
		do {
			// With 7 bitmaps a draw repeats the last index with chance 1/7, so the loop usually
			// ends on its first pass; mLastBitmapIndex changes only when a new index is accepted.
			index = mRandom.nextInt(mBitmapList.size());
			if (mLastBitmapIndex != index) {
				mLastBitmapIndex = index;
				break;
			}
		}while(true);
		return index;
    }
    
    public void addPraise(float x, float y) {
        synchronized (mTouchList) {
			if (mTouchList.size() < MAX_DRAW_SIZE) {
				mTouchList.add(new Spirit(x, y, getUniIndex()));
			}
		}
    }
    
    /**
     * Caches the anchor's horizontal centre and top edge for the second addPraise; an anchor at
     * left 300, width 100, top 1500 gives (350, 1500). Values come from getLocationOnScreen, so
     * the anchor must already be laid out.
     */
    public void bindAnchorView(View anchorView) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int l = location[0];
		int t = location[1];
		int w = anchorView.getWidth();
		int h = anchorView.getHeight();
		
		int centerX = l + w / 2;
		int centerY = t ;
		
		mCacheCenterX = Integer.valueOf(centerX);
		mCacheCenterY = Integer.valueOf(centerY);
    }
    
    /**
     * Starts the sprite at the point cached by the last bindAnchorView call plus the offsets;
     * without that call the point is just (offsetX, offsetY).
     */
    public void addPraise(View anchorView, int offsetX, int offsetY) {
        synchronized (mTouchList) {
			if (mTouchList.size() < MAX_DRAW_SIZE) {
				mTouchList.add(new Spirit(mCacheCenterX.intValue() + offsetX, 
						mCacheCenterY.intValue() + offsetY, getUniIndex()));
			}
		}
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        mTask = new UpdateSpiritTask();
        // Runs at once, then every 66 ms (about 15 per second). Each attach schedules a new task
        // on a new Timer, since detach cancels the Timer.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTask, 0, 66);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The task and the Timer are cancelled. A later re-attach creates a new Timer.
        if (mTask != null) {
            mTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();

    }
    

    private class UpdateSpiritTask extends TimerTask
    {
        public void run()
        {
            // Works on a copy so the lock isn't held while sprites update, and removals from
            // mTouchList cannot disturb this loop.
            List<Spirit> tempList = new ArrayList<Spirit>();

            // 去除过期的点
            synchronized (mTouchList) {
                tempList.addAll(mTouchList);
            }
            
            for (Spirit spirit : tempList) {
                if (spirit != null) {

                    if (!spirit.isAlive()) {
                        synchronized (mTouchList) {
                            mTouchList.remove(spirit);
                        }
                        continue;
                    }

                    spirit.update();
                }
            }

            // Checking mDrawList as well gives one more frame after the last sprite expires, which
            // redraws an empty list and erases it; after that both lists are empty and messages
            // stop.
            if (mTouchList.size() > 0 || mDrawList.size() > 0) {
                mHandler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    }

    /**
     * While enabled, every event is consumed so later events of the gesture also arrive here; only
     * ACTION_DOWN reaches the listener, and this view adds no sprite itself.
     */
    public boolean onTouchEvent(MotionEvent event)
    {

        if (!isEnabled()) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if (mOnPraiseListener != null) {
				mOnPraiseListener.onPraise();
			}
        }
        
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        mDrawList.clear();

        synchronized (mTouchList) {
            mDrawList.addAll(mTouchList);
        }

        Bitmap bitmap;
        Spirit spirit;
        
        int size = mDrawList.size();
        for (int i = 0; i < size; i++) {
            spirit = mDrawList.get(i);
            if (spirit != null) {
                // One Paint is shared by all sprites, so its alpha must be set before each bitmap.
                mPaint.setAlpha(spirit.alpha);
                bitmap = mBitmapList.get(spirit.bitmapIndex);
                canvas.drawBitmap(bitmap, spirit.x, spirit.y, mPaint);
            }
        }
    }
}
