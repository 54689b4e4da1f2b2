/*
 * Exercises the LoveBlur crop-result editor panel by panel. openEditor zeros the static Counter,
 * picks a 200×100 photo from home through the LoveBlur button, and keeps the editor, its
 * CropResultFragment and the sat_value seek bar. The margin, border, text-opacity and blur panels
 * all drive that one SeekBar, so tests recheck its range and progress after each panel switch.
 * Most views are reached through static fields of CropResultFragment.
 */
package com.fenvivo.pencilsketchart.LoveBlur.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.LoveBlur.Main2Activity;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.activities.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CropResultFragmentTest extends AppTest {
    private Main2Activity editor;
    private CropResultFragment fragment;
    /**
     * A single SeekBar shared by several panels; its max changes with the panel, for example 25
     * for border and 255 for text opacity.
     */
    private SeekBar seekbar;

    @Before
    public void openEditor() throws Exception {
        // Counter is static and would otherwise carry over from an earlier test.
        CropResultFragment.Counter = 0;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.pick(home, R.id.btnLoveBlur, Activity.RESULT_OK, MainActivityTest.photo(200, 100));
        editor = follow(home, Main2Activity.class);
        // The crop-result fragment is the one held in MainContainer when the editor opens.
        fragment = (CropResultFragment) editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        seekbar = editor.findViewById(R.id.sat_value);
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
    }

    private Bitmap shown(ImageView view) {
        // The cast throws ClassCastException if the view holds any drawable other than a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensWithTheBlurredPhotoBehindThePhoto() {
        // The photo view shows the CommonUtilities.bitmap object itself, not a copy.
        assertSame(CommonUtilities.bitmap, shown(CropResultFragment.MainGPUImageView));
        // The picture area is square and as wide as the display.
        assertEquals(fragment.LL_Main.getWidth(), fragment.LL_Main.getHeight());
        assertEquals(editor.getWindowManager().getDefaultDisplay().getWidth(), fragment.LL_Main.getWidth());
        assertEquals(10, fragment.LL_ImageCrop.getPaddingLeft());
        assertEquals(2, CropResultFragment.MainGPUImageView.getPaddingTop());
        Bitmap blurred = shown(fragment.blurImage);
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        // The centre of the blurred background must fall inside these channel bounds.
        assertTrue(Color.red(middle) < 200 && Color.blue(middle) < 220 && Color.red(middle) > 30);
    }

    @Test
    public void marginBorderAndBorderColour() {
        tap(R.id.LL_Margin);
        waitShown(CropResultFragment.fragment_Blur);
        assertEquals(9, CropResultFragment.Counter);
        // Margin padding is twice the progress: 30 gives 60.
        seekbar.setProgress(30);
        assertEquals(60, fragment.LL_ImageCrop.getPaddingLeft());
        tap(R.id.LL_Done);
        waitShown(CropResultFragment.LL_MainMenu);
        tap(R.id.LL_Border);
        // The border panel reuses the SeekBar with max 25.
        assertEquals(25, seekbar.getMax());
        seekbar.setProgress(7);
        assertEquals(7, CropResultFragment.MainGPUImageView.getPaddingLeft());
        // SeekBar clamps progress to its max, so 40 becomes 25 and the border padding is 25.
        seekbar.setProgress(40);
        assertEquals(25, CropResultFragment.MainGPUImageView.getPaddingLeft());

        tap(R.id.LL_BorderColor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Typing into the dialog's field already previews the colour on the background before any
        // button is pressed.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        assertEquals(Color.GREEN, ((ColorDrawable) CropResultFragment.MainGPUImageView.getBackground()).getColor());
        find(dialog.getWindow().getDecorView(), EditText.class).setText("#FF0000FF");
        // The positive button keeps the last colour typed, blue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Color.BLUE, ((ColorDrawable) CropResultFragment.MainGPUImageView.getBackground()).getColor());
    }

    @Test
    public void backgroundsOriginalBlurAndGrey() {
        tap(R.id.LL_Backgrounds);
        waitShown(CropResultFragment.LL_BackgroundMenu);
        tap(R.id.LL_Original);
        // Original shows the CommonUtilities.Original bitmap itself.
        assertSame(CommonUtilities.Original, shown(fragment.blurImage));

        tap(R.id.LL_Blur);
        waitShown(CropResultFragment.fragment_Blur);
        // Progress 0 shows the unblurred bitmap object rather than a blurred copy.
        seekbar.setProgress(0);
        assertSame(CommonUtilities.bitmap, shown(fragment.blurImage));
        seekbar.setProgress(5);
        Bitmap blurred = shown(fragment.blurImage);
        // A non-zero radius gives a new bitmap as wide as BlurBitmap.
        assertEquals(CommonUtilities.BlurBitmap.getWidth(), blurred.getWidth());
        int edge = blurred.getPixel(blurred.getWidth() / 2, 5);
        assertTrue(Color.red(edge) > 30 && Color.red(edge) < 200);

        tap(R.id.LL_BlackAndWhite);
        int grey = shown(fragment.blurImage).getPixel(10, 10);
        // Black and white gives equal red, green and blue channels.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        tap(R.id.LL_BlurBlackAndWhite);
        // Blurred black and white leaves BlurBitmap 20 px wide, with equal red and blue channels;
        // Counter is expected to be 13 at this point.
        assertEquals(20, CommonUtilities.BlurBitmap.getWidth());
        int small = CommonUtilities.BlurBitmap.getPixel(2, 2);
        assertEquals(Color.red(small), Color.blue(small));
        assertEquals(13, CropResultFragment.Counter);
    }

    @Test
    public void textFontColourOpacityCloseAndTouch() {
        tap(R.id.LL_Text);
        waitShown(CropResultFragment.LL_TextMainLayout);
        tap(R.id.LL_AddText);
        enterBubbleText("Happy");
        assertEquals("Happy", CropResultFragment.textbubble.getText().toString());
        assertEquals(View.VISIBLE, fragment.FrameLayoutText.getVisibility());

        tap(R.id.LL_FontStyle);
        RecyclerView fonts = CropResultFragment.Fonts_recycler_view;
        waitShown(fonts);
        assertEquals(editor.getResources().getStringArray(R.array.fonts_array).length, fonts.getAdapter().getItemCount());
        Typeface before = CropResultFragment.textbubble.getTypeface();
        fonts.getChildAt(1).performClick();
        assertNotEquals(before, CropResultFragment.textbubble.getTypeface());
        tap(R.id.LL_Done);
        waitShown(CropResultFragment.LL_TextMainLayout);

        tap(R.id.LL_TextColor);
        pickColour("#FFFF0000");
        assertEquals(Color.RED, CropResultFragment.textbubble.getCurrentTextColor());

        tap(R.id.LL_TextOpacity);
        assertEquals(255, seekbar.getMax());
        seekbar.setProgress(51);
        // Opacity is progress over max: 51 / 255 = 0.2.
        assertEquals(0.2f, CropResultFragment.textbubble.getAlpha(), 0.001f);

        View text = fragment.FrameLayoutText;
        long now = SystemClock.uptimeMillis();
        // A drag from (10,10) to (40,25) moves the text by 30 in x and 15 in y.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 25, 0));
        assertEquals(30f, text.getTranslationX(), 0.5f);
        assertEquals(15f, text.getTranslationY(), 0.5f);
        // The second finger's index 1 is shifted into the action bits, so the event is
        // ACTION_POINTER_DOWN for pointer 1.
        text.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40));
        // The finger gap grows from 40 to 80, so the text scales by 80 / 40 = 2.
        text.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 80));
        assertEquals(2f, text.getScaleX(), 0.01f);

        CropResultFragment.imgTextClose.performClick();
        assertEquals(View.GONE, text.getVisibility());
        tap(R.id.LL_AddText);
        assertEquals(View.VISIBLE, text.getVisibility());
        // After close and a new AddText, the bubble text is "Hello World" rather than the earlier
        // "Happy".
        assertEquals("Hello World", CropResultFragment.textbubble.getText().toString());
    }

    /** Two fingers on a line, span apart. */
    private static MotionEvent twoFingers(int action, float span) {
        // Pointer ids 0 and 1 sit on y = 10 at x = 10 and x = 10 + span, so the gap between
        // fingers is exactly span.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * span;
            coords[i].y = 10;
        }
        long now = SystemClock.uptimeMillis();
        // Passes a pointer count of 2 and x and y precision of 1; every other field is 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void frameColourTintsTheFrame() {
        tap(R.id.LL_framesColor);
        pickColour("#FF00FF00");
        // Picking a frame colour sets a colour filter on BorderImage.
        assertNotNull(CropResultFragment.BorderImage.getColorFilter());
    }

    @Test
    public void panelsStepBackThenBackLeavesForHome() {
        tap(R.id.LL_Backgrounds);
        waitShown(CropResultFragment.LL_BackgroundMenu);
        tap(R.id.LL_Blur);
        waitShown(CropResultFragment.fragment_Blur);
        // Counter moves from 13 in the blur panel to 10 in the backgrounds menu to 0 in the main
        // menu, one step back at a time.
        assertEquals(13, CropResultFragment.Counter);
        editor.onBackPressed();
        waitShown(CropResultFragment.LL_BackgroundMenu);
        assertEquals(10, CropResultFragment.Counter);
        tap(R.id.LL_Done);
        waitShown(CropResultFragment.LL_MainMenu);
        assertEquals(0, CropResultFragment.Counter);
        editor.onBackPressed();
        // Back from the main menu starts the home screen and finishes the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    /** Taps a menu entry and waits for the panel it opens. */
    private void open(int id, View panel) {
        tap(id);
        waitShown(panel);
    }

    @Test
    public void openingAPanelKeepsThePictureAndDoneLeavesTheBlurPanel() {
        // Margin is set to 30, and border to 10 in between.
        open(R.id.LL_Margin, CropResultFragment.fragment_Blur);
        seekbar.setProgress(30);
        open(R.id.LL_Done, CropResultFragment.LL_MainMenu);
        open(R.id.LL_Border, CropResultFragment.fragment_Blur);
        seekbar.setProgress(10);
        open(R.id.LL_Done, CropResultFragment.LL_MainMenu);
        open(R.id.LL_Text, CropResultFragment.LL_TextMainLayout);
        // Opening text opacity sets the shared SeekBar to 255 without changing the text's alpha.
        open(R.id.LL_TextOpacity, CropResultFragment.fragment_Blur);
        assertEquals(1f, CropResultFragment.textbubble.getAlpha(), 0.001f);
        assertEquals(255, seekbar.getProgress());
        open(R.id.LL_Done, CropResultFragment.LL_TextMainLayout);
        open(R.id.LL_Done, CropResultFragment.LL_MainMenu);
        open(R.id.LL_Margin, CropResultFragment.fragment_Blur);
        // Reopening margin restores its own value, 30 (padding 60), rather than keeping 255 from
        // the opacity panel.
        assertEquals(60, fragment.LL_ImageCrop.getPaddingLeft());
        assertEquals(30, seekbar.getProgress());

        open(R.id.LL_Done, CropResultFragment.LL_MainMenu);
        open(R.id.LL_Backgrounds, CropResultFragment.LL_BackgroundMenu);
        open(R.id.LL_Blur, CropResultFragment.fragment_Blur);
        // Done in the blur panel returns to the backgrounds menu, not the main menu, with Counter
        // 10.
        open(R.id.LL_Done, CropResultFragment.LL_BackgroundMenu);
        assertEquals(10, CropResultFragment.Counter);
    }

    @Test
    public void doneMergesThePictureAndOpensTheFilters() {
        tap(R.id.LL_Done);
        // Done replaces the fragment in MainContainer with a FiltersFragment; the test waits until
        // that has happened.
        waitFor("the filters screen", () -> editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FiltersFragment);
        // The merged FinalBitmap has exactly the size of LL_Main.
        assertEquals(fragment.LL_Main.getWidth(), CommonUtilities.FinalBitmap.getWidth());
        assertEquals(fragment.LL_Main.getHeight(), CommonUtilities.FinalBitmap.getHeight());
        // The pixel sampled at a quarter of the width and half the height must fall within these
        // red and blue bounds.
        int left = CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 4, CommonUtilities.FinalBitmap.getHeight() / 2);
        assertTrue(Color.red(left) > 150 && Color.blue(left) < 100);
    }
}
