/*
 * Shows frame images that already sit on external storage under Frames/<category>/<image> and
 * applies a tapped frame to the editor. Each row builds its preview straight from the local path,
 * keeps the download badge hidden, and leaves the progress overlay as the layout sets it. A tap
 * rebuilds the same path, checks the file with isFramesFileFound, and if it exists sets it on
 * CropResultFragment's static BorderImage. Nothing is downloaded here.
 */
package com.fenvivo.pencilsketchart.LoveBlur.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.LoveBlur.bean.FramesBeans;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AppPrefs;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

    public ArrayList<FramesBeans> dataSet;
    private Context mContext;
    AppPrefs appPrefs;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imgPIPFramePreview);
            download_icon = itemView.findViewById(R.id.download_icon);
            LL_Progress = itemView.findViewById(R.id.LL_Progress);
        }
    }

    public FramesAdapter(ArrayList<FramesBeans> data, Context context) {
        this.dataSet = data;
        this.mContext = context;
        appPrefs = new AppPrefs(mContext);
    }

    @Override
    public FramesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);
        return new FramesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FramesAdapter.MyViewHolder holder, final int listPosition) {

        holder.imageViewIcon.setTag(listPosition+"");
        // The folder comes from the bean's category name, and the image name from getImages.
        String Folder_Name = dataSet.get(listPosition).getFrames().trim();
        // The name is trimmed and keeps its spaces, as the downloaded category's folder does, so
        // "Love Frames " becomes "Love Frames". The click handler applies the same steps so both
        // build the same path.

        holder.download_icon.setVisibility(View.GONE);
        String filepath = Environment.getExternalStorageDirectory().toString();
        // The preview is set from the built path without checking the file; only the click handler
        // checks it.
        Uri myUri = Uri.fromFile(new File(filepath +CommonUtilities.SDCardPath +"Frames/"+Folder_Name+"/"+dataSet.get(listPosition).getImages()));
        holder.imageViewIcon.setImageURI(myUri);

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The click reads the bean at the position captured when the row was bound,
                    // not the position stored in the view tag.
                    String Folder_Name = dataSet.get(listPosition).getFrames();
                    String fileName = dataSet.get(listPosition).getImages();
                    Folder_Name = Folder_Name.trim();

                    // A tap on a missing file does nothing.
                    if(CommonUtilities.isFramesFileFound( Folder_Name, fileName)){

                        String filepath = Environment.getExternalStorageDirectory().toString();
                        Uri myUri = Uri.fromFile(new File(filepath +CommonUtilities.SDCardPath +"Frames/"+ Folder_Name +"/"+ dataSet.get(listPosition).getImages()));
                        // Writes straight into the editor's static border view, so the frame
                        // appears over the image being edited.
                        CropResultFragment.BorderImage.setImageURI(myUri);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
