/*
 * Builds the sheet from a list of menu items and shows it at the bottom of the screen; each pair
 * of animation setters does the same thing, passing the id to the parent window.
 */
package la.meizhi.app.ui.common;

import android.app.Activity;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionSheetWindow built from MenuItems; show() slides it in from the bottom.
 */
public class ActionSheet extends ActionSheetWindow {

    public ActionSheet(Activity activity, List<MenuItem> items, ActionSheetListener listener) {
        // The items are copied into a new list of SheetAction, so later changes to the caller's
        // list do not reach the sheet.
        super(activity, new ArrayList<SheetAction>(items), listener);
    }

    public void show() {
        showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    public void setEnterAnim(int animationId) {
        setContentViewEnterAnimation(animationId);
    }

    public void setEnterAnimation(int animationId) {
        setContentViewEnterAnimation(animationId);
    }

    public void setExitAnim(int animationId) {
        setContentViewExitAnimation(animationId);
    }

    public void setExitAnimation(int animationId) {
        setContentViewExitAnimation(animationId);
    }
}
