// Stand-in for com.google.android.gms:play-services-ads 19.x (not served here): the error codes the
// code compares with.
package com.google.android.gms.ads;

/** An ad request's outcome codes, as passed to {@link AdListener#onAdFailedToLoad(int)}. */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}
