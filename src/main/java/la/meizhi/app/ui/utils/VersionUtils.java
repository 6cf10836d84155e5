/*
 * Shows an update prompt built from the shared VersionObject, but only when its update type is
 * positive. The right button's label depends on the current network: Wi-Fi, 4G and any other type
 * use the plain label, while 2G and 3G put the network name into a formatted label. The dialog
 * title joins the new version name with its size, and the message is the release content.
 */
package la.meizhi.app.ui.utils;

import android.app.Activity;
import android.view.View;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.utils.NetworkUtils;

public class VersionUtils {
    public static void showUpdateWindow(Activity activity){
        // A type of 0 is the default before any check result is stored, so in that case no dialog
        // is built at all.
        if(VersionObject.intance().getUpdateType()>0){
            String updateStr; 
            switch (NetworkUtils.getNetWorkType(activity)) {
                case NetworkUtils.TYPE_WIFI:
                case NetworkUtils.TYPE_4G:
                    updateStr = activity.getString(R.string.update_immidately);
                    break;
                case NetworkUtils.TYPE_2G:
                    // The format string receives the literal network name; on 2G, for example, the
                    // update_immidately_net text gets "2G" filled into its placeholder, and the 3G
                    // branch does the same with "3G".
                    updateStr = String.format(activity.getString(R.string.update_immidately_net),"2G");
                    break;
                case NetworkUtils.TYPE_3G:
                    updateStr = String.format(activity.getString(R.string.update_immidately_net),"3G");
                    break;
                default:
                    updateStr = activity.getString(R.string.update_immidately);
                    break;
            }
            
            // Each call creates a new dialog, so calling this twice while the type is positive
            // shows two prompts.
            TwoButtonAlertWindow update = new TwoButtonAlertWindow(activity);
            update.setTitle(VersionObject.intance().getNewName() + VersionObject.intance().getNewSizeString())
                    .setShowTitle(true)
                    .setMessage(VersionObject.intance().getContent())
                    .setRightBtnText(updateStr, new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setLeftBtn(activity.getString(R.string.update_next), new android.view.View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            

                        }
                    }).show();
        }
    }
}
