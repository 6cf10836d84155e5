/*
 * A single-method callback that receives a mode value; MallFragment hands its implementation to
 * MainActivity.
 */
package la.meizhi.app.gogal.activity.goods;

public interface OnMallSwitchListener {
    void onSwitch(int position);
}
