/*
 * Wraps one AdMob interstitial ad: the constructor sets the unit id from resources and starts a
 * load, and displayInterstitial shows the ad only once it has loaded.
 */
package com.fenrania.flower.multi.photo.frame.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenrania.flower.multi.photo.frame.R;

public class GoogleAd {

    private InterstitialAd interstitial;
    AdRequest adRequest;
    public GoogleAd(Context context) {

        // Built once and reused by every later load.
        adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
        interstitial.loadAd(adRequest);


    }

    public void loadInterstitial() {


        interstitial.loadAd(adRequest);


    }

    public void displayInterstitial() {


        // When no ad has finished loading, nothing is shown.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

        // Request the next ad whether or not one was shown
        loadInterstitial();

    }
}
