// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): the image asset
// type of native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** Base of native ads; only its image asset type is used. */
public abstract class NativeAd {

    /** An image asset: its address, and its picture unless only addresses were asked for. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
