/*
 * Holds the loaded template ad together with the name of the asset being shown, so that clicks can
 * be forwarded to that ad for that asset. The click and impression calls do nothing until
 * setNativeAd has been called.
 */
package com.velrotor.reader.dfp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class NativeCustomAdView extends FrameLayout {
    private NativeCustomTemplateAd nativeAd;
    /**
     * Set to an image candidate name, "html_url" or "html" once an ad loads.
     */
    private String assetName;

    public NativeCustomAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void performAssetClick(String asset) {
        if (nativeAd != null) {
            nativeAd.performClick(asset);
        }
    }

    public void recordImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setNativeAd(NativeCustomTemplateAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
