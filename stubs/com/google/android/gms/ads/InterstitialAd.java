// Stand-in for the outside ad SDK's InterstitialAd (an ad service is not rebuilt): nothing is
// fetched or drawn; a load with a unit id counts as loaded until the ad is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null;
    }

    /** True while a loaded ad waits to be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad, which is then used up. */
    public void show() {
        loaded = false;
    }
}
