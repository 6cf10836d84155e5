/*
 * Screen that plays a recorded program passed in through the intent and shows an interaction
 * panel, a share button and a back button beneath the player. onCreate binds the program to the
 * widgets, picks the first video's play URL, and reports one audience entry to the server. The
 * player widget asks for full-screen toggles, and the activity answers by changing window flags
 * and requested orientation. The resulting orientation change in onConfigurationChanged then
 * records the full-screen state, which drives the next toggle and the back key. When playback
 * completes, the result screen opens and this activity finishes.
 */
package la.meizhi.app.gogal.activity.vod;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.ShareUtils;

/**
 * Description: 点播直播页面
 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerWidget.FullScreenEventNotify, OnVideoCompleteListener {
     private static final String TAG = "VideoPlayerActivity";
    public static final String KEY_PROGRAM = "key_program";
    private static final int MSG_GET_PROGRAM_SUC = 1;
    private static final int MSG_GET_PROGRAM_ERR = 2;

    /**
     * Read from the KEY_PROGRAM extra in onCreate, then used by the interaction widget, the
     * play-count request, sharing and the completion screen.
     */
    private ProgramInfo mProgram;
     private VideoPlayerWidget mVideoPlayer;
    private ViewGroup mViewGroup;
    private ImageView mVideoShare;

    private static final int REQUEST_TAG = 1;
    /**
     * Changed only in onConfigurationChanged, so it follows the actual orientation, not the last
     * request.
     */
    private boolean mVideoFullScreenState = false;
    /**
     * True from onCreate until the first onResume, which selects start over resume.
     */
    private boolean isInit;
    private TextView mVideoTitle;

    private View mTopStatus;
    private View mBackBtn;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        isInit = true;
        mProgram = getIntent().getParcelableExtra(KEY_PROGRAM);
        setContentView(R.layout.activity_video_player, false);
         mVideoPlayer = (VideoPlayerWidget) findViewById(R.id.video_view);
        mVideoPlayer.setFullScreenNotify(this);
        mVideoPlayer.setVideoCompleteListener(this);

        mViewGroup = (ViewGroup) findViewById(R.id.videoinfo);
        VideoInteractWidget widget = new VideoInteractWidget(this);
        mViewGroup.addView(widget);

        mVideoShare = (ImageView) findViewById(R.id.video_share);
        mVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(mProgram);
            }
        });

        // The top bar is sized to the status bar height so it acts as a spacer under the status
        // bar.
        mTopStatus = findViewById(R.id.top_bar);
        ViewGroup.LayoutParams lp = mTopStatus.getLayoutParams();
        lp.height = DeviceUtils.getStatusBarHeight(getResources());
        mTopStatus.setLayoutParams(lp);

        mBackBtn = findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mVideoTitle = (TextView) findViewById(R.id.video_title);

        widget.bindData(mProgram);

        // Falls back to a fixed sample video when the program has no videos or its first entry is
        // null; only the first entry of videoList is ever played.
        if (mProgram == null || mProgram.videoList==null || mProgram.videoList.size()<=0
                || mProgram.videoList.get(0) == null){
            mVideoPlayer.setVideoPath("http://vod.shop.example/sample.f0.mp4");
        }else{
            mVideoPlayer.setVideoPath(mProgram.videoList.get(0).playUrl);
        }
        mVideoTitle.setText(mProgram.title);
        notifyPlayVideo();
    }

     @Override
     protected void onResume() {
         super.onResume();
        // The first resume after creation starts playback; later resumes continue what onPause
        // paused.
        if (isInit) {
            isInit = false;
            mVideoPlayer.start();
        } else {
            mVideoPlayer.resume();
        }
     }

     @Override
     protected void onPause() {
         super.onPause();

        mVideoPlayer.pause();
     }

    private void notifyPlayVideo() {
        // The local count is raised before the request and is not rolled back on error.
        mProgram.playNum++;   // 本地数据先设置播放量 +1

        EnterLiveProgramReq req = new EnterLiveProgramReq();
        req.programId = mProgram.programId;
        req.isAnchor = EnterLiveProgramReq.TYPE_AUDIENCE;

        // Both callbacks are empty, so the response has no effect on this screen.
        CmdConnector.sendRequest(CmdCommand.CMD_ENTER_LIVE_PROGRAM, req, BaseResponse.class, new CmdCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse rsp) {

            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_TAG is handled; the returned "key_tag" string is
        // shown as a long toast.
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            String tag = data.getStringExtra("key_tag");
            Toast.makeText(this, tag, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void notifyScreenChange() {
        // The branch follows the last orientation change seen, so two quick taps before rotation
        // finishes both take the same branch.
        if (mVideoFullScreenState) {
            doOutFullScreen();
        }else{
            doEnterFullScreen();
        }
    }

    /**
     * Restores portrait with the player at the fixed small height from resources and shows the top
     * bar and back button again.
     */
    private void doOutFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ViewGroup.LayoutParams lp = mVideoPlayer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = getResources().getDimensionPixelSize(R.dimen.video_small_height);
        mVideoPlayer.setLayoutParams(lp);

        mTopStatus.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Landscape with the player filling its parent; the top bar and back button are hidden so only
     * the video shows.
     */
    private void doEnterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewGroup.LayoutParams lp = mVideoPlayer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoPlayer.setLayoutParams(lp);

        mTopStatus.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape and portrait leave the state unchanged, but
        // setVideoView still runs after every change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mViewGroup.setVisibility(View.GONE);
            mVideoPlayer.setFullScreenState(true);
            mVideoFullScreenState = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            mViewGroup.setVisibility(View.VISIBLE);
            mVideoPlayer.setFullScreenState(false);
            mVideoFullScreenState = false;
        }
        super.onConfigurationChanged(newConfig);
        mVideoPlayer.setVideoView();

    }


    @Override
    public void onBackPressed() {
        // In full screen the back key only leaves full screen; it closes the screen only in
        // portrait.
        if (mVideoFullScreenState) {
            doOutFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onComplete(long duration) {
        // The live-result screen gets the played duration and the program; finishing afterwards
        // keeps back from returning to the ended player.
        ActivityHelper.showLiveResult(this,false, duration,mProgram,false);
        finish();
    }


    public void shareVideo(ProgramInfo program) {
        String title = "够格精选为您推荐："+ program.title;
        DateUtils.getDateByNotify(this, program.prevueTime*1000L);
        // CmdConnector.NETWORK equal to 1 selects the test host, any other value the production
        // host; the program id is appended as the id query value.
        String urlHead = CmdConnector.NETWORK == 1 ? "http://test-web.shop.example/app/videoPlay.html?id=" : "http://www.shop.example/app/videoPlay.html?id=";
        String content = "快来围观这个够格推荐，评论区大家都说好！精选好物只说给你听。";
      String link = urlHead + program.programId ;
        // The share icon is loaded synchronously before the share view is shown, and the cover
        // picture is passed along as given.
        ShareEntity shareEntity = new ShareEntity(
            getString(R.string.app_name),
                title, content, link,
                program.coverPic,
                ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(this, shareEntity, null);

    }

}
