/*
 * Contract for turning touch events into drag, fling and scale callbacks.
 */
package com.talranex.common.image.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);
}
