/*
 * Receives tap, long-press and swipe events; LvbEventHelper calls every method except
 * onInclineSliding.
 */
package la.meizhi.app.gogal.activity.lvb.event;

public interface OnLvbEventListener {
    void onDownSliding();
    void onLeftSliding();
    void onRightSliding();
    void onTopSliding();
    void onInclineSliding(int inclineType);
    void onLongClick();
    void onClick();


}
