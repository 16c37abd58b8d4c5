/*
 * Holds the boolean resource id that decides whether a test device is registered.
 */
package com.velrotor.reader.dfp;

public final class R$bool {
    private R$bool() { }
    public static final int testDeviceFlag = 2131034246;
}
