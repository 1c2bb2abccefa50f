/*
 * Wraps ScrollView with a disabled flag that, when set, makes it intercept every touch event so
 * its children never receive them. The flag starts false, so the view behaves as a plain
 * ScrollView until setDisabled(true) is called.
 */
package com.app.unicaf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisableableScrollView extends ScrollView {
    public DisableableScrollView(Context context) {
        super(context);
    }

    public DisableableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read on each intercept check, so a change takes effect from the next touch event.
     */
    boolean disabled = false;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disabled) {
            // Keep the scroll view's state updated but swallow the event so children don't get it
            super.onInterceptTouchEvent(ev);
            return true;
        }
        // When enabled, the platform decides whether to take over the gesture as a scroll.
        return super.onInterceptTouchEvent(ev);
    }
}
