/*
 * Holds the drawable resource id of the placeholder shown while an ad image loads.
 */
package com.velrotor.reader.dfp;

public final class R$drawable {
    private R$drawable() { }
    public static final int placeholderImage = 2131230955;
}
