// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): the native ad
// option the code sets.
package com.google.android.gms.ads.formats;

/** How native ads are delivered; the stand-in always gives image addresses only. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
