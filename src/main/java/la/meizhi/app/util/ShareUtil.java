/*
 * Opens the share view for a ShareEntity on the given activity by passing the activity, entity and
 * listener to ShareUtils.showShareView.
 */
package la.meizhi.app.util;

import la.meizhi.app.gogal.activity.home.OnSharedListener;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.ShareUtils;

public class ShareUtil {

    public static void share(BaseActivity activity, ShareEntity share, OnSharedListener listener) {
        ShareUtils.showShareView(activity, share, listener);
    }
}
