/*
 * Each row is a TextView built in code that shows the sample "Abc" in white, in the typeface
 * loaded from the font file at the same position under assets/fonts/. The click handler keeps that
 * typeface and applies it to whatever textView() returns, by default
 * CropResultFragment.textbubble. A subclass can override textView() to target another editor's
 * text.
 */
package com.fenvivo.pencilsketchart.LoveBlur.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;

import java.util.ArrayList;

/**
 * Lists the asset fonts by name, each drawn in its own face; a tap sets that face on the LoveBlur
 * editor's text.
 */
public class TextFontsAdapter extends RecyclerView.Adapter<TextFontsAdapter.MyViewHolder> {
    private final ArrayList<String> fonts;
    private final Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtFont;

        public MyViewHolder(TextView itemView) {
            super(itemView);
            txtFont = itemView;
        }
    }

    public TextFontsAdapter(ArrayList<String> fonts, Context context) {
        this.fonts = fonts;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Each row is as wide as its sample text and as tall as the list.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setTextColor(Color.WHITE);
        view.setTextSize(22);
        view.setText("Abc");
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The typeface is created anew on every bind from the asset path "fonts/" + name, and the
        // click handler keeps this same instance.
        final Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fonts.get(position));
        holder.txtFont.setTypeface(face);
        holder.txtFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView().setTypeface(face);
            }
        });
    }

    /** The text of this adapter's editor. */
    protected TextView textView() {
        return CropResultFragment.textbubble;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}
