package com.fenvivo.pencilsketchart.LoveBlur.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.beans.AppDataBeans;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerSettingAdapter extends RecyclerView.Adapter<RecyclerSettingAdapter.MyViewHolder>{

    ArrayList<AppDataBeans> filesModelsArrayList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;
        TextView AppName;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = itemView.findViewById(R.id.AddIcon);
            this.AppName = itemView.findViewById(R.id.AppName);
        }
    }

    public RecyclerSettingAdapter(Context context, ArrayList<AppDataBeans> filesModelsArrayList) {
        this.mContext = context;
        this.filesModelsArrayList = filesModelsArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_add_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        // Any exception during binding is printed, and the row keeps whatever was set before it.
        try{

            // Final so the click listener captures this row's bean; a tap uses the package name
            // bound at that moment.
            final AppDataBeans model = filesModelsArrayList.get(position);

            Picasso.with(mContext)
                    .load(model.getIconPath())
                    .into(myViewHolder.imageViewIcon);

            // The name is set after the icon request, which Picasso fills in later.
            myViewHolder.AppName.setText(model.getAppName());
            myViewHolder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp(model.getPackageName());
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return filesModelsArrayList.size();
    }

    public void getApp(String packageName){

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app-store app is installed to open it.
            e.printStackTrace();
        }

    }
}
