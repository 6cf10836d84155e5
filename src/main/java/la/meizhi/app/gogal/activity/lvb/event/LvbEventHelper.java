/*
 * Turns the touch stream of one view into tap, long-press and four-way swipe callbacks on an
 * OnLvbEventListener. setEvent stores the listener, builds a GestureDetector around the gesture
 * listener and installs the touch listener that feeds every event to that detector, so setEvent
 * must run before the view receives touches. onFling classifies the swipe with getFlingDirection
 * and forwards only up, down, left and right. While no listener is set, every callback is skipped.
 */
package la.meizhi.app.gogal.activity.lvb.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class LvbEventHelper {
    private GestureDetector gestureDetector;
    private OnLvbEventListener eventListener;
    private Context context;

    public LvbEventHelper(Context context) {
        this.context = context;

    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each touch goes to the detector created in setEvent. The detector's result tells the
            // view whether the event was consumed, and for a press it is true because onDown
            // returns true.
            return gestureDetector.onTouchEvent(event);
        }
    };
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        // Returning true keeps ACTION_DOWN consumed, so the view goes on delivering the rest of
        // the gesture and taps, long presses and flings can be recognised.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (eventListener != null) {
                eventListener.onClick();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (eventListener != null) {
                eventListener.onLongClick();

            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int fingDir = getFlingDirection(e1, e2, velocityX, velocityY);
            switch (fingDir) {
                case SLIDING_DOWN:
                    if (eventListener != null) {
                        eventListener.onDownSliding();
                    }
                    break;
                case SLIDING_LEFT:
                    if (eventListener != null) {
                        eventListener.onLeftSliding();
                    }
                    break;
                case SLIDING_RIGHT:
                    if (eventListener != null) {
                        eventListener.onRightSliding();
                    }
                    break;
                case SLIDING_TOP:
                    if (eventListener != null) {
                        eventListener.onTopSliding();
                    }
                    break;
                // getFlingDirection never returns the diagonal codes, so these cases and its 0
                // result end without any callback.
                case SLIDING_NORTH_EAST:
                    break;
                case SLIDING_NORTH_WEST:
                    break;
                case SLIDING_SOUTH_EAST:
                    break;
                case SLIDING_SOUTH_WEST:
                    break;
            }
            return false;
        }
    };

    /**
     * Each call builds a fresh detector from the constructor's context and replaces the view's
     * touch listener, so the latest view and listener win.
     */
    public void setEvent(View view, OnLvbEventListener eventListener) {
        this.eventListener = eventListener;
        gestureDetector = new GestureDetector(context, onGestureListener);
        view.setOnTouchListener(onTouchListener);
    }

    /**
     * Direction codes. getFlingDirection returns only the first four, or 0 when it cannot decide.
     */
    public static final int SLIDING_TOP = 1;
    public static final int SLIDING_RIGHT = 2;
    public static final int SLIDING_DOWN = 3;
    public static final int SLIDING_LEFT = 4;
    public static final int SLIDING_NORTH_EAST = 5;
    public static final int SLIDING_SOUTH_EAST = 6;
    public static final int SLIDING_SOUTH_WEST = 7;
    public static final int SLIDING_NORTH_WEST = 8;


    /**
     * 根据两次触摸点计算角度
     *
     * @return 角度值
     */
    private double getDegreeSize(MotionEvent e1, MotionEvent e2) {
        double lat_a = e1.getX(), lng_a = e1.getY(), lat_b = e2.getX(), lng_b = e2.getY();
        double x = Math.sin(lat_b - lng_a) * Math.cos(lat_b);
        double y = Math.cos(lng_a) * Math.sin(lat_b) - Math.sin(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a);
        double bearing = Math.atan2(x, y);
        return Math.toDegrees(bearing);
    }


    /**
     * 获取方向
     *
     * @return 滑动方向，无法判断时返回0
     */
    private int getFlingDirection(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the start and end positions count; the velocities are not consulted. A swipe is
        // horizontal when the vertical travel is under 100 px, and vertical when the horizontal
        // travel is; horizontal is checked first. For example, from (500,300) to (200,350) the
        // vertical travel is 50 and x1 - x2 = 300 > 0, giving SLIDING_LEFT. Travel of 100 or more
        // on both axes, or no travel on the chosen axis, returns 0.
        float MIN_MOVE = 100;
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();

        if (Math.abs(Math.abs(y1) - Math.abs(y2)) < MIN_MOVE) { // 横滑
            if (x1 - x2 > 0) {   // 向左
                return SLIDING_LEFT;
            } else if (x1 - x2 < 0) {  // 向右
                return SLIDING_RIGHT;
            }
        } else if (Math.abs(Math.abs(x1) - Math.abs(x2)) < MIN_MOVE) { // 竖滑
            if (y1 - y2 > 0) {  // 向上滑
                return SLIDING_TOP;
            } else if (y1 - y2 < 0) { // 向下滑
                return SLIDING_DOWN;
            }
        }

        return 0;
    }

}
