/*
 * Tests the home screen's two photo buttons and its list of other apps. photo and pick are public
 * static helpers that the editor tests also use to enter an editor the way a user would: tap a
 * button, answer the image picker with a file Uri, then follow the started activity. The app list
 * comes from the static Common.allAppsArrayList, with icon URLs served by the shared stub server.
 */
package com.fenvivo.pencilsketchart.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.beans.AppDataBeans;
import com.fenvivo.pencilsketchart.exit.services.Common;
import com.fenvivo.pencilsketchart.exit.services.SettingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class MainActivityTest extends AppTest {

    /** A photo file of the given size, red on the left half and blue on the right, for the picker to hand back. */
    public static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        // The right part is width - width / 2 wide, so odd widths are still fully covered. For
        // width 5, red spans x 0 to 1 and blue is drawn from x 2 and spans three pixels.
        Bitmap right = Bitmap.createBitmap(width - width / 2, height, Bitmap.Config.ARGB_8888);
        right.eraseColor(Color.rgb(30, 60, 220));
        new android.graphics.Canvas(bitmap).drawBitmap(right, width / 2, 0, null);
        // A temp PNG file is handed back as a file Uri, as a picker would hand back a content
        // location.
        File file = Files.createTempFile("photo", ".png").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the button, checks the picker asked for and hands back the result as Android would. */
    public static void pick(MainActivity home, int button, int resultCode, Uri uri) {
        home.findViewById(button).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A null uri gives a null result intent, as a cancelled picker does.
        shadowOf(home).receiveResult(picker, resultCode, uri == null ? null : new Intent().setData(uri));
    }

    @Test
    public void loveBlurOpensWithTheDecodedPhoto() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity.activity holds the home instance just created.
        assertSame(home, MainActivity.activity);
        Uri uri = photo(200, 100);
        pick(home, R.id.btnLoveBlur, Activity.RESULT_OK, uri);
        Main2Activity editor = follow(home, Main2Activity.class);
        assertEquals(uri, editor.getIntent().getData());
        // The 200 by 100 photo is decoded at full size. Original is the same object, and
        // BlurBitmap is a tenth of each side: 20 by 10.
        assertEquals(200, CommonUtilities.bitmap.getWidth());
        assertSame(CommonUtilities.bitmap, CommonUtilities.Original);
        assertEquals(20, CommonUtilities.BlurBitmap.getWidth());
        assertEquals(10, CommonUtilities.BlurBitmap.getHeight());
        assertEquals(Color.rgb(200, 40, 40), CommonUtilities.bitmap.getPixel(5, 5));
    }

    @Test
    public void photoCascadeOpensWithTheDecodedPhoto() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri uri = photo(120, 300);
        pick(home, R.id.btnPhotoCascade, Activity.RESULT_OK, uri);
        PhotoCascadeActivity editor = follow(home, PhotoCascadeActivity.class);
        assertEquals(uri, editor.getIntent().getData());
        assertEquals(300, CommonUtilities.bitmap.getHeight());
        // The tenth scale also holds for height: 300 gives 30.
        assertEquals(30, CommonUtilities.BlurBitmap.getHeight());
    }

    @Test
    public void cancelledPickOrUndecodableImageStaysHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A cancelled pick starts nothing.
        pick(home, R.id.btnLoveBlur, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        // A text file cannot be decoded as an image, so no editor opens even with RESULT_OK.
        File text = Files.createTempFile("notes", ".txt").toFile();
        Files.write(text.toPath(), "not an image".getBytes());
        pick(home, R.id.btnPhotoCascade, Activity.RESULT_OK, Uri.fromFile(text));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(false, home.isFinishing());
    }

    @Test
    public void otherAppsAreListedAndOpenTheirStorePage() {
        Common.allAppsArrayList.clear();
        Common.allAppsArrayList.add(new AppDataBeans("com.example.one", "One", server.url() + "icons/app1.png", ""));
        Common.allAppsArrayList.add(new AppDataBeans("com.example.two", "Two", server.url() + "icons/app2.png", ""));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = home.findViewById(R.id.recyclerApps);
        assertEquals(2, apps.getChildCount());
        assertEquals("Two", ((android.widget.TextView) apps.getChildAt(1).findViewById(R.id.AppName)).getText().toString());
        // Tapping the icon in the second row opens that package's store page.
        apps.getChildAt(1).findViewById(R.id.AddIcon).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.two"), store.getData());
    }

    @Test
    public void appsThatArriveAfterHomeOpenedAreListed() {
        Common.allAppsArrayList.clear();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView apps = home.findViewById(R.id.recyclerApps);
        // The list fills in after SettingService runs, without home being rebuilt.
        Robolectric.buildService(SettingService.class).create().startCommand(0, 1);
        waitFor("the apps to be listed", () -> apps.getChildCount() == 2);
    }
}
