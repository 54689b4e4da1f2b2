/*
 * Reuses CascadeShapeAdapter's list and changes only what a pick does. The shape's drawable id is
 * stored in PhotoCascadeActivity.drawable and then set as the mask of PhotoCascadeMainFragment's
 * maskableFrameLayout, which redraws at once.
 */
package com.fenvivo.pencilsketchart.PhotoCascade.adapter;

import android.content.Context;
import android.view.View;

import com.fenvivo.pencilsketchart.PhotoCascade.activities.PhotoCascadeActivity;
import com.fenvivo.pencilsketchart.PhotoCascade.fragments.PhotoCascadeMainFragment;
import com.fenvivo.pencilsketchart.beans.Data_Model;

import java.util.ArrayList;

/** Lists the mask shapes; a tap makes that shape the mask of the photo. */
public class BlurShapeAdapter extends CascadeShapeAdapter {

    public BlurShapeAdapter(ArrayList<Data_Model> data, Context context) {
        super(data, context);
    }

    @Override
    protected void onPick(int position) {
        // Stored before the mask is applied, so the static shape always matches the mask shown.
        PhotoCascadeActivity.drawable = dataSet.get(position).getImage();
        PhotoCascadeMainFragment.maskableFrameLayout.setMask(PhotoCascadeActivity.drawable);
    }
}
