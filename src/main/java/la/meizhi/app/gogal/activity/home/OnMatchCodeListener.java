/*
 * Reports whether phone code verification succeeded, or why it failed.
 */
package la.meizhi.app.gogal.activity.home;

public interface OnMatchCodeListener {
    void onMatchSuccess();
    void onMatchFail(int error, String msg);
}
