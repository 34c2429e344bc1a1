/*
 * A swipe-to-confirm control. The constructor builds a full-size label and a round thumb over a
 * rounded track. onTouchEvent drags the thumb and decides on release whether the swipe reached the
 * end, and reset returns the thumb to the start. The active flag links them: once it is set,
 * touches are ignored until reset clears it.
 */
package com.fentetro.fentetro.SwipeButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentetro.fentetro.R;

import unnamed.FormatUtils;
import unnamed.SwipeStateListener;

/**
 * A track with a label (android:text) and a round thumb. Dragging the thumb to the far end makes
 * the button active and tells the listener; reset() brings the thumb back. Disabled, it is dimmed
 * and ignores touches.
 */
public class SwipeButton extends RelativeLayout {

    public SwipeStateListener listener;
    public TextView label;
    public View thumb;
    public boolean active = false;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:text is requested, so index 0 is that attribute; the TypedArray is recycled
        // as soon as the value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable track = new GradientDrawable();
        track.setColor(FormatUtils.resolveColorAttr(context, R.attr.colorAccent));
        track.setCornerRadius(FormatUtils.getSpacing(context, 24));
        setBackground(track);

        GradientDrawable knob = new GradientDrawable();
        knob.setShape(GradientDrawable.OVAL);
        knob.setColor(Color.WHITE);
        thumb = new View(context);
        thumb.setBackground(knob);
        int size = FormatUtils.getSpacing(context, 40);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = params.rightMargin = FormatUtils.getSpacing(context, 4);
        addView(thumb, params);
    }

    public void setOnStateChangeListener(SwipeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || active)
            return false;
        // Travel length that leaves the same gap on the right as the thumb's left margin: a width
        // of 600, a thumb of 120 and a left of 12 give 456.
        float end = getWidth() - thumb.getWidth() - 2 * thumb.getLeft();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what lets the later move and up events reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Centres the thumb under the finger, clamped to 0..end; with end 456, a touch at
                // x 300 puts the thumb at 240.
                thumb.setTranslationX(Math.max(0, Math.min(end, event.getX() - thumb.getWidth() / 2f)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing past 85% of the travel activates the button, for example at 387.6 or
                // more of 456; end > 0 stops an unmeasured view from activating on 0 >= 0.
                if (end > 0 && thumb.getTranslationX() >= end * 0.85f) {
                    thumb.setTranslationX(end);
                    active = true;
                    if (listener != null)
                        listener.onStateChange(true);
                } else
                    thumb.setTranslationX(0);
                return true;
        }
        return false;
    }

    public void reset() {
        active = false;
        thumb.setTranslationX(0);
        // Notifies false on every call, whether or not the button was active.
        if (listener != null)
            listener.onStateChange(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the button to 40% when it is disabled; onTouchEvent already ignores touches in that
        // state.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
