/*
 * Shows a grid of letter stickers and downloads any that are not yet on the device, one at a time.
 * Each row shows the local copy under the ABCs folder on external storage when it exists, and
 * otherwise loads the same file name from the remote base URL. Tapping a local sticker decodes it
 * and passes the bitmap to the editor. Tapping a missing one adds its position to downloadQueue
 * and starts Download if nothing is running. The queue, currentDownloadingFlag and the shared
 * downloadId, downloadManager and request fields link the click handler, Download, the completion
 * receiver and downloadNext, and the head of the queue is always the item in flight.
 */
package com.fenvivo.pencilsketchart.LoveBlur.Adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.LoveBlur.bean.ABCBeans;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ABCsAdapter extends RecyclerView.Adapter<ABCsAdapter.MyViewHolder> {

    /**
     * ID of the single request in flight; each Download call overwrites it, and the receiver
     * queries only this ID.
     */
    long downloadId;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    /**
     * Set by the first tap that starts a download and cleared only when downloadNext finds the
     * queue empty, so later taps queue instead of starting parallel downloads.
     */
    boolean currentDownloadingFlag = false;
    public ArrayList<ABCBeans> dataSet;
    /**
     * Positions waiting to download, head first; the head is the one in flight, and every position
     * listed gets the progress overlay on bind.
     */
    ArrayList<Integer> downloadQueue;
    private Context mContext;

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

    public ABCsAdapter(ArrayList<ABCBeans> data, Context context) {

        this.dataSet = data;
        this.mContext = context;
        downloadQueue = new ArrayList<>();
    }

    @Override
    public ABCsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_tab_image_card_row, parent, false);
        return new ABCsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ABCsAdapter.MyViewHolder holder, final int listPosition) {

        // The position is kept as a string tag so the click handler can read it back from the
        // view; position 5 is stored as "5" and parsed back to 5.
        holder.imageViewIcon.setTag(listPosition+"");
        // Holders are recycled, so the badge is shown again before the check; otherwise a row
        // rebound from a local sticker to a missing one would keep it hidden.
        holder.download_icon.setVisibility(View.VISIBLE);
        // The same file name serves as the local file name and as the suffix of the remote URL, so
        // one value decides both paths.
        if(CommonUtilities.isFileFound("ABCs", dataSet.get(listPosition).getABCs())){
            holder.download_icon.setVisibility(View.GONE);
            String filepath = Environment.getExternalStorageDirectory().toString();
            Uri myUri = Uri.fromFile(new File(filepath +CommonUtilities.SDCardPath +"ABCs/"+ dataSet.get(listPosition).getABCs()));
            holder.imageViewIcon.setImageURI(myUri);
        } else {
            // With no local copy the preview is fetched from the remote base URL, scaled to 100 by
            // 100 and center-cropped to fill the icon.
            Picasso.with(mContext)
                    .load(CommonUtilities.ABC + dataSet.get(listPosition).getABCs())
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.imageViewIcon);
        }

        // The overlay follows queue membership, so after notifyDataSetChanged a row whose download
        // has left the queue loses it.
        if(downloadQueue.contains(listPosition)){
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    int position = Integer.parseInt(view.getTag().toString());

                    // The file is checked again at tap time because it may have finished
                    // downloading since the row was bound.
                    if(CommonUtilities.isFileFound("ABCs", dataSet.get(position).getABCs())){

                        String filepath = Environment.getExternalStorageDirectory().toString();
                        Uri myUri = Uri.fromFile(new File(filepath +CommonUtilities.SDCardPath +"ABCs/"+ dataSet.get(position).getABCs()));

                        // Decoding goes through the content resolver with a file URI; if reading
                        // fails, the exception is printed and nothing is added.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), myUri);
                        addSticker(bitmap);
                    } else {

                        // Queue the sticker; only one download runs at a time.
                        if(!downloadQueue.contains(position))
                        {
                            downloadQueue.add(position);
                        }

                        // Only an idle adapter starts a download here; while busy, the receiver
                        // reaches this position later through downloadNext.
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(position);
                        }

                        // Shows the overlay at once, without waiting for the next rebind.
                        holder.LL_Progress.setVisibility(View.VISIBLE);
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

    /**
     * Creates the folder, enqueues the file, and listens for completion. It uses
     * MainActivity.activity for the service and receiverHost() (Main2Activity.activity here) for
     * the receiver, so both must be set.
     */
    private void Download(int listPosition) {

        // Creates the destination folder first so the download has somewhere to be written.
        File file = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "ABCs/");
        if (!file.exists()) {
            file.mkdirs();
        }

        downloadManager = (DownloadManager) MainActivity.activity.getSystemService(MainActivity.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(CommonUtilities.ABC + dataSet.get(listPosition).getABCs());
        request = new DownloadManager.Request(Download_Uri);
        // The download may use Wi-Fi or mobile data but not roaming, and it is saved under the
        // same ABCs folder and file name that isFileFound checks, so the next bind treats it as
        // local.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("Sticker Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(CommonUtilities.SDCardPath + "ABCs/", dataSet.get(listPosition).getABCs());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The returned ID is kept so the receiver can pick this request out from every other
        // completed download.
        downloadId = downloadManager.enqueue(request);
        IntentFilter intentfilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered once per download and unregisters itself on success or
        // failure, so registrations stay paired.
        receiverHost().registerReceiver(BackgrounddownloadReceiver, intentfilter);

    }

    /** Adds a letter to this adapter's editor. */
    protected void addSticker(Bitmap bitmap) {
        CropResultFragment.AddSticker(bitmap);
    }

    /** Where the download receiver is registered: the editor's activity. */
    protected Context receiverHost() {
        return Main2Activity.activity;
    }

    /**
     * Drops the finished item, which is assumed to be the head, then downloads the next one or
     * marks the adapter idle. For example, the queue [3, 7] becomes [7] when 3 ends, and then 7 is
     * downloaded.
     */
    private void downloadNext() {
        downloadQueue.remove(0);
        if (downloadQueue.size() != 0) {
            Download(downloadQueue.get(0));
        } else {
            currentDownloadingFlag = false;
        }
    }

    // On completion or failure, unregisters itself (Download registers it again), drops the
    // item from the queue and starts the next one.
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE fires for any download, so the status is read for
            // downloadId itself.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            // If no row matches the ID, the broadcast is ignored and the receiver stays
            // registered.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // Statuses other than successful or failed leave the receiver registered and the
                // queue unchanged.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    context.unregisterReceiver(this);
                    request.setDescription("Please Wait ...");
                    request.setDescription("Download Complete");
                    try {
                        downloadNext();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally so the rows redraw even if downloadNext throws.
                        notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // The failed item leaves the queue too, so a later tap queues it again.
                    context.unregisterReceiver(this);
                    request.setDescription("Download failed");
                    downloadNext();
                    notifyDataSetChanged();
                }
            }
            c.close();
        }
    };
}
