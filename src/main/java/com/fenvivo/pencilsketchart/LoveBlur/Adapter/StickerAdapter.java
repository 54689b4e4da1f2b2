/*
 * Binds each StickerBeans to a card whose image is decoded from the sticker's file on external
 * storage, in a subfolder of the app's Stickers folder named by its category. A tap on a card
 * passes the decoded bitmap to addSticker, which by default forwards it to
 * CropResultFragment.AddSticker. A subclass can override addSticker to send the sticker to another
 * editor.
 */
package com.fenvivo.pencilsketchart.LoveBlur.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.beans.StickerBeans;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the stickers of one downloaded category; a tap adds that sticker to the LoveBlur editor.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
    private final ArrayList<StickerBeans> dataSet;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
            // The download badge of the shared card layout is hidden, since these stickers are
            // read from files already on disk.
            itemView.findViewById(R.id.download_icon).setVisibility(View.GONE);
        }
    }

    public StickerAdapter(ArrayList<StickerBeans> data, Context context) {
        this.dataSet = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        StickerBeans sticker = dataSet.get(listPosition);
        // For example category "Love" and image "1.png" give the external storage root +
        // SDCardPath + "Stickers/Love/1.png". The file is decoded again on every bind.
        final File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/" + sticker.getSticker() + "/" + sticker.getImages());
        // decodeFile returns null when the file is missing or is not an image; the card then shows
        // nothing and the tap handler below ignores it.
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        holder.imageViewIcon.setImageBitmap(bitmap);
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap != null) {
                    addSticker(bitmap);
                }
            }
        });
    }

    /** Adds the sticker to this adapter's editor. */
    protected void addSticker(Bitmap bitmap) {
        CropResultFragment.AddSticker(bitmap);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
