/*
 * Declares the loading-dialog contract: overloads that show a dialog with text, cancelability,
 * delay and cancel listener, an update of its message, and its dismissal.
 */
package la.meizhi.app.ui;

import android.content.DialogInterface;

public interface IProgressTip {
    /**
     * Fragment tag under which the loading dialog is added, so a dismiss can find a dialog it no
     * longer holds.
     */
    final static String TAG_LOADING_DLG = "loadingbar";
    
    void showLoadingDialog(String text, boolean cancelable, long delayTime, DialogInterface.OnCancelListener cancelListener);
    
    void showLoadingDialog(String text, boolean cancelable, long delayTime);
    
    void showLoadingDialog(String text, boolean cancelable);
    
    void showLoadingDialog(String text, long delayTime);
    
    void showLoadingDialog(String text);
    
    void updateLoadingDialogMessage(String msg);
    
    void dismissLoadingDialog();

    /** The older names of showLoadingDialog and dismissLoadingDialog, as the old live screens call them. */
    void show(String text);

    void dismiss();
}
