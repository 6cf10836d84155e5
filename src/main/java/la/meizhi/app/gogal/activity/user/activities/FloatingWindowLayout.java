/*
 * A vertical LinearLayout that is itself added to a WindowManager and follows the finger while
 * dragged. Every touch goes to a GestureDetector. Its scroll callback stores the pointer's raw
 * screen coordinates and posts message 100 to a Handler, which copies them into the shared
 * LayoutParams and calls updateViewLayout. A single tap is passed to the optional
 * OnFloatingWindowListener. The WindowManager and LayoutParams given to the constructor must be
 * the same pair used to add this view, because moving it only updates those params.
 */
package la.meizhi.app.gogal.activity.user.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatingWindowLayout extends LinearLayout {
    private Context                         context;
    private WindowManager.LayoutParams      params;
    private WindowManager                   manager;
    /**
     * Raw screen coordinates from the latest scroll event; updateViewPosition reads them as the
     * window's new offset.
     */
    private float                           x;
    private float                           y;
    private float                           mTouchStartX;
    private float                           mTouchStartY;
    private GestureDetector detector;
    private OnFloatingWindowListener        onFloatingWindowListener;

    /**
     * Turns gestures into either a click callback or a position update; press and long-press are
     * ignored.
     */
    GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true here makes onTouchEvent claim ACTION_DOWN, so this view keeps
            // receiving the MOVE and UP events that scroll and tap detection need.
            return true;
        }
        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if(onFloatingWindowListener != null)
                onFloatingWindowListener.onClick();
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // The raw position is used directly, with no offset for where the finger grabbed the
            // view, so the window's top-left corner moves to the finger: a finger at (300, 500)
            // puts the window origin at (300, 500).
            x = motionEvent1.getRawX();
            y = motionEvent1.getRawY();

            // The move is posted rather than applied here, so updateViewLayout runs from the
            // Handler's queue.
            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message);
            return false;
        }
        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }
        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    };

    /**
     * Created without an explicit Looper, so it handles messages on the thread that constructed
     * this layout.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100){
                updateViewPosition();
            }
        }
    };


    public FloatingWindowLayout(Context context, WindowManager windowmanageer, WindowManager.LayoutParams layoutparams) {
        super(context);
        this.context = context;
        this.manager = windowmanageer;
        this.params = layoutparams;
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        detector = new GestureDetector(context, listener);
    }

    public void setView(View view){
        addView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether later events of the same gesture reach this view.
        return detector.onTouchEvent(event);
    }

    /**
     * Truncates the stored floats to ints. updateViewLayout needs this view to be currently added
     * to the manager.
     */
    private void updateViewPosition(){
        params.x = (int)x;
        params.y = (int)y;
        manager.updateViewLayout(this, params);
    }

    public void setOnFloatingWindowListener(OnFloatingWindowListener onFloatingWindowListener) {
        this.onFloatingWindowListener = onFloatingWindowListener;
    }

    public interface OnFloatingWindowListener{
        void onClick();
    }
}
