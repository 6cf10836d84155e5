/*
 * Callbacks for a payment flow: two user choices and the outcome.
 */
package la.meizhi.app.gogal.activity.order;

public interface OnPayListener {
    void onWalletClicked();
    void onNotPayPwdClicked();
    void onPaySuccess();
    void onPayFailed(int errorId, String errorMsg);
}
