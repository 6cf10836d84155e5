package la.meizhi.app.ui.common;

/**
 * One row of an ActionSheet: the command reported on a tap and its label.
 */
public class MenuItem extends ActionSheetWindow.SheetAction {

    public MenuItem(int cmd, String text) {
        super(cmd, text);
    }
}
