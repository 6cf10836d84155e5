/*
 * Declares a show and hide pair for a progress indicator.
 */
package la.meizhi.app.ui;

public interface IProgressControl {
    void showProgress();
    
    void hideProgress();
}
