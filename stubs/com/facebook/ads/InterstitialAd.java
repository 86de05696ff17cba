// Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not served). An ad service
// is not rebuilt: this ad never loads, so isAdLoaded() stays false and the screens go on without it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
