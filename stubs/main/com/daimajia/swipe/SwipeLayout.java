/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (swipelayout 1.2.0 is built on the old support library and
 * cannot be used with AndroidX). A plain working view with only what the app calls: the last child is the
 * surface, the first the bottom view behind it, shown only while the surface is moved. Swiping the surface
 * to the left slides it aside and shows the bottom view (open); swiping it back or close() covers it again.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays in place while the surface slides off it. */
    public enum ShowMode {
        LayDown
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.LayDown;
    private boolean open;
    private float downX, downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void open() {
        if (open) {
            return;
        }
        for (SwipeListener listener : listeners) {
            listener.onStartOpen(this);
        }
        getChildAt(0).setVisibility(VISIBLE);
        getSurfaceView().setTranslationX(-getChildAt(0).getWidth());
        open = true;
        for (SwipeListener listener : listeners) {
            listener.onOpen(this);
        }
    }

    public void close() {
        if (!open) {
            return;
        }
        for (SwipeListener listener : listeners) {
            listener.onStartClose(this);
        }
        getSurfaceView().setTranslationX(0);
        getChildAt(0).setVisibility(INVISIBLE);
        open = false;
        for (SwipeListener listener : listeners) {
            listener.onClose(this);
        }
    }

    /** Takes over a gesture once it moves sideways further than it moves up or down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    /** The surface follows the finger between closed and open; on release it settles on the nearer one. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getChildAt(0).getWidth();
        float offset = Math.max(-width, Math.min(0, ev.getX() - downX + (open ? -width : 0)));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setVisibility(VISIBLE);
                getSurfaceView().setTranslationX(offset);
                for (SwipeListener listener : listeners) {
                    listener.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SwipeListener listener : listeners) {
                    listener.onHandRelease(this, 0, 0);
                }
                if (offset <= -width / 2f) {
                    if (open) {
                        getSurfaceView().setTranslationX(-width);
                    } else {
                        open();
                    }
                } else if (open) {
                    close();
                } else {
                    getSurfaceView().setTranslationX(0);
                    getChildAt(0).setVisibility(INVISIBLE);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
