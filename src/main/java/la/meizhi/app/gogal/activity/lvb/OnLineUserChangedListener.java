/*
 * Callback that receives the current number of online viewers.
 */
package la.meizhi.app.gogal.activity.lvb;

/**
 * 直播在线数监听
 */
public interface OnLineUserChangedListener {

    public void onChanged(int onLineUserCount);

}
