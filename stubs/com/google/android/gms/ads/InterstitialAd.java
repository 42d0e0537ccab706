/* Stand-in for the ad SDK's interstitial (the ad service is not rebuilt here): no ad ever loads, so the listener is never called. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
