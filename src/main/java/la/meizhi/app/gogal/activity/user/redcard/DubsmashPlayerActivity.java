/*
 * Plays one video whose path comes from the DUBSMASH_URL intent extra, using a VideoPlayerWidget
 * that shows its control bar and has its full-screen button hidden. The widget calls
 * notifyScreenChange to toggle full screen. That method sets the window flag, the orientation and
 * the widget height, and the resulting configuration change updates mVideoFullScreenState and the
 * widget's own full-screen state. The lifecycle methods start playback on the first resume, resume
 * it on later ones, and pause it whenever the activity pauses.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.vod.OnVideoCompleteListener;
import la.meizhi.app.gogal.activity.vod.VideoPlayerWidget;
import la.meizhi.app.ui.BaseActivity;

public class DubsmashPlayerActivity extends BaseActivity implements VideoPlayerWidget.FullScreenEventNotify, OnVideoCompleteListener {
    public static final String DUBSMASH_URL = "dubsmash_url";
    private VideoPlayerWidget mDubsmashPlayerWidget;
    private String dubsmash_url;
    /**
     * True only until the first onResume, so the widget gets start() once and resume() on every
     * later return to the foreground.
     */
    private boolean isInit;
    /**
     * Changed only in onConfigurationChanged, so it reflects the orientation the window actually
     * reached, not the one last requested.
     */
    private boolean mVideoFullScreenState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubsmash_player);
        setTitleText("视频播放");
        isInit = true;
        dubsmash_url = getIntent().getStringExtra(DUBSMASH_URL);
        mDubsmashPlayerWidget = (VideoPlayerWidget) findViewById(R.id.dubsmash_player_widget);
        mDubsmashPlayerWidget.setFullScreenNotify(this);
        // The widget's own full-screen button is hidden; full screen is driven through the
        // FullScreenEventNotify callback instead.
        mDubsmashPlayerWidget.hideFullBtn();
        mDubsmashPlayerWidget.setControllerState(VideoPlayerWidget.ControlBarState.SHOW_BAR);
        mDubsmashPlayerWidget.setVideoCompleteListener(this);
        // Only the path is set here; playback begins in onResume, which runs after onCreate.
        mDubsmashPlayerWidget.setVideoPath(dubsmash_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInit) {
            isInit = false;
            mDubsmashPlayerWidget.start();
        } else {
            mDubsmashPlayerWidget.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses on every onPause, so the else branch in onResume has a paused widget to resume.
        mDubsmashPlayerWidget.pause();
    }

    @Override
    public void notifyScreenChange() {
        // Toggles on the stored state. Because that state changes only after the configuration
        // change arrives, two quick calls before it arrives would both take the same branch.
        if (mVideoFullScreenState)
            doOutFullScreen();
        else
            doEnterFullScreen();
    }

    /**
     * Leaves full screen by clearing the window flag, forcing portrait and shrinking the widget
     * back to full width and the video_small_height dimension. The state flag is reset later by
     * onConfigurationChanged.
     */
    private void doOutFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = mDubsmashPlayerWidget.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.video_small_height);
        mDubsmashPlayerWidget.setLayoutParams(params);
    }

    /**
     * Enters full screen by setting the window flag, forcing landscape and letting the widget fill
     * its parent in both directions.
     */
    private void doEnterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams params = mDubsmashPlayerWidget.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mDubsmashPlayerWidget.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape or portrait leave both the widget and the field
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDubsmashPlayerWidget.setFullScreenState(true);
            mVideoFullScreenState = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDubsmashPlayerWidget.setFullScreenState(false);
            mVideoFullScreenState = false;
        }
        super.onConfigurationChanged(newConfig);
        // Runs after the state update and the superclass call, so the widget applies its view with
        // the new full-screen state.
        mDubsmashPlayerWidget.setVideoView();
    }

    @Override
    public void onBackPressed() {
        // Back in full screen only returns to portrait; a second press in portrait closes the
        // activity.
        if (mVideoFullScreenState)
            doOutFullScreen();
        else
            super.onBackPressed();
    }

    @Override
    public void onComplete(long mDuration) {
        // Seeks the widget to the position passed by the completion callback, narrowed from long
        // to int.
        mDubsmashPlayerWidget.seekTo((int) mDuration);
    }
}
