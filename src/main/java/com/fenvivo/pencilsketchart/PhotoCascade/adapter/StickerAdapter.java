/*
 * Reuses the LoveBlur sticker adapter and only changes where a chosen sticker goes: the
 * PhotoCascade fragment's static AddSticker instead of the LoveBlur editor.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.beans.StickerBeans;

import java.util.ArrayList;

/** The sticker list of the PhotoCascade editor. */
public class StickerAdapter extends com.fenvivo.pencilsketchart.LoveBlur.Adapter.StickerAdapter {

    public StickerAdapter(ArrayList<StickerBeans> data, Context context) {
        super(data, context);
    }

    /**
     * This hook is the only override, so listing and picking behave as in the base class.
     */
    @Override
    protected void addSticker(Bitmap bitmap) {
        PhotoCascadeMainFragment.AddSticker(bitmap);
    }
}
