/*
 * Callbacks reporting red package payment success, or failure with details.
 */
package la.meizhi.app.gogal.activity.order;

public interface OnRedPackagePayListener {
    void onRedPackagePaySuccess();
    void onRedPackagePayFailed(int errorId, String msg);
}
