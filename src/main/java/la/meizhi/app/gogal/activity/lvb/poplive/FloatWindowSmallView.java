/*
 * Shows a live program in a small floating player. The constructor sizes a SurfaceView to a third
 * of the screen, starts LivePlayer on the first video URL, logs into the program's IM group and
 * registers a receiver for purchase notices. Dragging moves the window through the LayoutParams
 * handed over by setParams. A tap shorter than 10 px calls restore, which logs into IM if needed,
 * joins the chat group and opens the full-screen activity that fits the program's type and state.
 * The program, context and purchase state are static, so the static path uses whatever the last
 * constructed window stored. destroy unregisters the receiver and stops playback.
 */
package la.meizhi.app.gogal.activity.lvb.poplive;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePlayerDelegate;

import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.TIMCallBack;

import java.lang.reflect.Field;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LvbGuestActivity;
import la.meizhi.app.gogal.activity.lvb.LvbReplayActivity;
import la.meizhi.app.gogal.activity.lvb.NodeMediaSDK;
import la.meizhi.app.gogal.activity.vod.VideoPlayerActivity;
import la.meizhi.app.gogal.entity.ODProductInfo;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.im.GlobalIMHelper;
import la.meizhi.app.im.IImCallback;
import la.meizhi.app.im.ImChatRoom;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.im.proto.ProductObj;
import la.meizhi.app.utils.Log;

/**
 * 小悬浮窗口
 *
 */
@SuppressLint("ViewConstructor")

public class FloatWindowSmallView extends LinearLayout {

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * Static, so each new window overwrites them. The static restore, openLive and
     * handleClickProgram then work on the most recently constructed window's program and context.
     */
    private static Context context;
    private static ProgramInfo program;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    private SurfaceView surfaceView;
    /**
     * Purchase state shared with the static methods. ifBuy sets it, and handleClickProgram passes
     * poj to the guest activity only while hasBuy is true, then clears the flag.
     */
    private static boolean hasBuy;
    private static ProductObj poj;
    public static final String ACTION_BUY_NOTICE = "action.buy.notice";
    public static final String ACTION_EXTRA = "action.extra";

