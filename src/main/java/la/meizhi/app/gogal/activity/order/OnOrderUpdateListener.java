/*
 * Callback pair reporting whether an order update succeeded or failed.
 */
package la.meizhi.app.gogal.activity.order;

public interface OnOrderUpdateListener {
    void onUpdateSuccess();
    void onFailed();
}
