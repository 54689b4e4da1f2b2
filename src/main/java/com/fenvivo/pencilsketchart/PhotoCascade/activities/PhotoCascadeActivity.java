/*
 * Sets the cascade layout and places PhotoCascadeMainFragment in its Container. The static
 * drawable is public so that other classes, such as BlurShapeAdapter, can read and change the
 * current mask shape.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AddOptimization;

/**
 * Hosts the PhotoCascade editor and, after its Done, the filters screen.
 */
public class PhotoCascadeActivity extends FragmentActivity {
    /** The shape that masks the photo. */
    public static int drawable = R.drawable.shape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cascade);
        new AddOptimization(this);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.Container, new PhotoCascadeMainFragment())
                    .commit();
        }
    }
}
