/*
 * Drives the photo cascade editor end to end under Robolectric. Each test starts on the home
 * screen, picks a 400 by 300 photo that is red on the left half and blue on the right, follows
 * into the editor and waits until the cascade container has a width. Tests then tap menu views by
 * id and check the result through the fragment's static fields (layer list, recycler views, text
 * bubble, Counter) and through the shared bitmaps and blur progress in CommonUtilities. The blur
 * panel and the text opacity panel both drive the one seekbar held here.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvivo.pencilsketchart.AppTest;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.FiltersFragment;
import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.MainActivity;
import com.fenvivo.pencilsketchart.activities.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PhotoCascadeMainFragmentTest extends AppTest {
    private PhotoCascadeActivity editor;
    private SeekBar seekbar;

    @Before
    public void openEditor() throws Exception {
        // Counter and drawable are static and outlive a test, so both are set back before each
        // run. The mask starts as R.drawable.shape, which aShapeTapMakesItTheMask compares
        // against.
        PhotoCascadeMainFragment.Counter = 0;
        PhotoCascadeActivity.drawable = R.drawable.shape;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The photo is 400 wide, so x below 200 is red. The first test reads a pixel at a quarter
        // of the masked view's width for that reason.
        MainActivityTest.pick(home, R.id.btnPhotoCascade, Activity.RESULT_OK, MainActivityTest.photo(400, 300));
        editor = follow(home, PhotoCascadeActivity.class);
        seekbar = editor.findViewById(R.id.seekbar);
        // Layout only happens after setup, so sizes read before this wait would still be zero.
        waitFor("the editor", () -> PhotoCascadeMainFragment.RL_Cascade.getWidth() > 0);
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
    }

    /** What the masked photo draws, at its own size. */
    private Bitmap maskedPhoto() {
        View mask = PhotoCascadeMainFragment.maskableFrameLayout;
        // An ARGB_8888 bitmap keeps the alpha channel. Pixels outside the mask shape stay at alpha
        // 0 and can be compared.
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        mask.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The cast throws if a layer does not show a BitmapDrawable, and that fails the calling test.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensWithFourInsetLayersUnderTheMaskedPhoto() {
        // The container holds one child more than the four layer views.
        assertEquals(5, PhotoCascadeMainFragment.RL_Cascade.getChildCount());
        assertEquals(4, PhotoCascadeMainFragment.ImageArrayList.size());
        // Each layer is padded more than the one before it, so every later layer sits further
        // inside.
        for (int i = 1; i < 4; i++) {
            assertTrue(PhotoCascadeMainFragment.ImageArrayList.get(i).getPaddingLeft() > PhotoCascadeMainFragment.ImageArrayList.get(i - 1).getPaddingLeft());
        }
        View area = editor.findViewById(R.id.drawing_view_container);
        // The drawing area is square even though the photo is 400 by 300.
        assertEquals(area.getWidth(), area.getHeight());
        Bitmap photo = maskedPhoto();
        // The corner pixel (1, 1) lies outside the mask and is fully transparent. The pixel at a
        // quarter of the width and half the height is inside the mask and on the red half.
        assertEquals(0, Color.alpha(photo.getPixel(1, 1)));
        assertEquals(Color.rgb(200, 40, 40), photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
    }

    @Test
    public void blurReblursEveryLayerAndClearSetsItBack() {
        tap(R.id.LL_Blur);
        waitShown(PhotoCascadeMainFragment.fragment_Blur);
        // Progress 60 gives BlurProgress 6, a tenth of the seekbar value. Every layer then shows
        // the very same BlurBitmapTemp object.
        seekbar.setProgress(60);
        assertEquals(6, CommonUtilities.BlurProgress);
        for (ImageView layer : PhotoCascadeMainFragment.ImageArrayList) {
            assertSame(CommonUtilities.BlurBitmapTemp, shown(layer));
        }
        // Progress 5 is under one step of ten, so the layers go back to the unblurred BlurBitmap.
        seekbar.setProgress(5);
        for (ImageView layer : PhotoCascadeMainFragment.ImageArrayList) {
            assertSame(CommonUtilities.BlurBitmap, shown(layer));
        }
        tap(R.id.LL_Done);
        waitShown(PhotoCascadeMainFragment.LL_MainMenu);
        tap(R.id.LL_Cascade);
        waitShown(PhotoCascadeMainFragment.recycler_view_cascade);
        // Choosing a layer count rebuilds the layers from BlurBitmap.
        PhotoCascadeMainFragment.recycler_view_cascade.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (ImageView layer : PhotoCascadeMainFragment.ImageArrayList) {
            assertSame(CommonUtilities.BlurBitmap, shown(layer));
        }
        tap(R.id.LL_Done);
        waitShown(PhotoCascadeMainFragment.LL_MainMenu);
        tap(R.id.LL_Blur);
        // Reopening the blur panel after the layers were rebuilt shows progress 0.
        assertEquals(0, seekbar.getProgress());
        tap(R.id.ic_clear);
        // Clear sets the seekbar to 10, which is BlurProgress 1. A second clear leaves it at 1.
        assertEquals(10, seekbar.getProgress());
        assertEquals(1, CommonUtilities.BlurProgress);
        tap(R.id.ic_clear);
        assertEquals(1, CommonUtilities.BlurProgress);
    }

    @Test
    public void openingAPanelKeepsThePicture() {
        tap(R.id.LL_Blur);
        // 57 is stored as BlurProgress 5. When the blur panel reopens, the seekbar shows 5 times
        // 10, which is 50, not 57.
        seekbar.setProgress(57);
        tap(R.id.LL_Done);
        tap(R.id.LL_Text);
        // The opacity panel opens at 255, full opacity, with the bubble alpha at 1.
        tap(R.id.LL_TextOpacity);
        assertEquals(1f, PhotoCascadeMainFragment.textbubble.getAlpha(), 0.001f);
        assertEquals(255, seekbar.getProgress());
        seekbar.setProgress(51);
        // After the bar is moved to 51, clear brings the alpha back to 1.
        tap(R.id.ic_clear);
        assertEquals(1f, PhotoCascadeMainFragment.textbubble.getAlpha(), 0.001f);
        tap(R.id.LL_Done);
        tap(R.id.LL_Done);
        // Visiting the text panels must leave the blur untouched: still step 5, and every layer
        // still shows BlurBitmapTemp.
        tap(R.id.LL_Blur);
        assertEquals(5, CommonUtilities.BlurProgress);
        assertEquals(50, seekbar.getProgress());
        for (ImageView layer : PhotoCascadeMainFragment.ImageArrayList) {
            assertSame(CommonUtilities.BlurBitmapTemp, shown(layer));
        }
    }

    @Test
    public void aShapeTapMakesItTheMask() {
        tap(R.id.LL_Shape);
        RecyclerView shapes = PhotoCascadeMainFragment.recycler_view_shapes;
        waitShown(shapes);
        // The shape list offers 72 shapes. Position 1 maps to R.drawable.shape1.
        assertEquals(72, shapes.getAdapter().getItemCount());
        Bitmap circle = maskedPhoto();
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.shape1, PhotoCascadeActivity.drawable);
        Bitmap triangle = maskedPhoto();
        // The point at a fifth of the width and a third of the height differs in alpha between the
        // first two masks, so the mask really was redrawn.
        int x = triangle.getWidth() / 5, y = triangle.getHeight() / 3;
        assertNotEquals(Color.alpha(circle.getPixel(x, y)), Color.alpha(triangle.getPixel(x, y)));
    }

    @Test
    public void aLayerCountTapRedrawsTheCascade() {
        tap(R.id.LL_Cascade);
        RecyclerView counts = PhotoCascadeMainFragment.recycler_view_cascade;
        waitShown(counts);
        // The count list has 9 entries. Position 1 gives two layers, and the container then holds
        // those two plus one more child, three in all.
        assertEquals(9, counts.getAdapter().getItemCount());
        counts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, PhotoCascadeMainFragment.RL_Cascade.getChildCount());
        assertEquals(2, PhotoCascadeMainFragment.ImageArrayList.size());
    }

    @Test
    public void textFontColourOpacityAndClose() {
        tap(R.id.LL_Text);
        waitShown(PhotoCascadeMainFragment.LL_TextMainLayout);
        tap(R.id.LL_AddText);
        enterBubbleText("Cascade");
        assertEquals("Cascade", PhotoCascadeMainFragment.textbubble.getText().toString());

        tap(R.id.LL_FontStyle);
        waitShown(PhotoCascadeMainFragment.Fonts_recycler_view);
        Typeface before = PhotoCascadeMainFragment.textbubble.getTypeface();
        // Picks the third font in the list, which must differ from the bubble's current typeface.
        PhotoCascadeMainFragment.Fonts_recycler_view.getChildAt(2).performClick();
        assertNotEquals(before, PhotoCascadeMainFragment.textbubble.getTypeface());
        tap(R.id.LL_Done);
        waitShown(PhotoCascadeMainFragment.LL_TextMainLayout);

        tap(R.id.LL_TextColor);
        pickColour("#FF00FF00");
        assertEquals(Color.GREEN, PhotoCascadeMainFragment.textbubble.getCurrentTextColor());

        tap(R.id.LL_TextOpacity);
        // Opacity is the seekbar value out of 255: 102 / 255 = 0.4.
        seekbar.setProgress(102);
        assertEquals(0.4f, PhotoCascadeMainFragment.textbubble.getAlpha(), 0.001f);

        // Closing hides the text frame. Adding text again shows it with the default "Hello World",
        // not the earlier "Cascade".
        PhotoCascadeMainFragment.imgTextClose.performClick();
        View text = editor.findViewById(R.id.FrameLayoutText);
        assertEquals(View.GONE, text.getVisibility());
        tap(R.id.LL_AddText);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Hello World", PhotoCascadeMainFragment.textbubble.getText().toString());
    }

    @Test
    public void resetAsksAndYesCloses() {
        tap(R.id.LL_Reset);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // The dialog comes from the SweetAlert library. Tapping its confirm button must dismiss
        // it.
        warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor("the warning to close", () -> !warning.isShowing());
    }

    @Test
    public void doneStepsBackThenOpensTheFiltersAndBackReturns() {
        tap(R.id.LL_Blur);
        waitShown(PhotoCascadeMainFragment.fragment_Blur);
        tap(R.id.LL_Done);
        waitShown(PhotoCascadeMainFragment.LL_MainMenu);
        // One Done from the blur panel returns to the main menu with Counter back at 0.
        assertEquals(0, PhotoCascadeMainFragment.Counter);
        View area = editor.findViewById(R.id.drawing_view_container);
        // A second Done, from the main menu, opens FiltersFragment. FinalBitmap is captured at the
        // drawing area's width.
        tap(R.id.LL_Done);
        waitFor("the filters screen", () -> editor.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof FiltersFragment);
        assertEquals(area.getWidth(), CommonUtilities.FinalBitmap.getWidth());
        // Back from the filters returns to the editor fragment and does not finish the activity.
        editor.onBackPressed();
        waitFor("the editor", () -> editor.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof PhotoCascadeMainFragment);
        assertFalse(editor.isFinishing());
    }
}
