package com.fenvivo.pencilsketchart;

import android.app.Activity;
import android.content.Context;

import com.fenvivo.pencilsketchart.Utils.CommonUtilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad loading for the app. It is shown only once it has loaded; no screen
 * waits on it.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAds(Activity activity) {
        createAd(activity);
    }

    public void createAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build());
    }
}
