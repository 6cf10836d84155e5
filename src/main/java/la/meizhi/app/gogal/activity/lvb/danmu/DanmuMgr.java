/*
 * Feeds a live room's chat texts and gifts into a DanmakuView as live bullets, capped at mMaxLines
 * visible at once. The view is attached later with setDanmakuView and released by destroy; with no
 * view attached, every call does nothing. show and hide set mShown, which resume checks so a
 * hidden lane stays paused.
 */
package la.meizhi.app.gogal.activity.lvb.danmu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.anim.GiftInfo;

/**
 * One lane of bullet comments on a DanmakuView: chat texts and gifts of the live room, at most
 * mMaxLines at a time (the oldest leaves first).
 */
public class DanmuMgr {
    /**
     * Lane cap used by the one-argument constructor.
     */
    private static final int DEFAULT_LINES = 4;

    private Context mContext;
    private DanmakuView mDanmakuView;
    private int mMaxLines;
    /**
     * Set by show and cleared by hide; only resume reads it.
     */
    private boolean mShown;

    public DanmuMgr(Context context) {
        this(context, DEFAULT_LINES);
    }

    public DanmuMgr(Context context, int maxLines) {
        mContext = context;
        mMaxLines = maxLines;
    }

    public void setDanmakuView(DanmakuView view) {
        mDanmakuView = view;
        if (mDanmakuView != null) {
            // a lane starts hidden: the chat list is the default mode
            mDanmakuView.hide();
        }
    }

    /**
     * Adds a bullet: "name：text" for a comment (type 0), "name 送出 gift ×n" for a gift (type 1).
     */
    public void addDanmu(String url, String name, String text, int type, GiftInfo gift) {
        // && binds before ||, so the call is dropped when there is no view, or when the text is
        // empty and there is no gift.
        if (mDanmakuView == null || TextUtils.isEmpty(text) && gift == null)
            return;
        BaseDanmaku danmaku = new BaseDanmaku();
        // The gift form needs type 1, a gift and a gift name; anything else falls back to the
        // comment form. E.g. a gift count of 3 appends " ×3", while a count of 1 or null appends
        // nothing.
        if (type == 1 && gift != null && !TextUtils.isEmpty(gift.giftName)) {
            danmaku.text = name + " 送出 " + gift.giftName
                    + (gift.giftCount != null && gift.giftCount > 1 ? " ×" + gift.giftCount : "");
            danmaku.textColor = Color.YELLOW;
        } else {
            danmaku.text = name + "：" + text;
            danmaku.textColor = Color.WHITE;
        }
        danmaku.textSize = mContext.getResources().getDimension(R.dimen.dp_15);
        // Stamped with the view's current time so the bullet enters at once.
        danmaku.time = mDanmakuView.getCurrentTime();
        danmaku.isLive = true;
        // While the lane is full, the first visible bullet is dropped; a cap of 0 or less turns
        // the limit off, and a false from dropOldest on an empty list ends the loop.
        while (mDanmakuView.getCurrentVisibleDanmakus().size() >= mMaxLines && mMaxLines > 0) {
            if (!dropOldest())
                break;
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    private boolean dropOldest() {
        java.util.List<BaseDanmaku> all = mDanmakuView.getCurrentVisibleDanmakus();
        if (all.isEmpty())
            return false;
        // The view is cleared and every bullet but the first is added back, which removes index 0.
        mDanmakuView.removeAllDanmakus();
        for (int i = 1; i < all.size(); i++)
            mDanmakuView.addDanmaku(all.get(i));
        return true;
    }

    public void show() {
        mShown = true;
        if (mDanmakuView != null)
            mDanmakuView.show();
    }

    public void hide() {
        mShown = false;
        if (mDanmakuView != null) {
            mDanmakuView.hide();
            // Hidden bullets are also removed, so showing the lane again starts it empty.
            mDanmakuView.removeAllDanmakus();
        }
    }

    public void pause() {
        if (mDanmakuView != null)
            mDanmakuView.pause();
    }

    public void resume() {
        if (mDanmakuView != null && mShown)
            mDanmakuView.resume();
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
