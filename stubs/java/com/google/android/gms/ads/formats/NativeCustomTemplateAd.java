// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): a native ad of a
// custom template, as the code reads and reports it.
package com.google.android.gms.ads.formats;

/** An ad of a custom template: named image and text assets; clicks and impressions are reported by the app. */
public interface NativeCustomTemplateAd {

    /** The image asset [assetName], or null when the ad has none of that name. */
    NativeAd.Image getImage(String assetName);

    /** The text asset [assetName], or null when the ad has none of that name. */
    CharSequence getText(String assetName);

    /** Reports a click on [assetName] and opens the ad's click-through address. */
    void performClick(String assetName);

    /** Reports that the ad was seen. */
    void recordImpression();

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
