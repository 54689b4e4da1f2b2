/*
 * Three steps run in order. onCreateView stores the preview grid and download button in static
 * fields. The host then calls BindStickerDataByCategory, which needs that grid and records the
 * category. A tap on the button calls download(), which builds its request from the recorded
 * category, enqueues the zip with the system DownloadManager and registers receiver on the host
 * activity. The receiver waits for this download's id to finish, then either unpacks the zip or
 * resets the button, and unregisters itself.
 */
package com.fenvivo.pencilsketchart.LoveBlur.fragments;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.adapter.DatabaseAdapter;
import com.fenvivo.pencilsketchart.beans.StickerBeans;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The download screen of a sticker category, in each editor's DownloadFragment frame: the
 * category's previews from the server and its download button, which fetches the category's zip
 * and unpacks it into Stickers/. The static members point at the latest screen created.
 */
public class StickersDownloadFragment extends Fragment {
    public static Button btnDownload;
    private static RecyclerView recyclerPreviews;
    /**
     * Empty until BindStickerDataByCategory runs; download() builds its URL from this value.
     */
    private static String category = "";
    private DownloadManager downloadManager;
    private long downloadId;
    private Context host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers_download, container, false);
        recyclerPreviews = view.findViewById(R.id.recyclerPreviews);
        recyclerPreviews.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        btnDownload = view.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        return view;
    }

    /** Shows the server's previews of the category's stored images. */
    public static void BindStickerDataByCategory(String CID) {
        category = CID;
        // recyclerPreviews must already have been set by onCreateView.
        Context context = recyclerPreviews.getContext();
        // The sticker rows of this category come from the local database, while their preview
        // images are fetched from the server below.
        final ArrayList<StickerBeans> stickers = new DatabaseAdapter(context).getStickers(CID);
        recyclerPreviews.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                StickerBeans sticker = stickers.get(position);
                // For example category "Love Birds" with image "1.png" loads
                // CommonUtilities.Stickers + "Love%20Birds/1.png"; spaces are trimmed from the
                // ends and escaped inside so the URL stays valid.
                Picasso.with(holder.itemView.getContext())
                        .load(CommonUtilities.Stickers + sticker.getSticker().trim().replaceAll(" ", "%20") + "/" + sticker.getImages())
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
    }

    private void download() {
        String name = category.trim().replaceAll(" ", "%20");
        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The zip lies in a server folder named after the escaped category and carries that name
        // too, for example "Love%20Birds/Love%20Birds.zip". It is saved under Stickers/temp/ in
        // public external storage.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CommonUtilities.Stickers + name + "/" + name + ".zip"))
                .setTitle("Stickers Downloading")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "Stickers/temp/", name + ".zip");
        // The returned id is what the receiver filters on, since the completion broadcast fires
        // for every finished download.
        downloadId = downloadManager.enqueue(request);
        btnDownload.setText("Downloading...");
        host = getActivity();
        // The receiver is registered on the host activity, which is kept in host so it can
        // unregister from the same context.
        host.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cursor is closed by try-with-resources; when no row exists for the id, the
            // receiver returns and stays registered.
            try (Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                if (!c.moveToFirst()) {
                    return;
                }
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // On success the temporary zip is unpacked into Stickers/ and deleted, and the
                // button is hidden.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String stickers = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "Stickers/";
                    File zip = new File(stickers + "temp/" + category.trim() + ".zip");
                    CommonUtilities.unzip(zip, stickers);
                    zip.delete();
                    btnDownload.setVisibility(View.GONE);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    btnDownload.setText("FREE");
                } else {
                    // Any other status, such as still running, keeps the receiver registered for
                    // the next broadcast.
                    return;
                }
                // Unregistering happens only after a final success or failure.
                host.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, for instance from the unzip, puts "FREE" back on the button.
                btnDownload.setText("FREE");
            }
        }
    };
}
