/*
 * Viewer-side popup of the room's recommended picture. The constructor builds and shows the
 * full-screen window only when the room has a picture; otherwise mFloatWindow stays null and
 * onTouchEvent and dismiss have nothing to close. Taps on the picture or link open recommendUrl in
 * the web activity when it is set, and every click closes the window.
 */
package la.meizhi.app.gogal.activity.lvb.push;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.PopupFloatWindow;

/**
 * The viewer's side of HostPushAdWindow: shows the ad picture the host recommends in the room; a
 * tap on it opens the ad's link. Any touch on the live screen closes it.
 */
public class GuestPushAdWindow implements View.OnClickListener {
    private Activity activity;
    private ProgramRoom mProgramRoom;
    private PopupFloatWindow mFloatWindow;

    public GuestPushAdWindow(Activity activity, ProgramRoom programRoom) {
        this.activity = activity;
        this.mProgramRoom = programRoom;
        // A null room or an empty picture leaves the window unbuilt.
        if (programRoom == null || TextUtils.isEmpty(programRoom.recommendPic))
            return;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_guest_push, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.guest_push_image);
        TextView link = (TextView) view.findViewById(R.id.guest_push_link);
        ImageLoader.getInstance().displayImage(mProgramRoom.recommendPic, image);
        // With no url the link view keeps its layout text.
        if (!TextUtils.isEmpty(mProgramRoom.recommendUrl))
            link.setText(mProgramRoom.recommendUrl);
        image.setOnClickListener(this);
        link.setOnClickListener(this);
        view.findViewById(R.id.guest_push_close).setOnClickListener(this);
        // The background layer is a click target too, so a tap anywhere on the full-screen window
        // closes it.
        view.findViewById(R.id.base_guest_push).setOnClickListener(this);
        mFloatWindow = new PopupFloatWindow(activity);
        mFloatWindow.setOutsideTouchable(true);
        mFloatWindow.setTouchable(true);
        mFloatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    /**
     * Called by the live screen for any touch, which closes the window.
     */
    public void onTouchEvent() {
        dismiss();
    }

    private void dismiss() {
        // The null check covers the unbuilt case, and isShowing avoids dismissing a window already
        // closed.
        if (mFloatWindow != null && mFloatWindow.isShowing())
            mFloatWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guest_push_image:
            case R.id.guest_push_link:
                // With an empty url the tap only closes the window.
                if (!TextUtils.isEmpty(mProgramRoom.recommendUrl))
                    ActivityHelper.openTBSWebActivity(activity, mProgramRoom.recommendUrl);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
