// Stand-in for DanmakuFlameMaster master.flame.danmaku.danmaku.model.BaseDanmaku: one bullet (text, colour, size, time).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    public float textSize;
    /** When it shows, in ms of the view's clock. */
    public long time;
    public boolean isLive;
}
