/*
 * Keeps the last raw touch position for dragging, and, for pinching, the finger span and the
 * view's scale at the moment a second finger lands. One-finger moves add the raw movement to the
 * view's translation. With two or more fingers the view is scaled by the ratio of the current span
 * of the first two fingers to the starting span. Returning true claims every event, which is what
 * lets the view receive the moves that follow the down.
 */
package com.fenvivo.pencilsketchart.LoveBlur.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a view be dragged with one finger and scaled by pinching with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastRawX, lastRawY, startSpan, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // startSpan is 0 after a finger lifts or when both fingers landed on one
                    // point, and skipping then avoids dividing by zero. Example: a start span of
                    // 200 px at scale 1 and a current span of 300 px give scale 1.5.
                    if (startSpan > 0) {
                        float scale = startScale * span(event) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpan = 0;
                // Lifting finger 0 leaves finger 1, otherwise finger 0; the drag position is
                // rebased on it, taken from its position in the view plus the view's position in
                // its parent.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastRawX = event.getX(remaining) + view.getX();
                lastRawY = event.getY(remaining) + view.getY();
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
