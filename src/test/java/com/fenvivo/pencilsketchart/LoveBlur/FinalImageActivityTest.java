/*
 * Tests the screen shown after a picture is saved. open places a 300×300 magenta bitmap in
 * CommonUtilities.FinalBitmap and starts FinalImageActivity with a FinalURI path extra. One test
 * waits for the progress count to end and samples the drawn ring. The other follows the intent
 * each button starts.
 */
package com.fenvivo.pencilsketchart.LoveBlur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.GalleryView;
import com.fenvivo.pencilsketchart.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FinalImageActivityTest extends AppTest {

    private FinalImageActivity open() {
        // Set before the activity is built so that the static bitmap is in place when the screen
        // is created.
        CommonUtilities.FinalBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        CommonUtilities.FinalBitmap.eraseColor(Color.MAGENTA);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FinalImageActivity.class).putExtra("FinalURI", "/sdcard/PhotoEditor/p.png");
        return Robolectric.buildActivity(FinalImageActivity.class, intent).setup().get();
    }

    @Test
    public void countsToHundredFillsTheCircleThenShowsTheButtons() {
        FinalImageActivity screen = open();
        View buttons = screen.findViewById(R.id.LL_Share_Gallery);
        // The buttons start INVISIBLE, so they still take up layout space while the count runs;
        // waitShown then waits for them.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        waitShown(buttons);
        assertEquals(View.GONE, screen.findViewById(R.id.txtProgress).getVisibility());
        View circle = screen.findViewById(R.id.circle_loading_view);
        // The circle view is drawn into a bitmap of its own size. Two pixels 12 px in from the top
        // centre and from the left middle must both be the fill colour #66BB6A.
        Bitmap ring = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(ring));
        assertEquals(Color.parseColor("#66BB6A"), ring.getPixel(circle.getWidth() / 2, 12));
        assertEquals(Color.parseColor("#66BB6A"), ring.getPixel(12, circle.getHeight() / 2));
    }

    @Test
    public void shareGalleryHomeAndBack() {
        FinalImageActivity screen = open();
        screen.findViewById(R.id.LL_Share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file:///sdcard/PhotoEditor/p.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text must end with the store-details id of this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fenvivo.pencilsketchart"));

        screen.findViewById(R.id.LL_Gallery).performClick();
        assertEquals(GalleryView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.LL_Home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A fresh screen is opened, so the back press is checked separately from the button taps
        // above.
        screen = open();
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
