/*
 * Shows each Data_Model drawable as a square tile in a RecyclerView and turns a tap into a cascade
 * redraw. Binding attaches a click listener that calls onPick with the item's position. onPick
 * empties the RL_Cascade container of the context, then asks PhotoCascadeMainFragment to draw
 * position + 1 layers. The context must therefore be an Activity whose layout holds RL_Cascade.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.beans.Data_Model;

import java.util.ArrayList;

/**
 * Lists the layer counts (the n-th image is n layers); a tap redraws the cascade with that many
 * layers in place of the old ones.
 */
public class CascadeShapeAdapter extends RecyclerView.Adapter<CascadeShapeAdapter.MyViewHolder> {
    /**
     * Held as given, so items added to the caller's list appear here once the adapter is notified.
     */
    protected final ArrayList<Data_Model> dataSet;
    private final Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }

    public CascadeShapeAdapter(ArrayList<Data_Model> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // 56 dp converted to pixels, for example 112 px on a screen with density 2.0; the padding
        // below is in raw pixels.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(6, 6, 6, 6);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.image.setImageResource(dataSet.get(position).getImage());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this holder was last bound.
                onPick(position);
            }
        });
    }

    /**
     * Protected so a subclass can react to a pick differently; the cast to Activity throws
     * ClassCastException if the adapter was built with another kind of Context.
     */
    protected void onPick(int position) {
        ((ViewGroup) ((Activity) mContext).findViewById(R.id.RL_Cascade)).removeAllViews();
        // Positions start at 0, so the first tile asks for one layer and the third tile for three.
        PhotoCascadeMainFragment.CascadingBitmap(position + 1);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
