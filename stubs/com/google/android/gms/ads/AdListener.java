// Stand-in for Google Mobile Ads' AdListener (the SDK is not served): callbacks that never fire here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
