package la.meizhi.app.ui.widget;

import android.view.View;

/**
 * A floating window over the current screen, shown as a popup or as a dialog.
 */
public interface IFloatWindow {
    void initWindow(View contentView, int width, int height);

    void setContentViewEnterAnimation(int animationId);

    void setContentViewExitAnimation(int animationId);

    /** Shows the window now at gravity and offset. */
    void showAtLocation(int gravity, int x, int y);

    /** Sets where the next show puts the window. */
    void setShowAtLocation(int gravity, int x, int y);

    void setWindowDimAmount(float dimAmount);

    void dismiss();

    boolean isShowing();
}
