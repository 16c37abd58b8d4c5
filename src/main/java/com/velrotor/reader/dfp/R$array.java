/*
 * Constant int values under fixed names for other code to read; the private constructor leaves the
 * class as a pure holder for them.
 */
package com.velrotor.reader.dfp;

/**
 * Array resource IDs for the ad units, their pages and the targeting values.
 */
public final class R$array {
    private R$array() { }
    public static final int adUnitIds = 2130903088;
    public static final int pageNumbers = 2130903089;
    public static final int targetingKeys = 2130903090;
    public static final int targetingValues = 2130903091;
    public static final int dfp_ad_settings = 2130903092;
    public static final int dfp_ad_pages = 2130903093;
}
