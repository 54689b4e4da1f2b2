/*
 * The home screen. Each editor button opens a system image picker with its own request code.
 * onActivityResult decodes the chosen photo into CommonUtilities' shared bitmaps, then starts the
 * matching editor with the same Uri. The activity also stores itself in a static field and lists
 * the shared other-apps list, which SettingService may fill later.
 */
package com.fenvivo.pencilsketchart.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.fenvivo.pencilsketchart.LoveBlur.Adapter.RecyclerSettingAdapter;
import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.exit.services.Common;

import java.io.InputStream;

/**
 * The home screen: a photo picked here opens the LoveBlur or the PhotoCascade editor; below, the
 * other apps of the app settings.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /** The home screen while it exists; the download adapters take DownloadManager from it. */
    public static Activity activity;
    /**
     * Request codes that tell onActivityResult which editor the picked photo is for.
     */
    private static final int PICK_LOVE_BLUR = 1, PICK_PHOTO_CASCADE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the list is built so that SettingService can find recyclerApps here and
        // refresh it.
        activity = this;
        findViewById(R.id.btnLoveBlur).setOnClickListener(this);
        findViewById(R.id.btnPhotoCascade).setOnClickListener(this);
        RecyclerView apps = findViewById(R.id.recyclerApps);
        apps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets Common's shared list itself, so apps that SettingService appends later
        // show after a notify.
        apps.setAdapter(new RecyclerSettingAdapter(this, Common.allAppsArrayList));
    }

    @Override
    public void onClick(View view) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Any view other than btnLoveBlur is treated as the PhotoCascade button.
        startActivityForResult(pick, view.getId() == R.id.btnLoveBlur ? PICK_LOVE_BLUR : PICK_PHOTO_CASCADE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no Uri, returns without changing the shared
        // bitmaps.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The editors read the photo from CommonUtilities: decoded here, with the small copy the
        // background blur works on (10% a side).
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            // The blur copy is a tenth of each side, for example 3000x2000 gives 300x200. A photo
            // under 10 px on a side gives width or height 0, createScaledBitmap throws, and the
            // catch shows the toast.
            CommonUtilities.BlurBitmap = Bitmap.createScaledBitmap(photo, (photo.getWidth() * 10) / 100, (photo.getHeight() * 10) / 100, false);
            // bitmap and Original refer to the same decoded object.
            CommonUtilities.bitmap = photo;
            CommonUtilities.Original = photo;
        } catch (Exception e) {
            Toast.makeText(this, "This image can't be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // Editors open only after decoding succeeds, and both also receive the Uri.
        if (requestCode == PICK_LOVE_BLUR) {
            Main2Activity.startWithUri(this, uri);
        } else {
            startActivity(new Intent(this, PhotoCascadeActivity.class).setData(uri));
        }
    }
}
