/*
 * Shows the end screen of a live show or replay: the host's avatar, VIP badge, name, location,
 * duration, play and praise counts, a share widget and a follow button. Its starting values come
 * from intent extras read in initView; mUser must be present, because the share title reads its
 * name right away. Network calls through CmdConnector (program info, follow check, follow change)
 * never touch views in their callbacks. They store results in fields or message arguments and post
 * a message code, and handleMsg applies each one on the activity's handler. A background blur task
 * uses the same route, sending its Bitmap back as MSG_BLUR_BITMAP. For viewers who are not the
 * host, the follow button stays disabled until a follow check or change answer reaches
 * updateFollowState.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.gogal.proto.user.CheckFollowReq;
import la.meizhi.app.gogal.proto.user.CheckFollowRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.bitmap.FastBlur;
import la.meizhi.app.ui.share.widget.ShareUrlWidget;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;

public class GameOverActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = GameOverActivity.class.getSimpleName();

    public static final String INTENT_EXTRA_IS_HOST = "intent.extra.is.host";
    public static final String INTENT_EXTRA_IS_LVB = "intent.extra.is.lvb";
    public static final String INTENT_EXTRA_PROGRAM_ID = "intent.extra.program.id";
    public static final String INTENT_EXTRA_USER = "intent.extra.user";
    public static final String INTENT_EXTRA_LOCATION = "intent.extra.location";
    public static final String INTENT_EXTRA_LIVE_TIME = "intent.extra.live.time";
    public static final String INTENT_EXTRA_PLAY_NUM = "intent.extra.playNum";
    public static final String INTENT_EXTRA_PRAISE_NUM = "intent.extra.praiseNum";
    public static final String INTENT_EXTRA_TITLE = "intent.extra.title";

    /**
     * Handler codes are checked only in handleMsg, so each must stay distinct.
     */
    private static final int MSG_BLUR_BITMAP = 6;
    private static final int MSG_CHANGE_FOLLOW_SUC = 2;
    private static final int MSG_CHANGE_FOLLOW_FAIL = 3;
    private static final int MSG_CHECK_FOLLOW_SUC = 4;
    private static final int MSG_CHECK_FOLLOW_FAIL = 5;
    private static final int MSG_GET_PROGRAM_INFO = 1;

    private View mRootView;
    private ImageView mUserHeadView;
    private TextView mUserNameTextView;
    private TextView mLocationTextView;
    private TextView mTimeTextView;
    private TextView mStateTextView;
    private TextView mPlayNumTextView;
    private TextView mPraiseNumTextView;
    private ViewGroup mShareContainerView;
    private Button mFollowBtn;
    private TextView mCloseView;
    private ImageView mVip;
    /**
     * Set by a follow click and cleared after the success toast or on error, so the toast shows
     * once and only after a user action.
     */
    private boolean needToast;

    private boolean mIsHost = false;
    private UserInfo mUser;
    private String mLocation;
    private long mLiveTime;
    private String mTitle;
    private int mPraiseNum = 0;
    private int mPlayNum = 0;
    private boolean mIsFollowed = false;
    private int mProgramId;
    private boolean isLvb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over_activity, false);
        initView();
    }

    private void initView() {
        mRootView = findViewById(R.id.rootView);
        mUserHeadView = (ImageView) findViewById(R.id.img_user);
        mVip = (ImageView)findViewById(R.id.vip_user);
        mUserNameTextView = (TextView) findViewById(R.id.tv_user);
        mLocationTextView = (TextView) findViewById(R.id.tv_location);
        mTimeTextView = (TextView) findViewById(R.id.tv_time);
        mStateTextView = (TextView) findViewById(R.id.tv_state);
        mPlayNumTextView = (TextView) findViewById(R.id.viewercount);
        mPraiseNumTextView = (TextView) findViewById(R.id.praisecount);
        mShareContainerView = (ViewGroup)findViewById(R.id.shareContainer);
        mFollowBtn = (Button) findViewById(R.id.btn_follow_user);
        mCloseView = (TextView)findViewById(R.id.btn_close);

        mFollowBtn.setOnClickListener(this);
        mCloseView.setOnClickListener(this);

        mIsHost = getIntent().getBooleanExtra(INTENT_EXTRA_IS_HOST, false);
        // The program id comes in as a long extra and is narrowed to int; 0 means no id, and
        // getLiveInfo then sends nothing.
        mProgramId = (int) getIntent().getLongExtra(INTENT_EXTRA_PROGRAM_ID, 0);
        mPlayNum = getIntent().getIntExtra(INTENT_EXTRA_PLAY_NUM, 0);
        mPraiseNum = getIntent().getIntExtra(INTENT_EXTRA_PRAISE_NUM, 0);
        mUser = getIntent().getParcelableExtra(INTENT_EXTRA_USER);
        mLocation = getIntent().getStringExtra(INTENT_EXTRA_LOCATION);
        mLiveTime = getIntent().getLongExtra(INTENT_EXTRA_LIVE_TIME, 0);
        mTitle = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
        isLvb = getIntent().getBooleanExtra(INTENT_EXTRA_IS_LVB,false);
        // Needs a non-null mUser, because the share title formats its userName.
        String title = String.format(getResources().getString(R.string.shareLvOrReplayTitle),mUser.userName);
        String content = mTitle;
        mShareContainerView.addView(new ShareUrlWidget(this, "http://www.app-site.example/app/directSeeding.html", null,
                "http://cdn.app-site.example/logo-512-512.png", title, content));
        // Only a non-host viewer asks whether they already follow the host; for the host the
        // button stays hidden.
        if (!mIsHost) {
            checkFollow();
        }
        // Shows the intent values first; getLiveInfo may then replace the counts once the server
        // answers.
        showInfo();
        getLiveInfo();
    }

    private void showInfo() {
        // Leaves a viewer's follow button disabled until updateFollowState runs after the check or
        // change reply.
        if(mIsHost) {
            mFollowBtn.setVisibility(View.GONE);
        } else {
            mFollowBtn.setVisibility(View.VISIBLE);
            mFollowBtn.setEnabled(false);
        }
        if(mUser != null) {
            String headPic = mUser.headPic;
            // The resize query is appended only when there is a picture URL, so an empty or null
            // headPic is passed unchanged.
            if(!StringUtils.isNull(headPic)) {
                headPic += "?imageView2/1/w/200/h/200";
            }
            ImageLoader.getInstance().loadImage(headPic,
                    DisplayImageUtils.getOptionsForHead(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s,
                                                    View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s,
                                                      View view,
                                                      Bitmap bitmap) {
                            mUserHeadView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s,
                                                       View view) {
                        }
                    });
            // vipFrom values 0 to 4 each pick a badge; any other value shows the badge view
            // without setting a new image.
            if (mUser.vip==1){
                mVip.setVisibility(View.VISIBLE);
                if (mUser.vipFrom==0){
                    mVip.setImageResource(R.drawable.ic_vip_personal);
                }else if (mUser.vipFrom==1){
                    mVip.setImageResource(R.drawable.ic_vip_reder);
                }else if (mUser.vipFrom==2){
                    mVip.setImageResource(R.drawable.ic_vip_merchant);
                }else if (mUser.vipFrom==3){
                    mVip.setImageResource(R.drawable.ic_vip_enterprise);
                }else if (mUser.vipFrom==4){
                    mVip.setImageResource(R.drawable.ic_vip_official);
                }
            }else{
                mVip.setVisibility(View.GONE);
            }
            mUserNameTextView.setText(mUser.userName);
        }
        if(mLocation != null) {
            mLocationTextView.setText(mLocation);
        } else {
            mLocationTextView.setText(R.string.unknown_location);
        }
        // A live show stores mLiveTime in seconds and turns it into milliseconds for a clock
        // string. A replay stores milliseconds and divides by 1000 for secToTime; for example,
        // 90500 gives 90 seconds.
        mTimeTextView.setText(isLvb? TimeFormatUtils.getClockString(mLiveTime * 1000):TimeFormatUtils.secToTime((int) mLiveTime / 1000));
        mPlayNumTextView.setText(String.valueOf(mPlayNum));
        mPraiseNumTextView.setText(String.valueOf(mPraiseNum));
        mStateTextView.setText(R.string.program_state_waiting);
    }

    /**
     * Blurs on the app thread pool with radius 20 and hands the bitmap back as MSG_BLUR_BITMAP, so
     * the background is set in handleMsg.
     */
    private void blurBitmap(final Bitmap src) {
        AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = FastBlur.doBlur(src, 20, false);
                getHandler().obtainMessage(MSG_BLUR_BITMAP, bitmap).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_BLUR_BITMAP:
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    mRootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
                break;
            case MSG_GET_PROGRAM_INFO:
                // showInfo resets the follow button's enabled state and visibility, so they are
                // saved and restored to keep what updateFollowState already set.
                boolean followEnabled = mFollowBtn.isEnabled();
                int followVisibility = mFollowBtn.getVisibility();
                showInfo();
                mFollowBtn.setEnabled(followEnabled);
                mFollowBtn.setVisibility(followVisibility);
                break;
            case MSG_CHANGE_FOLLOW_SUC:
                // A successful change inverts the stored state, matching the request type that
                // changeFollow sent.
                mIsFollowed = mIsFollowed? false:true;
                updateFollowState();
                break;
            case MSG_CHANGE_FOLLOW_FAIL:
                updateFollowState();
                break;
            case MSG_CHECK_FOLLOW_SUC:
                // arg1 carries rsp.follow from checkFollow; only 1 counts as followed.
                mIsFollowed = (msg.arg1 == 1);
                updateFollowState();
                break;
            // On a failed check mIsFollowed stays false, so the button offers to follow, now
            // enabled.
            case MSG_CHECK_FOLLOW_FAIL:
                updateFollowState();
                break;
        }
    }

    private void updateFollowState() {
        if(mIsHost) {
            mFollowBtn.setVisibility(View.GONE);
        } else {
            mFollowBtn.setVisibility(View.VISIBLE);
        }
        // Once followed, the button is hidden even though its text is set to unfollow; the toast
        // shows only after a user click.
        if(mIsFollowed) {
            if(needToast) {
                getToastTip().showToast(R.string.user_follow_suc);
                needToast = false;
            }
            mFollowBtn.setText(R.string.user_unfollow);
            mFollowBtn.setVisibility(View.GONE);
        } else {
            mFollowBtn.setText(R.string.user_follow);
        }
        // Every reply path ends here, which is what first enables the viewer's button.
        mFollowBtn.setEnabled(true);
    }

    public void getLiveInfo() {
        if (mProgramId != 0) {
            GetProgramInfoReq req = new GetProgramInfoReq();
            req.programId = mProgramId;
            CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req, GetProgramInfoRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    GetProgramInfoRsp rsp = (GetProgramInfoRsp) data;
                    int playNum = rsp.programInfo.playNum;
                    int praiseNum = rsp.programInfo.praiseNum;
                    // Server counts of zero or less do not overwrite the values from the intent.
                    if (playNum > 0) {
                        mPlayNum = playNum;
                    }
                    if (praiseNum > 0) {
                        mPraiseNum = praiseNum;
                    }
                    // The fields are set before the message goes out, so handleMsg's call to
                    // showInfo shows the new counts.
                    getHandler().sendEmptyMessage(MSG_GET_PROGRAM_INFO);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                }
            });
        }
    }

    private void changeFollow() {
        if(mUser != null) {
            ChangeFollowUserReq req = new ChangeFollowUserReq();
            req.targetUserId = mUser.userId;
            // Type 0 asks to unfollow when already followed, and 1 asks to follow.
            req.type = mIsFollowed? 0:1;
            CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // Clearing the flag keeps a later successful reply from showing a follow toast
                    // for this failed attempt.
                    needToast = false;
                    getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
                }
            });
        }
    }

    private void checkFollow() {
        if(mUser != null) {
            CheckFollowReq req = new CheckFollowReq();
            req.targetUserId = mUser.userId;
            CmdConnector.sendRequest(CmdCommand.CMD_CHECK_FOLLOW, req, CheckFollowRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    CheckFollowRsp rsp = (CheckFollowRsp) data;
                    // The follow flag goes in arg1 instead of being written to a field here;
                    // MSG_CHECK_FOLLOW_SUC reads it.
                    getHandler().obtainMessage(MSG_CHECK_FOLLOW_SUC, rsp.follow, 0).sendToTarget();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    getHandler().sendEmptyMessage(MSG_CHECK_FOLLOW_FAIL);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_follow_user:
                //关注、取消关注操作
                if(isLogin(LoginActivity.INTENT_EXTRA_FROM_OVER)){
                    needToast = true;
                    changeFollow();
                }
                break;
        }
    }
}
