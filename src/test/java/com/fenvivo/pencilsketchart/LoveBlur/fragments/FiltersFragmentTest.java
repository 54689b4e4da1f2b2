/*
 * Tests the filters screen that both editors reach through Done. filtersFrom zeros both Counters,
 * goes from home to the editor with a photo, presses Done and waits until the given container
 * holds a FiltersFragment. LoveBlur uses MainContainer and PhotoCascade uses Container. One test
 * applies curves and blur, then backs out to home; the other presses Done again and reads back the
 * saved PNG.
 */
package com.fenvivo.pencilsketchart.LoveBlur.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.LoveBlur.FinalImageActivity;
import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.activities.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class FiltersFragmentTest extends AppTest {

    /** Opens the editor from the home screen with a photo and presses its Done on the main menu. */
    private static <T extends FragmentActivity> T filtersFrom(Class<T> type, int button, int container) throws Exception {
        CropResultFragment.Counter = 0;
        PhotoCascadeMainFragment.Counter = 0;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.pick(home, button, Activity.RESULT_OK, MainActivityTest.photo(200, 100));
        T editor = follow(home, type);
        editor.findViewById(R.id.LL_Done).performClick();
        // The fragment switch may not have run by the time performClick returns, so the test polls
        // until it has.
        waitFor("the filters screen", () -> editor.getSupportFragmentManager().findFragmentById(container) instanceof FiltersFragment);
        return editor;
    }

    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgFilter)).getDrawable()).getBitmap();
    }

    @Test
    public void curvesAndBlurChangeThePictureAndBackClosesPanelsThenGoesHome() throws Exception {
        Main2Activity editor = filtersFrom(Main2Activity.class, R.id.btnLoveBlur, R.id.MainContainer);
        Bitmap picture = CommonUtilities.FinalBitmap;
        // The filters screen starts on the FinalBitmap object itself.
        assertSame(picture, shown(editor));
        int x = picture.getWidth() / 4, y = picture.getHeight() / 2;

        editor.findViewById(R.id.LL_Curves).performClick();
        waitShown(FiltersFragment.curveList);
        assertEquals(1, FiltersFragment.Counter);
        assertTrue(FiltersFragment.curveList.getAdapter().getItemCount() <= 6);
        // The third curve must drop red at (x, y) by more than 20 compared with the untouched
        // picture, so the filter writes to a new bitmap and leaves FinalBitmap unchanged.
        FiltersFragment.curveList.getChildAt(2).performClick();
        assertTrue(Color.red(shown(editor).getPixel(x, y)) < Color.red(picture.getPixel(x, y)) - 20);
        editor.onBackPressed();
        waitShown(FiltersFragment.MainMenu);
        // Counter goes from 1 in curves back to 0 in the main menu, and is 2 in blur.
        assertEquals(0, FiltersFragment.Counter);

        editor.findViewById(R.id.LL_Blur).performClick();
        waitShown(FiltersFragment.fragment_Blur);
        assertEquals(2, FiltersFragment.Counter);
        Bitmap curved = shown(editor);
        // The sample column is 3 px left of the centre; blur progress 12 must change the pixel
        // there compared with the curved picture.
        int edge = picture.getWidth() / 2 - 3;
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(12);
        assertNotEquals(curved.getPixel(edge, y), shown(editor).getPixel(edge, y));
        editor.onBackPressed();
        waitShown(FiltersFragment.LL_MainMenu);
        editor.onBackPressed();
        // A second back press from the main menu starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextSavesThePictureAsANewPngAndOpensTheFinalScreen() throws Exception {
        PhotoCascadeActivity editor = filtersFrom(PhotoCascadeActivity.class, R.id.btnPhotoCascade, R.id.Container);
        Bitmap picture = shown(editor);
        // On the filters screen, LL_Done starts the final screen with the saved file's path.
        editor.findViewById(R.id.LL_Done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("FinalURI"));
        // The PNG is written directly in the folder made of the external storage root plus
        // SDCardPath.
        assertEquals(new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(picture.getWidth(), read.getWidth());
        assertEquals(picture.getHeight(), read.getHeight());
        // Saving leaves FinalBitmap pointing at the same bitmap that the filters screen shows.
        assertSame(picture, CommonUtilities.FinalBitmap);
    }
}
