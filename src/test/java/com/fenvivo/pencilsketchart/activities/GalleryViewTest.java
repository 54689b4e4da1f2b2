/*
 * Opens the gallery screen over image files written into the app's folder on external storage and
 * checks which ones its list shows and in what order. Each file's modified time is set by hand so
 * the expected order does not depend on how fast the files are written.
 */
package com.fenvivo.pencilsketchart.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class GalleryViewTest extends AppTest {

    /**
     * Writes a square PNG, width by width, then sets its modified time.
     */
    private static void save(File folder, String name, int width, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    @Test
    public void listsTheSavedPicturesNewestFirst() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // The Stickers/Love subfolder holds a PNG of its own. The list counts only two items, so
        // files in subfolders are left out.
        new File(folder, "Stickers/Love").mkdirs();
        save(folder, "old.png", 400, 1_000_000L);
        save(folder, "new.png", 800, 2_000_000L);
        save(new File(folder, "Stickers/Love"), "1.png", 40, 3_000_000L);
        RecyclerView list = Robolectric.buildActivity(GalleryView.class).setup().get().findViewById(R.id.recyclerGallery);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newer file comes first. Both are shown at a quarter of their width: 800 gives 200
        // and 400 gives 100.
        assertEquals(200, ((BitmapDrawable) ((ImageView) list.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertEquals(100, ((BitmapDrawable) ((ImageView) list.getChildAt(1)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void showsAnEmptyListWithNothingSaved() {
        // With no saved files, the list is empty.
        RecyclerView list = Robolectric.buildActivity(GalleryView.class).setup().get().findViewById(R.id.recyclerGallery);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
