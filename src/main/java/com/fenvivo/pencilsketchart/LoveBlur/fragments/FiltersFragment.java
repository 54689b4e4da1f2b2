/*
 * Starts from the shared CommonUtilities.FinalBitmap, keeps its curve-mapped copy in curved and
 * the blurred result in shown, and redraws through show() whenever the slider moves or a curve is
 * tapped. A curve tap always recomputes from FinalBitmap, so curves replace each other rather than
 * stack, and the blur is applied on top of the current curve. The static views and mContext are
 * reassigned in onCreateView, and flyOut reads mContext, so flyOut can run only after a view has
 * been created.
 */
package com.fenvivo.pencilsketchart.LoveBlur.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvivo.pencilsketchart.LoveBlur.FinalImageActivity;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The filters screen after either editor's Done: CommonUtilities.FinalBitmap under a tone curve
 * and a blur, saved as a PNG by the header's next button. Counter is 1 while the curve list is
 * open, 2 while the blur panel is, 0 on the main menu.
 */
public class FiltersFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Reset to 0 in onCreateView and after every Done, so a fresh screen starts on the main menu.
     */
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static LinearLayout fragment_Blur, LL_MainMenu;
    public static RecyclerView curveList;
    public static View MainMenu;
    private static Context mContext;

    /** The tone curves by name; level() gives the output of each for an input level. */
    private static final String[] CURVES = {"Original", "Bright", "Dark", "Contrast", "Fade"};
    private ImageView imgFilter;
    private SeekBar seekbar;
    private Bitmap curved;
    private Bitmap shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters, container, false);
        mContext = getActivity();
        Counter = 0;
        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        View done = view.findViewById(R.id.LL_Done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        imgFilter = view.findViewById(R.id.imgFilter);
        MainMenu = view.findViewById(R.id.MainMenu);
        LL_MainMenu = view.findViewById(R.id.LL_MainMenu);
        fragment_Blur = view.findViewById(R.id.fragment_Blur);
        seekbar = view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.LL_Curves).setOnClickListener(this);
        view.findViewById(R.id.LL_Blur).setOnClickListener(this);
        curveList = view.findViewById(R.id.curveList);
        curveList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        curveList.setAdapter(new CurveAdapter());
        // Until a curve is picked, curved is the unaltered final bitmap.
        curved = CommonUtilities.FinalBitmap;
        // Draws the first preview with whatever slider progress the layout gives.
        show();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LL_Curves:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenu, curveList);
                Counter = 1;
                break;
            case R.id.LL_Blur:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, fragment_Blur);
                Counter = 2;
                break;
            case R.id.LL_Done:
                imgButtonImage.setImageResource(R.drawable.ic_next);
                // Done first closes an open panel and slides the menu it replaced back in; only a
                // Done from the main menu (Counter 0) saves.
                if (Counter == 1) {
                    flyOut(curveList, MainMenu);
                } else if (Counter == 2) {
                    flyOut(fragment_Blur, LL_MainMenu);
                } else {
                    save();
                }
                Counter = 0;
                break;
        }
    }

    /** Writes the picture shown as a new PNG in the app's folder and opens the final screen. */
    private void save() {
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath);
        // mkdirs creates the folder and any missing parents, and does nothing when the folder
        // already exists.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own file name.
        File file = new File(folder, "PhotoEditor_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write keeps the user on this screen; FinalBitmap and the next screen are
            // touched only after the PNG has been written.
            e.printStackTrace();
            return;
        }
        // The saved picture becomes the shared final bitmap, which the next screen, and
        // onCreateView on any later visit here, read.
        CommonUtilities.FinalBitmap = shown;
        startActivity(new Intent(getActivity(), FinalImageActivity.class).putExtra("FinalURI", file.getPath()));
    }

    /** Shows the curved picture blurred by the slider's value. */
    private void show() {
        int radius = seekbar.getProgress();
        // A radius of 0 skips fastblur and shows the curved bitmap itself.
        shown = radius == 0 ? curved : CommonUtilities.fastblur(curved, 1f, radius);
        imgFilter.setImageBitmap(shown);
    }

    /**
     * Maps a channel level v from 0 to 255 through curve number curve, working on x = v / 255 and
     * scaling back with rounding. Curve 0 and any other number outside 1 to 4 leave x unchanged.
     * Curve 1 lifts darks (64 gives 128), 2 darkens mids (128 gives 64), 3 is an S-curve (64 gives
     * 38, with 0 and 255 fixed), and 4 compresses the range to 38 to 217. Every case keeps x in 0
     * to 1, so the result stays a valid channel level.
     */
    private static int level(int curve, int v) {
        double x = v / 255.0;
        switch (curve) {
            case 1:
                x = Math.sqrt(x);
                break;
            case 2:
                x = x * x;
                break;
            case 3:
                x = 0.5 - 0.5 * Math.cos(Math.PI * x);
                break;
            case 4:
                x = 0.15 + 0.7 * x;
                break;
        }
        return (int) Math.round(x * 255);
    }

    /** The picture with each colour channel passed through the curve. */
    private static Bitmap applyCurve(Bitmap source, int curve) {
        // Precomputes all 256 outputs, so each pixel needs only three table lookups instead of
        // three curve evaluations.
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = level(curve, i);
        }
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Alpha is passed through unchanged; only red, green and blue are remapped.
            pixels[i] = Color.argb(Color.alpha(c), table[Color.red(c)], table[Color.green(c)], table[Color.blue(c)]);
        }
        // Builds a new bitmap from the pixel array, leaving the source unchanged.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reblurs on every progress change, including each step while the thumb is dragged.
        show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Slides ViewFlyOut away, then hides it and slides ViewFlyIn in. */
    public static void flyOut(final View ViewFlyOut, final View ViewFlyIn) {
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewFlyOut.clearAnimation();
                // Visibility is swapped only when the out animation ends, so the two views are
                // never shown at once.
                ViewFlyOut.setVisibility(View.GONE);
                ViewFlyIn.setVisibility(View.VISIBLE);
                ViewFlyIn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ViewFlyOut.startAnimation(out);
    }

    /**
     * Lists CURVES by name; the list position is also the curve number passed to level(), so the
     * order of CURVES must match the cases there.
     */
    private class CurveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 0, 24, 0);
            view.setTextColor(Color.WHITE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText(CURVES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curved = applyCurve(CommonUtilities.FinalBitmap, position);
                    show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return CURVES.length;
        }
    }
}
