// Stand-in for the colour picker library, which no registry here serves (see README): a row of
// `density` hues over a row of their darker shades; a tap selects the swatch under it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Both wheel types are declared, but this stub reads neither and draws the same two rows of
     * swatches, whereas the library draws a flower-shaped or a circular wheel according to the
     * type.
     */
    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final int density;
    private final Paint paint = new Paint();
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        this.density = Math.max(2, density);
        this.selectedColor = initialColor;
        setMinimumHeight(160);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    private int swatch(int column, int row) {
        // Every swatch here has full saturation, and only two brightness levels exist (full on the
        // top row, half on the bottom), while the library's wheel fades toward white at its
        // centre.
        return Color.HSVToColor(new float[]{360f * column / density, 1f, row == 0 ? 1f : 0.5f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) density, h = getHeight() / 2f;
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < density; column++) {
                paint.setColor(swatch(column, row));
                canvas.drawRect(column * w, row * h, (column + 1) * w, (row + 1) * h, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = Math.min(density - 1, (int) (event.getX() * density / getWidth()));
            int row = event.getY() < getHeight() / 2f ? 0 : 1;
            setSelectedColor(swatch(Math.max(0, column), row));
        }
        return true;
    }
}
