/*
 * Holds the layout resource id inflated as the root of each ad view.
 */
package com.velrotor.reader.dfp;

public final class R$layout {
    private R$layout() { }
    public static final int adLayout = 2131624084;
}
