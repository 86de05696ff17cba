// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served). An ad service is not
// rebuilt: this ad never loads, so isLoaded() stays false and the screens go on without it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
