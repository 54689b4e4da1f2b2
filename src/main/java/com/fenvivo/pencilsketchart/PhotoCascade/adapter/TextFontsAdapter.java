/*
 * Reuses the LoveBlur font adapter but applies fonts to the PhotoCascade editor's text bubble.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;

import java.util.ArrayList;

/** The font list of the PhotoCascade editor. */
public class TextFontsAdapter extends com.fenvivo.pencilsketchart.LoveBlur.Adapter.TextFontsAdapter {

    public TextFontsAdapter(ArrayList<String> fonts, Context context) {
        super(fonts, context);
    }

    /**
     * Returns the fragment's static textbubble field, so fonts reach whichever bubble that field
     * holds when a font is applied.
     */
    @Override
    protected TextView textView() {
        return PhotoCascadeMainFragment.textbubble;
    }
}
