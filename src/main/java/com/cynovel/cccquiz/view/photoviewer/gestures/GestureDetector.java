/*
 * Contract for a touch handler that consumes MotionEvents, reports whether scaling is underway and
 * forwards gestures to a listener.
 */
package com.cynovel.cccquiz.view.photoviewer.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
