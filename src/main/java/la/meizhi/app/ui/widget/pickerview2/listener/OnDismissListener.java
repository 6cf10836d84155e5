/*
 * Callback interface that receives an object when something is dismissed.
 */
package la.meizhi.app.ui.widget.pickerview2.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
