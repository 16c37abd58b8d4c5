/*
 * Holds the view ids that the ad helper looks up inside the inflated ad layout.
 */
package com.velrotor.reader.dfp;

public final class R$id {
    private R$id() { }
    public static final int adImageView = 2131427759;
    public static final int headlineView = 2131428190;
    public static final int htmlView = 2131428284;
}
