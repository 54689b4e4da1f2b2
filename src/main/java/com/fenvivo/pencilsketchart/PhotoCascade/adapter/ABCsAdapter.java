/*
 * Reuses the LoveBlur letter adapter and redirects only its two hooks. A picked letter bitmap goes
 * to PhotoCascadeMainFragment.AddSticker, and receiverHost returns the context given to the
 * constructor.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;
import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;

import java.util.ArrayList;

/** The ABC letters of one category in the PhotoCascade editor. */
public class ABCsAdapter extends com.fenvivo.pencilsketchart.LoveBlur.Adapter.ABCsAdapter {
    private final Context context;

    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {
        super(data, context);
        this.context = context;
    }

    @Override
    protected void addSticker(Bitmap bitmap) {
        PhotoCascadeMainFragment.AddSticker(bitmap);
    }

    @Override
    protected Context receiverHost() {
        return context;
    }
}
