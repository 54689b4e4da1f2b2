/*
 * Final screen after an edit is saved. It shows CommonUtilities.FinalBitmap over a blurred copy,
 * counts a saving label up from 0 to 100 percent, then slides in the share and gallery panel with
 * SingleIn. Share sends the file named by the "FinalURI" extra along with a store link. Gallery,
 * Home and Back each close this screen and open another. mContext and animation are static because
 * SingleIn is static, so onCreate must set mContext before startProgress reaches SingleIn.
 */
package com.fenvivo.pencilsketchart.LoveBlur;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvivo.pencilsketchart.AnimatedCircleLoadingView;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AddOptimization;
import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.fenvivo.pencilsketchart.activities.GalleryView;
import com.fenvivo.pencilsketchart.activities.MainActivity;

import java.io.File;

public class FinalImageActivity extends AppCompatActivity implements View.OnClickListener {
    Bundle bundle;
    LinearLayout LL_share, LL_Gallery, LL_Home, LL_Share_Gallery;
    TextView txtProgress, txtSaving;
    /**
     * Starts at 0 and rises by one per tick; the 101st tick, about 3 seconds in at 30 ms each,
     * pushes it past 100 and ends the count.
     */
    int counter = 0;
    ImageView BackImage, BlurImage;
    AnimatedCircleLoadingView animatedCircleLoadingView;
    /**
     * Static copy of this activity, used by the static SingleIn to load its animation.
     */
    private static Context mContext;
    private static Animation animation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        new AddOptimization(this);

        ImageView imgButtonImage = findViewById(R.id.imgButtonImage);
        imgButtonImage.setVisibility(View.GONE);
        TextView txtHeaderName = findViewById(R.id.txtHeaderName);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Rochester-Regular.ttf");
        txtHeaderName.setTypeface(face);

        bundle = getIntent().getExtras();
        BackImage = findViewById(R.id.BackImage);
        BlurImage = findViewById(R.id.BlurImage);
        // Must be set before startProgress can reach SingleIn, which loads the animation with it.
        mContext = FinalImageActivity.this;
        try {
            // The blurred copy fills the background behind the unblurred image; if blurring fails,
            // the error is printed and the screen carries on without either image.
            Bitmap BlurImageBitmap = CommonUtilities.fastblur(CommonUtilities.FinalBitmap, 1.0f, 20);
            BlurImage.setImageBitmap(BlurImageBitmap);
            BackImage.setImageBitmap(CommonUtilities.FinalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtProgress = findViewById(R.id.txtProgress);
        txtSaving = findViewById(R.id.txtSaving);
        txtProgress.setText("0%\nSaving...");


        animatedCircleLoadingView = findViewById(R.id.circle_loading_view);
        // The loader is given 100 percent and started at once, and stopOk ends it; the changing
        // numbers come only from txtProgress.
        animatedCircleLoadingView.setPercent(100);
        animatedCircleLoadingView.startDeterminate();

        LL_share = findViewById(R.id.LL_Share);
        LL_Share_Gallery = findViewById(R.id.LL_Share_Gallery);
        LL_Gallery = findViewById(R.id.LL_Gallery);
        LL_Home = findViewById(R.id.LL_Home);

        LL_share.setOnClickListener(this);
        LL_Gallery.setOnClickListener(this);
        // LL_Share_Gallery gets no listener here; startProgress reveals it when the count ends.
        LL_Home.setOnClickListener(this);




        startProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_Share:
                shareImage();
                break;
            case R.id.LL_Gallery:
                // finish comes first so this screen is not left under the gallery on the back
                // stack.
                finish();
                startActivity(new Intent(FinalImageActivity.this, GalleryView.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.LL_Home:
                finish();
                startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    private void shareImage() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The wildcard type lets the chooser list targets for both the text and the attached
            // file.
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());

            // The "FinalURI" extra holds a file path, since it is wrapped in a File; a missing
            // extra or bundle throws and is caught below.
            String File_Path = bundle.get("FinalURI").toString();
            Uri uri = Uri.fromFile(new File(File_Path));
            i.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(i, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Advances the fake saving counter by one percent every 30 ms until it passes 100.
    private void startProgress() {
        // Each call makes a new Handler and posts one runnable, and the runnable calls
        // startProgress again, so only one tick is pending at a time.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;
                if (counter > 100) {
                    animatedCircleLoadingView.stopOk();
                    txtProgress.setVisibility(View.GONE);
                    txtSaving.setVisibility(View.GONE);
                    SingleIn(LL_Share_Gallery);
                } else {
                    txtProgress.setText(counter + "%");
                    startProgress();
                }
            }
        }, 30);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the editor; it closes this screen and opens the main screen.
        super.onBackPressed();
        finish();
        startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Plays the slide-in animation on the view and makes it VISIBLE only when the animation ends.
     * It uses the static mContext, so an instance must have run onCreate first.
     */
    public static void SingleIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the listener from the stored animation once it has fired, so the view is
                // shown a single time.
                FinalImageActivity.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
