/*
 * Lists the PNG files in the app's folder on external storage and shows them as a two-column grid.
 * The files are read and sorted once in onCreate. The anonymous adapter then decodes each file at
 * reduced size only when its cell is bound, so it never keeps full-size bitmaps of the whole
 * folder.
 */
package com.fenvivo.pencilsketchart.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The pictures the app saved in its folder, newest first.
 */
public class GalleryView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // listFiles returns null when the folder is missing or cannot be read, which the next step
        // handles.
        File[] found = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only regular files whose names end in the lowercase ".png" are kept, so ".PNG"
                // files and subfolders are skipped.
                return file.isFile() && file.getName().endsWith(".png");
            }
        });
        // A missing folder gives an empty grid rather than an exception.
        final File[] files = found == null ? new File[0] : found;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts newest first by modification time; when two times are equal, names in
                // reverse order decide, so the order stays fixed.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        RecyclerView list = findViewById(R.id.recyclerGallery);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // The tile height is half the parent's width at creation, so each tile in the two
                // columns is roughly square.
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, for example 4000x3000 to 1000x750,
                // which keeps memory per cell low.
                options.inSampleSize = 4;
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(files[position].getPath(), options));
            }

            @Override
            public int getItemCount() {
                return files.length;
            }
        });
    }
}
