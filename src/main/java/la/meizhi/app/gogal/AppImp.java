package la.meizhi.app.gogal;

import la.meizhi.app.MZAppBase;

import org.xutils.x;

/**
 * The application.
 */
public class AppImp extends MZAppBase {
    /** The tags picked on the red card tags screen, kept while the app runs. */
    private static boolean[][] sCheckedTags;
    private static boolean sHide;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this); // xUtils, for the Moshop pages' requests
    }

    public static boolean[][] getCheckedTags() {
        return sCheckedTags;
    }

    public static void setCheckedTags(boolean[][] checkedTags) {
        sCheckedTags = checkedTags;
    }

    /** The category 6 feed flag read by VisitingFragment; nothing in this version sets it. */
    public static boolean isHide() {
        return sHide;
    }
}
