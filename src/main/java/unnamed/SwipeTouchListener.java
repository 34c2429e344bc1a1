/*
 * Feeds every touch event to a GestureDetector and turns its callbacks into onClick, onSwipeTop or
 * onSwipeBottom, which do nothing here. A fling counts as a swipe only when it is mainly vertical
 * and both long and fast enough. Any other fling reports nothing.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a view into a tap or a swipe up or down. Subclasses override the gestures
 * they handle.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to this listener.
                // Without it, neither taps nor flings would be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The platform may pass a null start event, and then no distance can be measured.
                if (e1 == null) {
                    return false;
                }
                float distanceY = e2.getY() - e1.getY();
                // The thresholds are in raw pixels and pixels per second. A drag from y 500 to y
                // 300 with x moving 40 gives distanceY -200. That is mostly vertical and over 100,
                // so at enough speed it calls onSwipeTop.
                if (Math.abs(distanceY) > Math.abs(e2.getX() - e1.getX())
                        && Math.abs(distanceY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    if (distanceY < 0) {
                        onSwipeTop();
                    } else {
                        onSwipeBottom();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onClick() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
