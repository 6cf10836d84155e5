/*
 * Bottom popup with four mode buttons: a click maps the button to a mode number, closes the popup,
 * then reports the number to the listener. The host activity's decor view anchors it, so the
 * activity must have a window when show is called.
 */
package la.meizhi.app.gogal.activity.lvb.danmu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import la.meizhi.app.gogal.R;

/**
 * The danmaku mode picker of a live room: 0 chat list, 1 upper half, 2 lower half, 3 full screen.
 */
public class DanmuPop extends PopupWindow implements View.OnClickListener {

    public interface OnDanmuChangedListener {
        void onChanged(int type);
    }

    private Activity mActivity;
    private OnDanmuChangedListener mListener;

    public DanmuPop(Activity activity, OnDanmuChangedListener listener) {
        // Full width, content height and focusable, so the popup takes input while it is open.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_danmu, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mListener = listener;
        // A background drawable, here fully transparent, together with outside touch lets a tap
        // outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View v = getContentView();
        v.findViewById(R.id.danmu_mode_list).setOnClickListener(this);
        v.findViewById(R.id.danmu_mode_up).setOnClickListener(this);
        v.findViewById(R.id.danmu_mode_down).setOnClickListener(this);
        v.findViewById(R.id.danmu_mode_all).setOnClickListener(this);
    }

    public void show() {
        // No offset: the popup sits flush with the screen bottom.
        show(0);
    }

    /** Shows the picker at the bottom of the screen, yOffset px above it. */
    public void show(int yOffset) {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, yOffset);
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.danmu_mode_up:
                type = 1;
                break;
            case R.id.danmu_mode_down:
                type = 2;
                break;
            case R.id.danmu_mode_all:
                type = 3;
                break;
            default:
                // danmu_mode_list, and any other id, falls through to mode 0, the chat list.
                type = 0;
                break;
        }
        // Dismissed before the callback, so the listener already sees the popup closed.
        dismiss();
        if (mListener != null)
            mListener.onChanged(type);
    }
}
