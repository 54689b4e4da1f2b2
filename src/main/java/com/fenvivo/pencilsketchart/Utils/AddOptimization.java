package com.fenvivo.pencilsketchart.Utils;

import android.app.Activity;
import android.view.View;

import com.fenvivo.pencilsketchart.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner of a screen whose layout has an adView: it shows once an ad loads and stays
 * hidden otherwise. No screen waits on it.
 */
public class AddOptimization {

    public AddOptimization(Activity activity) {
        View view = activity.findViewById(R.id.adView);
        if (!(view instanceof AdView)) {
            return;
        }
        final AdView adView = (AdView) view;
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }
}
