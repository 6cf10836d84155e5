/*
 * Listens for connectivity broadcasts on behalf of a video player. When only mobile data is
 * connected and the user has not already agreed to use it, it pauses playback and offers a choice
 * between staying paused and resuming. A flag stops that dialog from repeating until a Wi-Fi or
 * no-network broadcast clears it. When neither network is connected, it shows a toast through the
 * activity, which must be a BaseActivity.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.vod.VideoPlayerWidget;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;

public class NetworkReceiver extends BroadcastReceiver {

    private Activity activity;
    /**
     * Set when the mobile-data dialog is shown. Every Wi-Fi or no-network broadcast clears it, so
     * a later switch back to mobile data can show the dialog again.
     */
    private boolean isNetworkAvailable = false;
    private boolean isSure;//用于用户点击确认流量使用后，再次回调时的判断依据
    private static final String TAG = "NetworkReceiver";
    private VideoPlayerWidget mVideoView;

    public NetworkReceiver(Activity activity){

    }


    /**
     * The player is stored only when non-null. isSure true suppresses the mobile-data dialog
     * altogether.
     */
    public NetworkReceiver(Activity activity,VideoPlayerWidget player,boolean isSure){
        this.activity = activity;
        if(player != null){
            mVideoView = player;
        }
        this.isSure = isSure;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void onReceive(Context context, Intent intent) {
        String    action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            manager.getActiveNetworkInfo();

            // All of mobile connected, Wi-Fi not connected and isSure false are needed. If the
            // device reports no mobile network info, none of the branches run.
            if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected() && !isSure) {
                //当前网络是移动网络
                //避免多次回调
                if(!isNetworkAvailable) {
                    // Set before the dialog is built, so further mobile-only broadcasts do nothing
                    // while it is open.
                    isNetworkAvailable = true;
                    mVideoView.pause();
                    final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(activity);
                    alertWindow.setRightButtonColor(R.color.red);
                    alertWindow.setMessage("Wi-Fi已断开，切换至移动数据");
                    alertWindow.setLeftBtn("流量伤不起", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left choice keeps the video paused and just closes the dialog.
                            mVideoView.pause();
                            alertWindow.dismiss();
                        }
                    });
                    alertWindow.setRightBtnText("任性看视频", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right choice closes the dialog, resumes playback and hides the
                            // player's buffering indicator.
                            alertWindow.dismiss();
                            mVideoView.start();
                            mVideoView.mBufferingIndicator.setVisibility(View.GONE);

                        }
                    });
                    alertWindow.show();
                }
            }
            else if (mobNetInfo != null && mobNetInfo.isConnected() && wifiNetInfo.isConnected()) {
                //当前网络是WI-FI网络
                isNetworkAvailable = false;
            }
            else if (mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo.isConnected()) {
                // Only Wi-Fi connected; this is handled like the case where both are connected.
                isNetworkAvailable = false;
            }
            else if (mobNetInfo != null && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                // Neither network is connected; the flag is cleared and a toast asks the user to
                // check the connection.
                isNetworkAvailable = false;
                ((BaseActivity)activity).getToastTip().showToast("当前无网络，请检测网络链接状态");

            }
        }
    }
}
