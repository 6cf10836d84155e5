// Stand-in for DanmakuFlameMaster master.flame.danmaku.ui.widget.DanmakuView: a plain View that keeps the bullets added
// while shown and draws their text one per line (the scrolling renderer is not rebuilt).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuView extends View {
    private final List<BaseDanmaku> mDanmakus = new ArrayList<BaseDanmaku>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShown = true;
    private boolean mPaused;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null)
            return;
        mDanmakus.add(item);
        invalidate();
    }

    /** The bullets on the screen, oldest first. */
    public List<BaseDanmaku> getCurrentVisibleDanmakus() {
        return mShown ? new ArrayList<BaseDanmaku>(mDanmakus) : new ArrayList<BaseDanmaku>();
    }

    /**
     * Returns wall-clock milliseconds since the epoch, whereas DanmakuFlameMaster reports its own
     * playback clock. Here a bullet's time is never read when drawing.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void show() {
        mShown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        mShown = false;
        setVisibility(INVISIBLE);
    }

    /**
     * Only sets the flag; nothing here scrolls, so drawing is the same whether paused or not,
     * unlike the library, where pause stops the bullets.
     */
    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void removeAllDanmakus() {
        mDanmakus.clear();
        invalidate();
    }

    public void release() {
        mDanmakus.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = 0;
        for (BaseDanmaku d : mDanmakus) {
            mPaint.setColor(d.textColor);
            mPaint.setTextSize(d.textSize > 0 ? d.textSize : 30);
            y += mPaint.getTextSize() * 1.5f;
            if (y > getHeight())
                break;
            canvas.drawText(String.valueOf(d.text), 0, y, mPaint);
        }
    }
}
