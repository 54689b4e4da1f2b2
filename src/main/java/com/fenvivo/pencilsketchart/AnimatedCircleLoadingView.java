/*
 * Draws a translucent ring with a coloured arc over it whose sweep follows the field shown, a
 * value from 0 to 100. startDeterminate animates shown from 0 up to percent over three seconds,
 * redrawing on every frame. stopOk cancels that animation, jumps to 100 and switches the arc
 * colour. setPercent must come before startDeterminate, because the target is read only when the
 * animator is built.
 */
package com.fenvivo.pencilsketchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills up to the set percent once started; stopOk completes it and draws it in the
 * success colour.
 */
public class AnimatedCircleLoadingView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent = 100;
    private float shown;
    private ValueAnimator animator;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(12);
        track.setColor(Color.parseColor("#55FFFFFF"));
        // Copies the track's stroke style and width so both rings line up exactly; only the colour
        // set next differs.
        arc.set(track);
        arc.setColor(Color.parseColor("#29B6F6"));
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void startDeterminate() {
        animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopOk() {
        if (animator != null) {
            animator.cancel();
        }
        shown = 100;
        arc.setColor(Color.parseColor("#66BB6A"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting the oval by the full stroke width keeps
        // the whole ring inside the view.
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, track);
        // The arc starts at the top (-90 degrees) and sweeps clockwise; for example shown 25 gives
        // 360 * 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360 * shown / 100, false, arc);
    }
}
