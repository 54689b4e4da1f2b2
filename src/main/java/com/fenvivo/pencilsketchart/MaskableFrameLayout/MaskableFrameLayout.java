/*
 * Draws the children into an offscreen layer, then draws the mask into a second layer whose paint
 * uses DST_IN. Restoring the layers keeps each child pixel only in proportion to the mask's alpha
 * there. Without a mask the children draw normally.
 */
package com.fenvivo.pencilsketchart.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws its children through a mask: only where the mask drawable, stretched over the layout, is
 * opaque do they show.
 */
public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = getContext().getResources().getDrawable(drawableRes, null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // This outer layer isolates the children, so DST_IN cuts into them and not into what lies
        // behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // The bounds are reset on every draw so the mask follows changes of size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        // Restoring to the first save pops both layers: the mask layer is composited onto the
        // children, then the result onto the canvas.
        canvas.restoreToCount(layer);
    }
}
