package com.fenvivo.pencilsketchart.LoveBlur.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.LoveBlur.multiTouchLib.MultiTouchListener;

/**
 * The stickers layer of an editor: each sticker is added in the middle and can be moved and
 * scaled by touch.
 */
public class StickerView extends FrameLayout {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bitmap) {
        ImageView sticker = new ImageView(getContext());
        sticker.setImageBitmap(bitmap);
        sticker.setOnTouchListener(new MultiTouchListener());
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