    /**
     * Expects msg.obj as a width and a height joined by x. For example, "1280x720" resizes the
     * view through doVideoFix(1280, 720).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NodeMediaSDK.PLAY_STREAM_INFO:
                    String[] info = ((String) msg.obj).split("x");
                    doVideoFix(Integer.valueOf(info[0]), Integer.valueOf(info[1]));
                    break;
            }
        }
    };


    /**
     * Handles only ACTION_BUY_NOTICE broadcasts and records the OrderInfo extra stored under
     * ACTION_EXTRA through ifBuy.
     */
    private BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUY_NOTICE)) {
                OrderInfo order = intent.getParcelableExtra(ACTION_EXTRA);
                ifBuy(order);
            }
        }
    };

    private View clickView;

    public FloatWindowSmallView(Context context, ProgramInfo program) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        FloatWindowSmallView.program = program;
        FloatWindowSmallView.context = context;
        LayoutInflater.from(context).inflate(R.layout.pop_live_small, this);

        surfaceView = (SurfaceView) findViewById(R.id.lvb_video_view);
        setClickable(true);
        setFocusable(true);
        clickView = findViewById(R.id.lvb_video_view_click);
        // MyWindowManager reads these static sizes right after construction to size the window, so
        // they must be set before the constructor returns.
        viewWidth = screenWidth / 3;
        viewHeight = screenHeight / 3;
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams(); // 取播放控件当前的布局参数

        linearParams.width = viewWidth;// 宽设为屏幕宽度的三分之一
        linearParams.height = viewHeight;// 高设为屏幕高度的三分之一
        surfaceView.setLayoutParams(linearParams); // 使设置好的布局参数应用到播放控件

        // Playback is bound to surfaceView before the URL check, so the player holds the surface
        // even when nothing is played.
        LivePlayer.init(context);
        LivePlayer.setDelegate(new LivePlayerDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {

            }
        });

        LivePlayer.setUIVIew(surfaceView);
        // Returning here skips the IM login, the receiver registration and the hasBuy reset.
        if (program.videoList == null || program.videoList.size() == 0) {
            Log.e("play url is null");
            return;
        }
        LivePlayer.setBufferTime(1000);
        LivePlayer.startPlay(program.videoList.get(0).playUrl);
        GlobalIMHelper.loginToIM(program.groupId, new GlobalIMHelper.IMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        // RECEIVER_NOT_EXPORTED, available from API 33, limits the receiver to broadcasts from
        // this app. Older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(buyReceiver, new IntentFilter(ACTION_BUY_NOTICE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(buyReceiver, new IntentFilter(ACTION_BUY_NOTICE));
        }
        // A new window starts with no purchase recorded, even though hasBuy is static.
        hasBuy = false;
    }

    private void doVideoFix(int mw, int mh) {
        float maxWidth = getResources().getDisplayMetrics().widthPixels;
        float maxHeight = getResources().getDisplayMetrics().heightPixels;

        float fixWidth;
        float fixHeight;
        // mw / mh is divided as floats. Example: screen 1080x1920, video 1280x720. 1280/720 is
        // about 1.78, which is above 0.5625, so width is 1080 and height is 720*1080/1280 = 607.5,
        // giving a 360x202 view after dividing by 3. An mh of 0 gives a height of 0.
        if (((float) mw / mh) <= (maxWidth / maxHeight)) {
            //视频宽高比例 小于屏幕宽高比例，视频做宽做等比缩放
            fixWidth = (mw * maxHeight / mh);
            fixHeight = maxHeight;
        } else {
            //视频宽高比例 大于屏幕宽高比例，视频做高做等比缩放
            fixWidth = maxWidth;
            fixHeight = (mh * maxWidth / mw);
        }
        // The fitted full-screen size is cut to a third, which matches the one-third box set in
        // the constructor.
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = (int) fixWidth / 3;
        lp.height = (int) fixHeight / 3;
        surfaceView.setLayoutParams(lp);
    }

    /**
     * Counts an order only when its seller is the program's host. Quantities are summed over every
     * order detail, so details with buyCount 2 and 3 give 5. The picture comes from the first
     * detail, so at least one detail is expected. The product is kept in poj and announced in the
     * chat room as already bought by the current user.
     */
    private static void ifBuy(OrderInfo order) {
        if (order.sellerUserId == program.user.userId) {
            hasBuy = true;
            int count = 0;
            for (ODProductInfo info : order.gogalOrderDetail) {
                count += info.buyCount;
            }
            poj = new ProductObj(order.productId, order.gogalOrderDetail.get(0).pic, count, order.productTitle);
            ImChatRoom.getIntance().sendAlreadyBought(AppImp.getApp().getAS().getUserId(), AppImp.getApp().getUS().getUserName(), AppImp.getApp().getUS().getIconUrl(), poj);

        }
    }

    /**
     * Unregisters the purchase receiver, then stops the shared LivePlayer. MyWindowManager calls
     * this before removing the view.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(buyReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered when the program had no play URL.
        }
        LivePlayer.stopPlay();
    }

    public ProgramInfo getProgram() {
        return program;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The finger's offset inside the view is kept so the window follows the finger at the
            // same spot. The down position is kept so that a tap can be told from a drag on
            // release.
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // The status bar height is removed from every raw Y, so the down, current and
                // window positions share one frame.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，与按下时的位置在两个方向上相差都小于10，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 10 && Math.abs(yDownInScreen - yInScreen) < 10) {
                    Log.d("恢复大屏");
                    LogTool.logK("11111111111");
                    restore();
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the whole gesture.
        return true;
    }

    public static void restore() {
        restore(null);
    }

    /**
     * Static, so it runs without a window instance and uses the program stored by the last
     * constructor. With a non-empty user token, IM is logged in first if needed and the program
     * opens only when the login succeeds. Without a token it opens directly. A login error is only
     * logged.
     */
    public static void restore(OrderInfo order) {
        if (order != null) {
            ifBuy(order);
        }
        String token = AppImp.getApp().getAS().getUserToken();
        //登录
        if(null != token && !token.isEmpty()) {
            if (!ImManager.getIntance().loginSuccess()) {
                ImManager.getIntance().login(new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        openLive(program);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e("im not login error");
                    }
                });
            } else {
                Log.d("im not logined");
                openLive(program);
            }
        }else {
            openLive(program);
        }
    }

    private static void openLive(final ProgramInfo entity) {
        // The program opens only after the chat group is joined, using the static context. A join
        // error is only logged.
        ImChatRoom.getIntance().joinGroup(false, entity.groupId, new IImCallback() {
            @Override
            public void onSuccess(int type, Object obj) {
                handleClickProgram(context, entity);
            }

            @Override
            public void onError(int type, int errCode, String msg) {
                Log.e("链接聊天室失败:" + msg + "  type:" + type + "  errCode:" + errCode);
            }
        });
    }


    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // mParams is the same LayoutParams object that MyWindowManager keeps, so positions written
        // here persist there. The second assignment wins, so the window type ends as
        // TYPE_SYSTEM_ALERT, replacing the type MyWindowManager chose.
        mParams = params;
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Places the window's top-left corner so the finger stays at its down offset. For example,
        // an offset of (40,30) with the finger at (500,800) puts the window at (460,770).
        // setParams must have run first.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }


    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // After the first lookup through the internal dimen resource, the value is cached in a
        // static field. If reflection fails, the value stays 0 and the lookup is retried on the
        // next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private static void handleClickProgram(Context context, ProgramInfo program) {
        // Offline, preview and waiting states only show a toast. A pushed live program with a chat
        // group id opens LvbGuestActivity when online, or LvbReplayActivity in replay, and stops
        // the mini player first. VOD opens VideoPlayerActivity without stopping it. Other states
        // and types open nothing.
        if (ProgramInfo.PROGRAM_STATE_OFFLINE == program.state) {
            Toast.makeText(context, R.string.program_invalid_offline, Toast.LENGTH_LONG).show();
        } else if (ProgramInfo.PROGRAM_STATE_PARADE == program.state) {
            Toast.makeText(context, R.string.tip_not_start, Toast.LENGTH_LONG).show();
        } else if (ProgramInfo.PROGRAM_STATE_WAITING == program.state) {
            Toast.makeText(context, R.string.program_state_waiting_toast, Toast.LENGTH_LONG).show();
        } else {
            switch (program.programType) {
                case ProgramInfo.PROGRAM_TYPE_PUSH_LVB:
                    if (null != program.groupId
                            && !program.groupId.isEmpty()) {
                        if (program.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
                            LivePlayer.stopPlay();
                            Intent intent = new Intent(context, LvbGuestActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("program", program);
                            bundle.putBoolean("fromSmall", true);
                            bundle.putParcelable("intent.extra.buy.entity", hasBuy ? poj : null);
                            intent.putExtras(bundle);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not
                            // be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // The purchase is handed over once. Clearing the flag keeps a later
                            // restore from passing it again unless a new order arrives.
                            hasBuy = false;
                        } else if (program.state == ProgramInfo.PROGRAM_STATE_REPLAY) {
                            LivePlayer.stopPlay();
                            Intent intent = new Intent(context, LvbReplayActivity.class);
                            intent.putExtra("program", program);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.program_error, Toast.LENGTH_LONG).show();
                    }
                    break;
                case ProgramInfo.PROGRAM_TYPE_VOD:
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("key_program", program);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
        }

    }

}
