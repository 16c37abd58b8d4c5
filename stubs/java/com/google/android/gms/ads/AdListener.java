// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): the callbacks the
// code overrides.
package com.google.android.gms.ads;

/** Hears what happens to an ad request and to the ad it brought. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    /** The request brought no ad; [errorCode] is one of the AdRequest.ERROR_CODE_* values. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    /** A click on the ad opened another app (the browser) for its click-through address. */
    public void onAdLeftApplication() {
    }
}
