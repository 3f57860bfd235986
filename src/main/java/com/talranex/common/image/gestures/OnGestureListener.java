/*
 * Callbacks fired for drag offsets, fling velocities and scale factors around a focus point.
 */
package com.talranex.common.image.gestures;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
